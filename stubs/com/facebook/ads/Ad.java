// Stand-in for Facebook Audience Network (ads are not rebuilt here): what listeners receive as the ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
