/*
 * Drives the background recording service through the main screen under Robolectric. Each test
 * launches the main activity from the shared test base, toggles recording with the start/stop
 * button, advances the host clock with HostDevice.passTime, then checks the service state, the
 * opened camera id, the files in the recordings directory and the recents list. HostDevice.settle
 * follows each click so that queued work has run before the assertions. Other ways in are covered
 * too: the stop broadcast, a battery-changed broadcast, the finished notification's action and a
 * home-screen shortcut intent.
 */
package logic.serviceRec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrator.backgroundrecorder.R;

import org.junit.Test;

import java.io.File;

import java.util.Arrays;

import data.App;
import logic.helper.SettingsHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import view.activity.StartStopServiceActivity;
import view.custom.Notifications;
import host.AppTestBase;
import host.HostDevice;
import logic.file.FilesHandler;
import org.robolectric.shadows.ShadowCamera;
import view.activity.MainActivity;

public class BkgRecServiceTest extends AppTestBase {

    @Test
    public void recordFromTheMainScreenWithEachCamera() {
        MainActivity main = launchToMain();

        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();
        assertTrue(BkgRecService.isServiceRunning(BkgRecService.class));
        // Camera id 0 is what a recording opens before the camera-select button is pressed; the
        // select click further down makes the next recording open id 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A nonzero start time marks a recording in progress, and stopping is expected to reset it
        // to 0.
        assertTrue(App.getLastStartRecTime() != 0);
        HostDevice.passTime(5000);
        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();
        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        assertEquals(0, App.getLastStartRecTime());

        // The camera selection changes before the second start, so the second recording uses the
        // other camera; each run leaves one file, giving the two files and two recents entries
        // asserted below.
        main.findViewById(R.id.btn_camera_select).performClick();
        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        HostDevice.passTime(5000);
        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();

        String[] files = new File(FilesHandler.getDirPath()).list();
        assertEquals(2, files.length);
        RecyclerView recents = main.findViewById(R.id.recycle_recents);
        assertEquals(2, recents.getAdapter().getItemCount());
    }

    /**
     * One press of the start/stop button, then settle; the same press starts or stops depending on
     * the current state, so the tests call it in pairs.
     */
    private static void startStop(MainActivity main) {
        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();
    }

    /**
     * Sorted by pathname, because File compares by path, so indexes stay stable between calls; if
     * the directory is missing, listFiles returns null and the sort throws.
     */
    private static File[] recordings() {
        File[] files = new File(FilesHandler.getDirPath()).listFiles();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void repeatKeepsOneGroupOfFilesOfTheTimeLimit() {
        MainActivity main = launchToMain();
        // Pro status is set directly, but the three settings are saved asynchronously, so settle
        // runs before the first start for the recording to see them.
        App.setIsUserPro(true);
        SettingsHelper.asyncSaveSetting("REC_TIME_LIMIT", "1");
        SettingsHelper.asyncSaveSetting("SETTING_REC_REPEAT", "1");
        SettingsHelper.asyncSaveSetting("VID_PREFIX", "clip");
        HostDevice.settle();

        startStop(main);
        // 3 * 60 * 1000 - 1000 = 179000 ms of recording with repeat on is expected to leave three
        // segment files of one group.
        HostDevice.passTime(3 * 60 * 1000 - 1000);
        startStop(main);

        File[] files = recordings();
        assertEquals(3, files.length);
        String tk = App.getLastRecGroupTk();
        for (File f : files)
            assertTrue(f.getName(), f.getName().startsWith("clip_") && f.getName().endsWith("_" + tk + ".mp4"));
        // All segments share one group token, so recents shows a single entry.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_recents)).getAdapter().getItemCount());
    }

    @Test
    public void withoutRepeatTheRecordingEndsAtTheTimeLimit() {
        MainActivity main = launchToMain();
        startStop(main);
        // 2 * 60 * 1000 + 1000 = 121000 ms pass with no stop click; the service must have ended by
        // itself and left its one file.
        HostDevice.passTime(2 * 60 * 1000 + 1000);
        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        assertEquals(1, recordings().length);
    }

    @Test
    public void aFullQuotaShowsCannotRecordAndResetsTheButton() {
        MainActivity main = launchToMain();
        // Only 1024 * 1024 = 1048576 free bytes are reported, so the start is refused: no service,
        // a cannot-record notification, the button back on its start icon and no file.
        HostDevice.setFreeBytes(1024 * 1024);
        startStop(main);

        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(Notifications.PID_CANNOT_RECORD) != null);
        assertEquals(R.mipmap.ic_btn_start_rec,
                shadowOf(main.findViewById(R.id.btn_start_stop).getBackground()).getCreatedFromResId());
        assertEquals(0, recordings().length);
    }

