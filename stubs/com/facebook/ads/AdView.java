// Stand-in for Facebook Audience Network (ads are not rebuilt here): a banner view that never gets an ad,
// so it measures 0 pixels high and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** No ad network here: the banner stays empty. */
    public void loadAd() {
        Log.i("AdView", "no fill for banner " + placementId + " (" + adSize.getHeight() + "dp)");
    }

    public void destroy() {
        Log.i("AdView", "banner " + placementId + " destroyed");
    }
}
