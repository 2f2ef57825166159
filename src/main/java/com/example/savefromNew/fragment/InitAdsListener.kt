package com.example.savefromNew.fragment

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

/**
 * Listener of the browser's interstitial ad, which is only loaded, so no event needs an answer.
 */
class InitAdsListener : InterstitialAdListener {
    override fun onInterstitialDisplayed(ad: Ad?) {}
    override fun onInterstitialDismissed(ad: Ad?) {}
    override fun onError(ad: Ad?, adError: AdError?) {}
    override fun onAdLoaded(ad: Ad?) {}
    override fun onAdClicked(ad: Ad?) {}
    override fun onLoggingImpression(ad: Ad?) {}
}
