// Stand-in for the Google Mobile Ads AdListener (callbacks for an ad's life cycle), which can't be had here: the same callbacks, all empty.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
