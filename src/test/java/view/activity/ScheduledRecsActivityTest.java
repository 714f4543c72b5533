/*
 * Drives the schedule screens the way a user does and checks the results. The path runs from the
 * main screen to the list of schedules and then to the add screen, and the checks cover the
 * database rows, the alarms the AlarmManager holds, and the rows of both lists. Before each test,
 * openSchedules grants permissions on the splash, opens the main screen, taps its schedules button
 * and opens the list it started, pausing the screen it leaves. Helpers tap fields, answer the date
 * and time pickers through their callbacks, and call HostDevice.settle after each step so pending
 * work has run before any check. fireAlarm moves the clock to an alarm's time and sends it, which
 * starts the recording. Tests that do not call App.setIsUserPro(true) expect the unpaid behaviour.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import data.App;
import data.DataBase;
import data.ScheduledRecObj;
import host.AppTestBase;
import host.HostDevice;
import logic.adapters.ScheduledRecsAdapter;
import logic.file.FilesHandler;
import logic.serviceRec.BkgRecService;
import view.custom.DataPiker;
import view.custom.PromoDialogImg;
import view.custom.TimePiker;

public class ScheduledRecsActivityTest extends AppTestBase {

    /**
     * Built in openSchedules; kept paused while another screen covers it, and resumed by the first
     * test to check that its list shows the new schedules.
     */
    private ActivityController<MainActivity> main;
    /**
     * Paused while the add screen is open, and resumed by addSchedule only when OK closes the add
     * screen.
     */
    private ActivityController<ScheduledRecsActivity> list;

    @Before
    public void openSchedules() {
        // Permissions must be granted before the main screen opens, so the splash is built only to
        // receive the request and be answered.
        HostDevice.allowPermissions(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // Builds the main screen from the intent the splash started rather than from an empty one.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        HostDevice.settle();
        main.get().findViewById(R.id.btn_open_schedules).performClick();
        // Paused as when another screen covers it, before the list screen is built from the intent
        // the button started.
        main.pause();
        list = Robolectric.buildActivity(ScheduledRecsActivity.class, nextStarted(ScheduledRecsActivity.class)).setup();
        HostDevice.settle();
    }

    @Test
    public void addedSchedulesAreStoredArmedAndListedEarliestFirstOnBothScreens() {
        // Paid, so a second schedule is allowed; an unpaid user gets the promo instead, as a later
        // test shows.
        App.setIsUserPro(true);
        addSchedule(at(30, 10, 0), at(30, 10, 30), false);
        addSchedule(at(1, 10, 0), at(1, 10, 30), true); // comes in second, 29 days earlier

        // Rows are expected earliest first, so stored.get(0) is the day-1 schedule even though it
        // was added second.
        List<ScheduledRecObj> stored = db().selectAllSchedules(10);
        assertEquals(2, stored.size());
        // Both sides are compared in whole minutes (milliseconds / 60000), so seconds or
        // milliseconds in the stored start would not break the check.
        assertEquals(at(1, 10, 0).getTimeInMillis() / 60000, stored.get(0).getTimeStart() / 60000);
        // Camera id 1 is the front camera that HostDevice sets up, chosen by the true flag passed
        // to addSchedule.
        assertEquals(1, stored.get(0).getCameraId());
        List<ScheduledAlarm> armed = alarms().getScheduledAlarms();
        assertEquals(2, armed.size());
        // Each alarm must trigger at one of the two stored starts, in either order, because the
        // order of the alarm list is not checked.
        for (ScheduledAlarm alarm : armed)
            assertTrue(alarm.triggerAtTime == stored.get(0).getTimeStart() || alarm.triggerAtTime == stored.get(1).getTimeStart());
        assertTrue(shows(list.get(), list.get().getString(R.string.txt_scheduled_ok)));
        assertListed(list.get(), R.id.recycle_events_scheduled_recs, stored);

        // Closing the list and resuming the main screen checks that the main list shows the same
        // starts in the same order.
        list.pause().stop().destroy();
        main.resume();
        HostDevice.settle();
        assertListed(main.get(), R.id.recycle_events, stored);
    }

    @Test
    public void aStartInThePastOrAfterTheEndIsRefusedAndNothingIsStored() {
        // Starts yesterday at 10:00 and ends tomorrow at 10:30; addSchedule presses OK, the add
        // screen stays open and shows the first warning.
        AddScheduledRecsActivity add = addSchedule(at(-1, 10, 0), at(1, 10, 30), false);
        assertTrue(shows(add, add.getString(R.string.txt_past_warn1)));

        // Only the start date changes, to day 2, while the start hour stays 10:00. The start now
        // falls after the end (day 1, 10:30), so OK gives the second warning.
        pick(add, R.id.zone_date_start, at(2, 10, 0));
        add.findViewById(R.id.btn_ok).performClick();
        HostDevice.settle();

        assertTrue(shows(add, add.getString(R.string.txt_past_warn2)));
        // The add screen stays open, so the list was never resumed, and neither a row nor an alarm
        // may exist.
        assertFalse(add.isFinishing());
        assertTrue(db().selectAllSchedules(10).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aUserWhoHasNotPaidGetsThePromoInsteadOfASecondSchedule() {
        // No paid flag is set, so this single schedule is the one an unpaid user may have.
        addSchedule(at(1, 10, 0), at(1, 10, 30), false);

        list.get().findViewById(R.id.fab_add_new_scheduled_rec).performClick();
        HostDevice.settle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialogImg);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The add screen was never started, so nextStarted finds no intent for it.
        assertNull(nextStarted(AddScheduledRecsActivity.class));
    }

    @Test
    public void deletingAScheduleRemovesItsRowDatabaseRowAndAlarm() {
        App.setIsUserPro(true);
        addSchedule(at(30, 10, 0), at(30, 10, 30), false);
        addSchedule(at(1, 10, 0), at(1, 10, 30), true);
        RecyclerView rv = list.get().findViewById(R.id.recycle_events_scheduled_recs);
        // kept is the second row, the day-30 schedule, because rows are earliest first and
        // deleteFirstSchedule removes row 0, the day-1 schedule.
        ScheduledRecObj kept = ((ScheduledRecsAdapter) rv.getAdapter()).mScheduledObjList.get(1);

        deleteFirstSchedule();

        // The adapter and the database must both lose the row, and the one alarm left must trigger
        // at the kept schedule's start.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, db().selectAllSchedules(10).size());
        assertEquals(kept.getId(), db().selectAllSchedules(10).get(0).getId());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(kept.getTimeStart(), alarms().getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void aUserWhoHasNotPaidMayAddOneScheduleAgainAfterDeletingTheirOnlyOne() {
        addSchedule(at(1, 10, 0), at(1, 10, 30), false);
        // Deleting frees the single slot of an unpaid user; after the new one is added, the add
        // button gives the promo again.
        deleteFirstSchedule();

        addSchedule(at(2, 10, 0), at(2, 10, 30), false);
        assertEquals(1, db().selectAllSchedules(10).size());
        list.get().findViewById(R.id.fab_add_new_scheduled_rec).performClick();
        HostDevice.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialogImg);
    }

    @Test
    public void aPickerOpenWhenTheScreenIsRecreatedClosesRatherThanDropTheChoice() {
        // Opens the add screen without picking anything.
        list.get().findViewById(R.id.fab_add_new_scheduled_rec).performClick();
        list.pause();
        ActivityController<AddScheduledRecsActivity> add =
                Robolectric.buildActivity(AddScheduledRecsActivity.class, nextStarted(AddScheduledRecsActivity.class)).setup();
        HostDevice.settle();

        // Each round opens one picker and then recreates the screen, so both the date picker and
        // the hour picker are checked on a screen rebuilt in between.
        for (int field : new int[]{R.id.zone_date_start, R.id.zone_hour_start}) {
            add.get().findViewById(field).performClick();
            HostDevice.settle();
            add.recreate(); // the phone is turned
            HostDevice.settle();
            // After recreation no picker fragment may remain under the tag that pick uses to find
            // it.
            assertNull(add.get().getFragmentManager().findFragmentByTag(field == R.id.zone_date_start ? "DataPiker" : "TimePiker"));
        }
    }

    /** Taps the delete button of the first row and confirms. */
    private void deleteFirstSchedule() {
        RecyclerView rv = list.get().findViewById(R.id.recycle_events_scheduled_recs);
        // Measures 1080 px wide with spec 0, which is UNSPECIFIED height, and then lays the list
        // out. This makes the RecyclerView create its rows, so getChildAt(0) is the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        HostDevice.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked to make sure the dialog being confirmed is the delete
        // confirmation and not some other alert.
        assertEquals(list.get().getString(R.string.txt_del_sched), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostDevice.settle();
    }

    @Test
    public void theAlarmRecordsWithTheSchedulesCameraUntilItsEndLeavingOneGroup() throws Exception {
        // 31 minutes: the end does not fall on the end of a file
        addSchedule(at(30, 10, 0), at(30, 10, 31), true);
        Camera.open(0).release(); // so that the camera check below sees what the recording opened

        // Only this schedule exists, so the alarm fired is its start on day 30 at 10:00, and the
        // front camera means the opened id must be 1.
        fireAlarm();
        assertTrue(BkgRecService.isServiceRunning(BkgRecService.class));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // 31 × 60 × 1000 − 1000 = 1,859,000 ms after the start the service still runs; 2,000 ms
        // later, one second past the end, it has stopped.
        HostDevice.passTime(31 * 60 * 1000 - 1000);
        assertTrue(BkgRecService.isServiceRunning(BkgRecService.class));
        HostDevice.passTime(2000);
        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        // All files of this recording must form a single group in the video metadata.
        assertEquals(1, FilesHandler.getGroupVidsMetadata(FilesHandler.getVideosData(), 0, 0).size());
    }

    @Test
    public void stoppingAScheduledRecordingFromTheMainScreenAsksThenDropsTheSchedule() throws Exception {
        // An unpaid user with one schedule; the alarm starts recording before any main screen is
        // opened.
        addSchedule(at(1, 10, 0), at(1, 10, 30), false);
        fireAlarm();
        // A new main screen built without an intent, as when the user opens the app during a
        // recording.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostDevice.settle();
        assertEquals(View.VISIBLE, opened.findViewById(R.id.tv_bk_notify).getVisibility());

        opened.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message identifies the stop warning; confirming it must stop the service and drop
        // the schedule and its alarm.
        assertEquals(opened.getString(R.string.no_tap_stop_warn), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostDevice.settle();

        assertFalse(BkgRecService.isServiceRunning(BkgRecService.class));
        assertTrue(db().selectAllSchedules(10).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** Opens the add screen from the list, picks the times and camera, presses OK and comes back. */
    private AddScheduledRecsActivity addSchedule(Calendar start, Calendar end, boolean frontCamera) {
        list.get().findViewById(R.id.fab_add_new_scheduled_rec).performClick();
        // If OK is refused, the add screen stays open and the list stays paused, just as a screen
        // that is still covered would.
        list.pause();
        AddScheduledRecsActivity add = openStarted(AddScheduledRecsActivity.class);
        pick(add, R.id.zone_date_start, start);
        pick(add, R.id.zone_hour_start, start);
        pick(add, R.id.zone_date_end, end);
        pick(add, R.id.zone_hour_end, end);
        if (frontCamera) {
            add.findViewById(R.id.zone_switch_cam).performClick();
            HostDevice.settle();
            // Tapping the camera zone opens a dialog, and the front option is found by its text in
            // that dialog's view tree.
            View option = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.txt_cam_front));
            // The matching text view may not hold the listener, so the loop climbs its parents to
            // the first one that has a click listener.
            while (!option.hasOnClickListeners())
                option = (View) option.getParent();
            option.performClick();
        }
        add.findViewById(R.id.btn_ok).performClick();
        HostDevice.settle();
        if (add.isFinishing()) {
            list.resume();
            HostDevice.settle();
        }
        return add;
    }

    /** Answers the date or hour picker of that field as the user would. */
    private static void pick(Activity add, int field, Calendar when) {
        add.findViewById(field).performClick();
        HostDevice.settle();
        boolean date = field == R.id.zone_date_start || field == R.id.zone_date_end;
        DialogFragment picker = (DialogFragment) add.getFragmentManager().findFragmentByTag(date ? "DataPiker" : "TimePiker");
        if (date)
            ((DataPiker) picker).onDateSet(null, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        else
            ((TimePiker) picker).onTimeSet(null, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        // Dismissed explicitly so that no picker fragment is left behind when the next field is
        // tapped.
        picker.dismiss();
        HostDevice.settle();
    }

    /** Lets the clock reach the first alarm, sends it and opens what it starts. */
    private void fireAlarm() throws Exception {
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Sets the clock one second before the trigger and then lets that second pass, so work due
        // up to that moment runs first.
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime - 1000);
        HostDevice.passTime(1000);
        // The alarm's PendingIntent is sent by hand, and settle runs what it started.
        alarm.operation.send();
        HostDevice.settle();
        // Opens the activity the alarm launched; the first recording test then expects the
        // recording service to be running.
        openStarted(StartStopServiceActivity.class);
    }

    /**
     * Gives that many days from today at hour:minute with seconds and milliseconds zeroed; at(1,
     * 10, 30) is tomorrow at 10:30:00.000. Calendar.add rolls into the next month, and negative
     * days go back.
     */
    private static Calendar at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void assertListed(Activity screen, int listId, List<ScheduledRecObj> expected) {
        // Only start times are compared, row by row, so the screen's order must match the expected
        // order exactly.
        List<ScheduledRecObj> shown = ((ScheduledRecsAdapter) ((RecyclerView) screen.findViewById(listId)).getAdapter()).mScheduledObjList;
        assertEquals(expected.size(), shown.size());
        for (int i = 0; i < expected.size(); i++)
            assertEquals(expected.get(i).getTimeStart(), shown.get(i).getTimeStart());
    }

    private static DataBase db() {
        return DataBase.getInstance(App.getAppCtx());
    }

    private static ShadowAlarmManager alarms() {
        // Reached through the shadow, which lists the alarms that were set with their trigger
        // times and PendingIntents.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text, and
     * returns the first match or null. Buttons are TextViews, so they match as well.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
