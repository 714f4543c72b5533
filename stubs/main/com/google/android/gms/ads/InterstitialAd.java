// Stand-in for the Google Mobile Ads InterstitialAd (a full-screen ad loaded ahead and shown on demand), which can't be had here: loads at once, and counts and logs each show as if the user closed the ad straight away.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private static int sShownCount;

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public static int getShownCount() {
        return sShownCount;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
        Log.i(TAG, "interstitial " + mAdUnitId + " loaded");
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            Log.w(TAG, "interstitial " + mAdUnitId + " not loaded, nothing shown");
            return;
        }
        sShownCount++;
        Log.i(TAG, "interstitial " + mAdUnitId + " shown, " + sShownCount + " shown so far");
        // A shown interstitial is used up; the listener may load the next one when it closes.
        mLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdOpened();
            mAdListener.onAdClosed();
        }
    }
}
