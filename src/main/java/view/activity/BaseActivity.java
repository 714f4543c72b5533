/*
 * Base activity for the app's screens. It gives empty defaults for the fragment-to-activity
 * callbacks, which subclasses override. It also handles in-app billing callbacks, permission
 * requests, interstitial ads and a few outgoing intents: feedback email, store pages, sharing and
 * video playback. onActivityResult passes billing results to the app-wide payment helper first. A
 * successful purchase or inventory query stores the pro flag in App before calling
 * changeUserProStatus. onCreate starts loading the interstitial, and tryShowInterstitialAd later
 * shows it once it is loaded.
 */
package view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;
import com.calrator.backgroundrecorder.R;

import data.App;
import data.GenericConstants;
import data.VideoObj;

import java.util.List;

import logic.ads.AdMobListener;
import logic.googl_drive_helper.GoogleDriveHelper;
import logic.helper.AnswerLogger;
import logic.helper.PermissionsHelper;
import logic.helper.Security;
import logic.listeners.ToActivityListener;
import logic.payment.PaymentHelper;
import logic.payment.util.IabHelper;
import logic.payment.util.IabResult;
import logic.payment.util.Inventory;
import logic.payment.util.Purchase;

import view.custom.GenericViews;

public class BaseActivity extends AppCompatActivity implements
        ToActivityListener, ActivityCompat.OnRequestPermissionsResultCallback,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabSetupFinishedListener {

    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created with the activity; onIabSetupFinished uses it to query purchase status against the
     * app-wide helper from App, with this activity as listener.
     */
    protected PaymentHelper mPaymentHelper = new PaymentHelper();
    /**
     * Null until prepareInterstitialAds runs from onCreate; tryShowInterstitialAd checks both for
     * null and for a loaded ad before showing it.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Empty here; GalleryActivity overrides it, as it does several of the other empty callbacks
     * below.
     */
    @Override
    public void changeToolbarTitle(String newTitle) {

    }

    /**
     * Hook run after the pro flag is set by a purchase or an inventory query; it does nothing
     * here, and subclasses may override it to refresh their UI.
     */
    protected void changeUserProStatus(boolean pro) {

    }

    protected void contactUs() {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject is the app
        // name.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));


        startActivity(Intent.createChooser(
                emailIntent, getResources().getString(R.string.send_feedback_via_txt)));
    }

    protected void goToMoreAppsPlayStore() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // With no app able to open the store link, startActivity throws ActivityNotFoundException,
        // which is turned into an error dialog instead of a crash.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            GenericViews.showDialog(BaseActivity.this,
                    getResources().getString(R.string.txt_error),
                    getResources().getString(R.string.error_open_google_play));
        }
    }

    /**
     * Exactly one of the list, the loading indicator and the empty-state text ends up visible; for
     * example KEY_STATE_NO_DATA hides the list and indicator and shows the text. An unknown key
     * matches no case and leaves all three views as they were.
     */
    protected void handleRvVisibility(String typeOfView, RecyclerView rv, AVLoadingIndicatorView avi, TextView tvNoContent) {
        switch (typeOfView) {
            case "KEY_STATE_LOADING":
                rv.setVisibility(View.GONE);
                tvNoContent.setVisibility(View.GONE);
                avi.setVisibility(View.VISIBLE);
                break;

            case "KEY_STATE_OK":
                rv.setVisibility(View.VISIBLE);
                tvNoContent.setVisibility(View.GONE);
                avi.setVisibility(View.GONE);
                break;

            case "KEY_STATE_NO_DATA":
                rv.setVisibility(View.GONE);
                tvNoContent.setVisibility(View.VISIBLE);
                avi.setVisibility(View.GONE);
                break;
        }
    }

    // Returns true when all permissions are granted, otherwise requests them and returns false.
    protected boolean hasPermissions() {
        boolean flag = true;
        // Below M, permissions are granted at install, so this returns true without checking.
        // Otherwise the outcome arrives later in onRequestPermissionsResult with request code
        // ACTION_MANAGE_ALL_PERMISSIONS_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionsHelper.hasPermissions(this, PermissionsHelper.PERMISSIONS)) {
            flag = false;
            ActivityCompat.requestPermissions(this, PermissionsHelper.PERMISSIONS, PermissionsHelper.ACTION_MANAGE_ALL_PERMISSIONS_CODE);
        }

        return flag;
    }

    private void interceptIanResult(Intent intent) {
        try {
            intent.getExtras().getString("INAPP_PURCHASE_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the app-wide helper reports it handled the result, the method returns early, so
        // neither super nor the Drive sign-in branch sees it. A null helper skips this, and every
        // result falls through.
        if (App.getPaymentHelper() != null) {
            if (App.getPaymentHelper().handleActivityResult(requestCode, resultCode, data)) {
                interceptIanResult(data);
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Drive authorization continues only when the sign-in request comes back with RESULT_OK.
            // Any other outcome is ignored.
            case GoogleDriveHelper.REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK) {
                    GoogleDriveHelper.getInstance(this, this, this).authorizeUser();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here so an ad may be ready by the first tryShowInterstitialAd call, which
        // GalleryActivity makes from onResume.
        prepareInterstitialAds();
    }

    @Override
    public void onDeleteScheduledRec(int recId, int position) {

    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // On success the pro flag is stored in App before the subclass hook runs; a failed
        // purchase leaves the flag and the UI unchanged.
        if (result.isSuccess()) {
            App.setIsUserPro(true);
            changeUserProStatus(true);
            GenericViews.createSimpleToast(this,
                    getResources().getString(R.string.txt_worning_pro_done));
        }

        // Every outcome is logged: the purchase on success, null on failure.
        if (result.isSuccess()) {
            AnswerLogger.logBuyPro(info);
        } else {
            AnswerLogger.logBuyPro(null);
        }
    }


    @Override
    public void onIabSetupFinished(IabResult result) {
        // The purchase status is queried only after a successful billing setup; a failed setup
        // leaves the pro flag as it was.
        if (result.isSuccess())
            mPaymentHelper.getPaymentStatus(App.getPaymentHelper(), this);

    }

    @Override
    public void onOpenVideo(String filePath) {

        Uri path = Uri.parse("file://" + filePath);

        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        videoIntent.setDataAndType(path, "video/*");
        try {
            startActivity(videoIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        // A successful query sets the flag to whether the inventory holds pro_app_1, so a missing
        // purchase resets it to false; a failed query leaves it untouched.
        if (result.isSuccess()) {
            boolean premium = inventory.hasPurchase("pro_app_1");
            App.setIsUserPro(premium);
            changeUserProStatus(premium);
            AnswerLogger.logCheckPro(premium);
        }
    }

    @Override
    public void onUploadVideos(List<String> videosList) {

    }

    @Override
    public void openVideoGroup(List<VideoObj> videosList, String newGroupStartingDate) {

    }

    protected void prepareInterstitialAds() {
        // A new ad object is built for each activity instance, and loading is started through the
        // listener's requestNewInterstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(App.getAdInterstitialId());
        final AdMobListener listener = new AdMobListener("generic_interstitial", mInterstitialAd);
        mInterstitialAd.setAdListener(listener);
        listener.requestNewInterstitial();
    }

    protected void rateApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + App.getAppCtx().getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // Same fallback as goToMoreAppsPlayStore, but through showDialog, so a subclass override
        // of showDialog also applies here.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            showDialog(App.getAppCtx().getResources().getString(R.string.txt_error),
                    App.getAppCtx().getResources().getString(R.string.error_open_google_play));
        }
    }

    protected void shareAppContent() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.share_subject_txt));
        // The body gets this package's store link appended after the word at.
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_message_body)
                + " at " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sharingIntent,
                getResources().getString(R.string.share_via_txt)));
    }

    @Override
    public void showDialog(String title, String msg) {
        GenericViews.showDialog(this, title, msg);
    }

    protected void showSnack(CoordinatorLayout rl, String msg, boolean isShow) {

        // Skipped while the activity is finishing; isShow true picks the long duration, false the
        // short one.
        if (!isFinishing()) {
            Snackbar
                    .make(rl, msg, isShow ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * No-op here; GalleryActivity routes it to the overload above with its own CoordinatorLayout.
     */
    @Override
    public void showSnack(String msg, boolean isShow) {

    }

    protected void switchFrgFromActivity(Fragment fragment, boolean addToBackStack, int containerId, String key) {
        // No transaction starts on a finishing activity; commitAllowingStateLoss lets the switch
        // run even after state was saved, and key names the back-stack entry only when
        // addToBackStack is true.
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(containerId, fragment);
            if (addToBackStack) ft.addToBackStack(key);
            ft.commitAllowingStateLoss();
        }
    }

    // Shows an interstitial on every 7th attempt once the free ad period has passed.
    public void tryShowInterstitialAd() {

        // If ADS_ATTEMPS is 7, a stored count of 6 gives (6 + 1) % 7 == 0 and shows the ad, while
        // 0 to 5 do not.
        int totalFound = App.getInterstitialAttempts();
        boolean showAd = Security.isPassedFreeAdPeriod() && (totalFound + 1) % GenericConstants.ADS_ATTEMPS == 0;

        // The counter grows on every call, so calls during the free period, for pro users or with
        // no loaded ad still count toward the cycle.
        App.setInterstitialAttempts(++totalFound);

        if (showAd && !App.isUserPro() && mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }


}
