package view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.calrator.backgroundrecorder.R;

import data.App;
import data.DataBase;
import data.SettingsObj;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import logic.helper.PermissionsHelper;
import logic.helper.Security;
import logic.helper.SettingsHelper;
import logic.listeners.SimpleDialogPopUpListener;

import view.custom.GenericViews;
import view.custom.Shortcuts;

/**
 * Launcher screen. It asks for runtime permissions first, then the overlay permission, and only
 * then caches the settings and opens MainActivity.
 */
public class SplashScreenActivity extends BaseActivity {

    /**
     * Called as a launcher for the application
     * If the permissions are granted it initializes the settings and goes to the main screen,
     * otherwise it asks for the overlay permission
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Crashlytics is initialised before anything else, so errors in the steps that follow can
        // be reported.
        Fabric.with(this, new Crashlytics());
        // When permissions are missing nothing more happens here. The flow continues from
        // onRequestPermissionsResult or from onResume.
        if (hasPermissions()) {
            if (PermissionsHelper.hasOverlyPermission(SplashScreenActivity.this)) {
                // The settings task runs alongside goToWorkActivity, and MainActivity starts
                // without waiting for it to finish.
                asyncInitializeSettings();
                goToWorkActivity();
            } else {
                askForOverly();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the runtime permissions request is handled; any other request code is ignored.
            case PermissionsHelper.ACTION_MANAGE_ALL_PERMISSIONS_CODE: {
                if (PermissionsHelper.areAllPermisionsGranted(grantResults)) {
                    if (PermissionsHelper.hasOverlyPermission(SplashScreenActivity.this)) {
                        asyncInitializeSettings();
                        goToWorkActivity();
                    } else {
                        askForOverly();
                    }
                } else {
                    GenericViews.createSimpleDialog(SplashScreenActivity.this, getResources().getString(R.string.txt_warn), getResources().getString(R.string.txt_no_permissions)
                            , true, new SimpleDialogPopUpListener() {
                        @Override
                        public void onConfirmButtonClick() {
                            //navigate to settings screen
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:com.calrator.backgroundrecorder")));
                            // Marks that the user left for the system settings, so onResume
                            // re-checks everything when the user returns.
                            isPermissinIntentLaunched = true;
                        }

                        @Override
                        public void onCancelButtonClick() {
                            finish();
                        }
                    });
                }
            }
        }
    }

    private boolean isPermissinIntentLaunched;
    public void goToWorkActivity() {
        Shortcuts.handleShortCut(SplashScreenActivity.class, "SHORTCUT_LAUNCHER", false);
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK leaves MainActivity as the only screen in the task, so Back
        // does not return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Together with FLAG_ACTIVITY_NO_ANIMATION, this makes the switch appear instantly with no
        // transition.
        overridePendingTransition(0, 0);
    }


    public void askForOverly() {
            GenericViews.createSimpleDialog(SplashScreenActivity.this, getResources().getString(R.string.txt_warn), getResources().getString(R.string.txt_permissions_overly)
                    , true, new SimpleDialogPopUpListener() {
                @Override
                public void onConfirmButtonClick() {
                    // The flag must be set before the overlay screen opens, because onResume fires
                    // when the user comes back from it.
                    isPermissinIntentLaunched = true;
                    PermissionsHelper.askForOverlyPermission(SplashScreenActivity.this);
                }

                @Override
                public void onCancelButtonClick() {
                    finish();
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //try another time to get to the home act, this happens when the user goes back from the phone system setting act that is enabling to draw over the app
        if (isPermissinIntentLaunched) {
            // The flag is reset first so that one return gives exactly one retry. askForOverly
            // sets it again if the overlay permission is still missing.
            isPermissinIntentLaunched = false;
            if (hasPermissions()) {
                if (PermissionsHelper.hasOverlyPermission(SplashScreenActivity.this)) {
                    asyncInitializeSettings();
                    goToWorkActivity();
                } else {
                    askForOverly();
                }
            }
        }
    }

    private void asyncInitializeSettings(){
        new AsyncTask<Void, Void, List<SettingsObj>>() {

            @Override
            protected List<SettingsObj> doInBackground(Void... params) {
                DataBase dataBase = DataBase.getInstance(App.getAppCtx());
                //check whether the camera settings were already saved
                if (!dataBase.areCameraSettingsSaved()) {
                    //get list of supported cameras and their options
                    List<SettingsObj> settings = SettingsHelper.getSysCameraSupportedSettings();

                    //save setting list into the database, otherwise do nothing
                    if (settings != null) {
                        dataBase.insertOrUpdateMultipleSettings(settings);
                    }
                }
                // Always returns the full stored list, whether or not new camera settings were
                // just inserted.
                return dataBase.selectAllSettings();
            }
            @Override
            protected void onPostExecute(List<SettingsObj> deviceSettingList) {
                // With an empty list, nothing is cached, the camera shortcuts are not set and the
                // language stays unchanged.
                if(deviceSettingList.size() > 0) {
                    //cache the settings for the app's lifetime
                    App.setSettingsTemp(deviceSettingList);
                    //set up the camera shortcuts
                    Shortcuts.handleCamShorcuts();
                    // Falls back to "en" when no language has been saved.
                    String currentPickedLang = SettingsHelper.getSavedStrItem("LANG", "en");
                    //change settings language
                    Security.changeLangue(currentPickedLang);
                }
            }
        }.execute();
    }

}
