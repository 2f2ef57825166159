/*
 * Gson sets one flag from the JSON key "showInterstitial"; if the key is missing, the flag stays
 * false.
 */
package com.example.savefromNew.model;

import com.google.gson.annotations.SerializedName;

public class InterstitialAdController {

    @SerializedName("showInterstitial")
    private boolean mShowInterstitial;

    public boolean isShowInterstitial() {
        return mShowInterstitial;
    }
}
