// Stand-in for Facebook Audience Network (ads are not rebuilt here): banner sizes; only the 50dp banner is used.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
