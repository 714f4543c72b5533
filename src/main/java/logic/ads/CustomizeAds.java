/*
 * Sets up banner ads and keeps the ad unit ids held by App in step with a remote update.
 * setupAddBanner replaces whatever is in the given layout with a new smart banner, takes its unit
 * id from App (the home id for "home_screen", the details id for any other screen) and then loads
 * it. updateIds either clears all three ids or overwrites only those the update supplies.
 */
package logic.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import data.AdsUpdate;
import data.App;

public class CustomizeAds {


    /**
     * Any throwable, including one from a null layout or screen name, is swallowed, so a failed
     * setup leaves at most an unloaded banner in the layout.
     */
    public static void setupAddBanner(Activity activity , LinearLayout adLayout , String screenName) {
        try {
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            // Clearing first keeps a single banner in the layout when this is called again for the
            // same layout.
            if (adLayout.getChildCount() > 0)
                adLayout.removeAllViews();

            adLayout.addView(mAdView);

            if (screenName.equals("home_screen")){
                mAdView.setAdUnitId(App.getAdHomeBannerId());
            }else {
                mAdView.setAdUnitId(App.getAdDetailsBannerId());
            }

            AdRequest adRequest = new AdRequest.Builder()
                    .build();


            if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
                mAdView.loadAd(adRequest);

                mAdView.setAdListener(new AdMobListener(screenName));
            }
        }catch (Throwable t){

        }
    }


    public static void updateIds(AdsUpdate adsUpdate){
        if (adsUpdate != null){
            if (adsUpdate.isReset()){
                App.setAdDetailsBannerId(null);
                App.setAdHomeBannerId(null);
                App.setAdInterstitialId(null);
            } else {
                // A null field leaves the current id in place; for example, an update with only
                // fir set changes just the home banner id.
                if (adsUpdate.getFir() != null)
                    App.setAdHomeBannerId(adsUpdate.getFir());

                if (adsUpdate.getSec() != null)
                    App.setAdDetailsBannerId(adsUpdate.getSec());

                if (adsUpdate.getIntr() != null)
                    App.setAdInterstitialId(adsUpdate.getIntr());
            }
        }
    }

}// end of class
