// Stand-in for Facebook Audience Network (ads are not rebuilt here): why an ad did not load.
package com.facebook.ads;

public class AdError {

    /** The only outcome here: there is no ad network, so no ad fills a placement. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
