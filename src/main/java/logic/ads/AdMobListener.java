/*
 * Ad listener that, when built with an interstitial, loads a fresh interstitial each time the
 * shown ad is closed. Built with a name only, as for a banner, it holds no interstitial, so
 * closing loads nothing. Every other callback just passes on to the base class, and the given name
 * is appended to a fixed label.
 */
package logic.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobListener extends AdListener {

    private InterstitialAd mInterstitialAd;


    private String adsName = "listen ad -> ";

    // for intersitial
    public AdMobListener(String name , InterstitialAd interstitialAd){
        this.adsName += name;

        this.mInterstitialAd = interstitialAd;

    }

    // for small banner
    public AdMobListener(String name){
        this.adsName += name;
    }

    /**
     * Closing is the point at which the next interstitial is requested, so one is loading before
     * it is needed again.
     */
    @Override
    public void onAdClosed() {
        //Load the next interstitial.
        requestNewInterstitial();

    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    /**
     * Builds a request marked with one test device and loads it only when an interstitial was
     * supplied; with the banner constructor this does nothing.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        if (mInterstitialAd != null)
            mInterstitialAd.loadAd(adRequest);
    }
}
