/*
 * Runtime-permission checks for storage, audio and camera, plus the overlay ("draw over other
 * apps") permission. On devices below API 23 the checks report granted and the overlay request
 * does nothing. The two request codes let the calling activity match the results it receives back.
 */
package logic.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import data.App;

public class PermissionsHelper {

    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    public static final int ACTION_MANAGE_ALL_PERMISSIONS_CODE = 5468;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * An empty result array counts as all granted.
     */
    public static boolean areAllPermisionsGranted(int[] grantResult) {
        boolean allGranted = true;

        for (int per : grantResult) {
            if (per != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        return allGranted;
    }

    /**
     * Opens the system overlay settings screen for this package; the outcome comes back to the
     * activity's onActivityResult with ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE.
     */
    public static void askForOverlyPermission(Activity activity) {

        if(Build.VERSION.SDK_INT>=23){
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + App.getAppCtx().getPackageName()));

            activity.startActivityForResult(myIntent,ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);

        }

    }




    public static boolean hasOverlyPermission(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return Settings.canDrawOverlays(ctx);
    }

    /**
     * Stops at the first denied permission. Below API 23, or with a null context or array, it
     * returns true without checking.
     */
    public static boolean hasPermissions(Context ctx, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