    @Test
    public void theFinishedNotificationDeletesItsFileAfterTheServiceStopped() throws Exception {
        MainActivity main = launchToMain();
        startStop(main);
        HostDevice.passTime(5000);
        startStop(main);
        assertEquals(1, recordings().length);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(Notifications.PID_REC_DONE);
        // The first action of the done notification is fired through its PendingIntent after the
        // service has already stopped; settle lets the deletion and the list refresh run.
        done.actions[0].actionIntent.send();
        HostDevice.settle();

        assertEquals(0, recordings().length);
        assertTrue(main.findViewById(R.id.tv_no_recent_vids).isShown());

        // the next recording is the one group the emptied list shows
        startStop(main);
        HostDevice.passTime(5000);
        startStop(main);
        RecyclerView recents = main.findViewById(R.id.recycle_recents);
        // A RecyclerView creates no child views until it is measured and laid out: width exactly
        // 1080, and spec 0 is UNSPECIFIED with size 0, so the height wraps the content; one child
        // means the list shows one row.
        recents.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        recents.layout(0, 0, 1080, recents.getMeasuredHeight());
        assertEquals(1, recents.getChildCount());
    }

    @Test
    public void theFinishedNotificationOfTheSameSecondDeletesTheNewerFile() throws Exception {
        MainActivity main = launchToMain();
        startStop(main);
        HostDevice.passTime(5000);
        startStop(main);
        // Captured while it is the only file, to be compared with the file that survives.
        File first = recordings()[0];
        startStop(main);
        startStop(main); // a second recording that ends within the same second
        assertEquals(2, recordings().length);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one done-notification id exists, so the notification fetched is the one from the
        // second recording; its delete action must remove the newer of two files ended within the
        // same second.
        shadowOf(nm).getNotification(Notifications.PID_REC_DONE).actions[0].actionIntent.send();
        HostDevice.settle();

        assertEquals(1, recordings().length);
        assertEquals(first, recordings()[0]);
    }

    @Test
    public void theRecordingNotificationStopsTheRecording() {
        MainActivity main = launchToMain();
        startStop(main);
        // The stop action is broadcast directly, the same intent the recording notification is
        // expected to send.
        main.sendBroadcast(new Intent("logic.bg_service.STOP_RECORDING"));
        HostDevice.settle();
        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
    }

    @Test
    public void aLowBatteryEndsTheRecording() {
        MainActivity main = launchToMain();
        startStop(main);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 5 on a scale of 100 is 5 percent; the recording must end and its file be kept.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 5);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        main.sendBroadcast(battery);
        HostDevice.settle();
        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        assertEquals(1, recordings().length);
    }

    @Test
    public void theFrontShortcutStartsAndThenStopsTheFrontCamera() {
        launchToMain();
        Intent shortcut = null;
        // Launching the main screen broadcasts shortcut installs; the one whose launch intent
        // selects camera 1 is kept, and if none does, shortcut stays null.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                Intent launch = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (launch.getIntExtra("USER_EXTRA_SELECTED_CAMERA", 0) == 1)
                    shortcut = launch;
            }
        }

        // The same shortcut intent launched twice toggles: the first launch starts recording with
        // camera 1, the second stops it and leaves one file.
        Robolectric.buildActivity(StartStopServiceActivity.class, shortcut).setup();
        HostDevice.settle();
        assertTrue(BkgRecService.isServiceRunning(BkgRecService.class));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Robolectric.buildActivity(StartStopServiceActivity.class, shortcut).setup();
        HostDevice.settle();
        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        assertEquals(1, recordings().length);
    }
}
