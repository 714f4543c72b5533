/*
 * Checks what the splash does at launch. With permissions allowed, the first launch saves twenty
 * settings, each at its own order position, caches them in App and reaches a main screen with no
 * recordings. With permissions refused, the splash shows a warning and starts no main screen.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.calrator.backgroundrecorder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import data.App;
import data.DataBase;
import data.SettingsObj;
import host.AppTestBase;
import host.HostDevice;

public class SplashScreenActivityTest extends AppTestBase {

    @Test
    public void firstLaunchSavesTheCameraSettingsAndOpensTheMainScreen() {
        MainActivity main = launchToMain();

        List<SettingsObj> saved = DataBase.getInstance(App.getAppCtx()).selectAllSettings();
        Set<Integer> positions = new HashSet<>();
        for (SettingsObj obj : saved)
            positions.add(obj.getOrederPos());
        assertEquals(20, saved.size());
        // Putting the positions in a set catches two settings stored at the same order position.
        assertEquals(20, positions.size());
        assertNotNull(App.getSettingsTemp());
        assertTrue(main.findViewById(R.id.tv_no_recent_vids).isShown());
    }

    @Test
    public void refusedPermissionsShowTheWarningAndStayOnTheSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Every requested permission is answered as denied, through the splash's own result
        // callback, the way the system would answer.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        HostDevice.settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.txt_no_permissions), shadowOf(dialog).getMessage().toString());
        assertNull(nextStarted(MainActivity.class));
    }
}
