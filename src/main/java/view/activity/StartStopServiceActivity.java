/*
 * Acts as an on/off switch for background recording and shows only dialogs and toasts. If
 * BkgRecService is running, it stops the service, first asking for confirmation when scheduled
 * recordings are running and cancelling their alarms on confirm. Otherwise it checks runtime
 * permissions and then the overlay permission. After that it starts the service with the chosen
 * camera and the start time and closes its task. When a permission must be asked for, the flow
 * continues in onRequestPermissionsResult or onActivityResult, both of which lead to startRec once
 * the permission is granted.
 */
package view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.calrator.backgroundrecorder.R;

import data.App;
import data.DataBase;

import logic.helper.PermissionsHelper;
import logic.listeners.SimpleDialogPopUpListener;
import logic.serviceRec.AutoRecCmd;
import logic.serviceRec.BkgRecService;

import view.custom.GenericViews;

public class StartStopServiceActivity extends Activity {


    //#####[ GENERIC ACT CALLBACKS ]#####
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The running check comes first, so a launch during a recording always stops it and never
        // starts a second service.
        if (BkgRecService.isServiceRunning(BkgRecService.class)) {
            DataBase dataBase = DataBase.getInstance(App.getAppCtx());
            // Any running schedule brings up the confirmation dialog; with none, the service stops
            // at once.
            if(dataBase.selectAllRunningSchedules().size() > 0)
                showDialogStopScheduled();
            else
                stopService();
        }else if (hasPermissions()) {
            // When hasPermissions returns false, a request is already pending and
            // onRequestPermissionsResult carries on from here.
            if (PermissionsHelper.hasOverlyPermission(StartStopServiceActivity.this))
                startRec();
            else
                askForOverly();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PermissionsHelper.ACTION_MANAGE_ALL_PERMISSIONS_CODE) {

            if (PermissionsHelper.areAllPermisionsGranted(grantResults)){
                if (PermissionsHelper.hasOverlyPermission(StartStopServiceActivity.this))
                    startRec();
                else{
                    askForOverly();
                }
            } else {
                // If any permission is denied, confirming opens this app's system details screen,
                // and cancelling does nothing.
                GenericViews.createSimpleDialog(StartStopServiceActivity.this, getResources().getString(R.string.txt_warn), getResources().getString(R.string.txt_no_permissions)
                        ,true, new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {

                        //navigate to settings screen
                        startActivity( new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.calrator.backgroundrecorder")));

                    }

                    @Override
                    public void onCancelButtonClick() {

                    }
                });

            }
        }
    }

    private void startRec(){
        Toast.makeText(StartStopServiceActivity.this, getResources().getString(R.string.start_rec), Toast.LENGTH_SHORT).show();
        // Launching the service
        Intent i = new Intent(this, BkgRecService.class);

        // The camera id comes from the launching intent, defaults to 0 when absent, and is passed
        // on under the same key.
        int selectedCameraId = getIntent().getIntExtra("USER_EXTRA_SELECTED_CAMERA", 0);
        //passing the selected camera
        i.putExtra("USER_EXTRA_SELECTED_CAMERA", selectedCameraId);
        // The start time is taken here, in milliseconds since the epoch.
        i.putExtra("USER_EXTRA_STARTING_TIME", System.currentTimeMillis());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(i);
        // The task is closed right after the service starts, and the recording continues in the
        // service.
        finishApp();
    }

    public void askForOverly() {
        GenericViews.createSimpleDialog(StartStopServiceActivity.this, getResources().getString(R.string.txt_warn), getResources().getString(R.string.txt_permissions_overly)
                , true, new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        PermissionsHelper.askForOverlyPermission(StartStopServiceActivity.this);
                    }

                    @Override
                    public void onCancelButtonClick() {
                        // Declining the overlay request closes the activity without recording.
                        finish();
                    }
                });
    }

    private void stopService(){
        Toast.makeText(StartStopServiceActivity.this, getResources().getString(R.string.stop_rec), Toast.LENGTH_SHORT).show();
        stopService(new Intent(this, BkgRecService.class));
        // Runs after the stop request, then the task is closed.
        BkgRecService.setRecTerminated();
        finishApp();
    }

    /**
     * Shows the dialog that warns the user that he is trying to stop the rec in progress
     * "stopService()" are called in call backs from the dialog interface
     */
    private void showDialogStopScheduled(){
        GenericViews.createSimpleDialog(StartStopServiceActivity.this, App.getAppCtx().getResources().getString(R.string.txt_warn),
                App.getAppCtx().getResources().getString(R.string.no_tap_stop_warn), true, new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        // The service is stopped first, then every running scheduled alarm is
                        // cancelled.
                        stopService();
                        AutoRecCmd.cancelDeleteAllRunningScheduledRecAlarms();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        // Cancelling closes the task without stopping, so the recording keeps
                        // running.
                        finishApp();
                    }
                });
    }

    /**
     * On API 21 and later the whole task is finished and removed from recents. Older versions use
     * finishAffinity, which finishes this activity and those below it in the task that share its
     * affinity.
     */
    public void finishApp(){
        // close the whole task where supported
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }else
            finishAffinity();
    }

    /**
     * Below Android M, permissions are granted at install time, so this returns true. On M and
     * later, any missing permission is requested with ACTION_MANAGE_ALL_PERMISSIONS_CODE and false
     * is returned; the answer arrives in onRequestPermissionsResult.
     */
    protected boolean hasPermissions() {

        boolean hasPer = true;
        // Below API 23 permissions come with the install, so true is returned without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!PermissionsHelper.hasPermissions(StartStopServiceActivity.this, PermissionsHelper.PERMISSIONS)) {
                ActivityCompat.requestPermissions(StartStopServiceActivity.this, PermissionsHelper.PERMISSIONS, PermissionsHelper.ACTION_MANAGE_ALL_PERMISSIONS_CODE);
                hasPer = false;
            }

        return hasPer;
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is handled. If drawing over other apps is now allowed,
        // recording starts; otherwise the activity finishes without recording.
        if (requestCode == PermissionsHelper.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // Received permission result for SYSTEM_ALERT_WINDOW permission.
            if (Settings.canDrawOverlays(StartStopServiceActivity.this))  {
                startRec();
            }else {
                finish();
            }

        }
    }
}
