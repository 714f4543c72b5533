/*
 * Drives the backup and upload flows through real screens: the settings switch and its
 * confirmation dialog, Google sign-in, the gallery's selection menu and the record button. It then
 * checks that byte-identical copies appear in the drive folder, under a subfolder named after the
 * signed-in account's email. Every test shares main, which is opened after the drive property
 * points at a fresh temporary folder; the property is cleared afterwards. A sign-in request the
 * app makes is taken from the asking activity's queue, run, and answered with RESULT_OK before the
 * upload is expected.
 */
package logic.googl_drive_helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import data.App;
import data.DataBase;
import data.SettingsObj;
import host.AppTestBase;
import host.HostDevice;
import logic.file.FilesHandler;
import logic.helper.SettingsHelper;
import view.activity.GalleryActivity;
import view.activity.MainActivity;
import view.activity.SettingsActivity;

public class GoogleDriveHelperTest extends AppTestBase {

    /**
     * Each test gets its own empty folder, which is deleted afterwards, so files uploaded by one
     * test cannot satisfy another test's checks.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    private MainActivity main;

    @Before
    public void openApp() {
        // The property is set before the app launches, so the app sees this test's folder from the
        // start.
        System.setProperty("drive.standin.dir", drive.getRoot().getPath());
        main = launchToMain();
    }

    @After
    public void driveFolderBack() {
        // Clearing the property stops the next test from seeing a path to an already deleted
        // folder.
        System.clearProperty("drive.standin.dir");
    }

    @Test
    public void turningBackupOnAndSigningInConnectsTheAccount() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat backup = turnBackupOn(settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the upload warning is what leads to the sign-in request that answerSignIn
        // consumes below.
        assertEquals(settings.getString(R.string.txt_backup_upload_warn), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostDevice.settle();

        answerSignIn(settings);

        // After sign-in, the account must exist, the switch must still be on, and the stored
        // UPLD_CLOUD row must read "1".
        assertNotNull(GoogleSignIn.getLastSignedInAccount(settings));
        assertTrue(backup.isChecked());
        for (SettingsObj saved : DataBase.getInstance(App.getAppCtx()).selectAllSettings())
            if ("UPLD_CLOUD".equals(saved.getSysKey()))
                assertEquals("1", saved.getSelectedValue());
    }

    @Test
    public void cancellingTheBackupQuestionTurnsTheSwitchOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat backup = turnBackupOn(settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HostDevice.settle();

        assertFalse(backup.isChecked());
        // The default here is true, so the check passes only when false is actually stored.
        assertFalse(SettingsHelper.getSavedBoolItem("UPLD_CLOUD", true));
        // Cancelling must not ask for an account at all.
        assertNull(signInRequest(settings));
    }

    @Test
    public void closingTheBackupQuestionWithBackTurnsTheSwitchOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat backup = turnBackupOn(settings);
        // Back cancels the dialog without pressing either button, and must still turn the switch
        // off.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        HostDevice.settle();

        assertFalse(backup.isChecked());
        assertFalse(SettingsHelper.getSavedBoolItem("UPLD_CLOUD", true));
    }

    @Test
    public void uploadingAGalleryGroupCopiesBothFilesToDrive() throws Exception {
        // The account exists before the gallery opens, so the upload runs straight away with no
        // sign-in request.
        signInBeforehand();
        List<File> group = recordedGroup();
        GalleryActivity gallery = openGallery();

        uploadFirstGroup(gallery);

        assertUploaded(group);
        assertTrue(isShown(gallery, gallery.getString(R.string.txt_upload_done)));
    }

    @Test
    public void uploadingBeforeSignInAsksForTheAccountFirstThenUploads() throws Exception {
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        List<File> group = recordedGroup();
        GalleryActivity gallery = openGallery();

        uploadFirstGroup(gallery);
        // Nothing may land in the account folder while the sign-in is still unanswered.
        assertFalse(new File(drive.getRoot(), "user@" + main.getPackageName()).exists());
        answerSignIn(gallery);

        assertUploaded(group);
        assertTrue(isShown(gallery, gallery.getString(R.string.txt_upload_done)));
    }

    @Test
    public void aFileThatCannotBeReadIsReportedAsFailed() {
        signInBeforehand();
        GalleryActivity gallery = openGallery();

        // This file was never written, so reading it fails and the failure text must show.
        gallery.onUploadVideos(Collections.singletonList(FilesHandler.getDirPath() + "/rec_gone_1.mp4"));
        HostDevice.settle();

        assertTrue(isShown(gallery, gallery.getString(R.string.txt_upload_failed)));
    }

    @Test
    public void aRecordingFinishedWithBackupOnIsUploaded() throws Exception {
        signInBeforehand();
        // The setting is saved, and the app settles so the background save is done before
        // recording starts.
        SettingsHelper.asyncSaveSetting("UPLD_CLOUD", "1");
        HostDevice.settle();

        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();
        // The recording runs for five seconds of host time before it is stopped.
        HostDevice.passTime(5000);
        main.findViewById(R.id.btn_start_stop).performClick();
        HostDevice.settle();

        File[] recorded = new File(FilesHandler.getDirPath()).listFiles();
        // Exactly one file must exist in the recordings folder, and that file is then compared
        // with its drive copy.
        assertEquals(1, recorded.length);
        assertUploaded(Arrays.asList(recorded));
    }

    /** Signs in as the user would have done before. */
    private static void signInBeforehand() {
        Robolectric.buildActivity(SignInActivity.class).setup();
    }

    /** The sign-in screen the activity asked to start for a result, or null. */
    private static IntentForResult signInRequest(Activity asking) {
        IntentForResult started;
        // Each call removes entries from the activity's queue, including ones that do not match,
        // so a second call returns null.
        while ((started = shadowOf(asking).getNextStartedActivityForResult()) != null)
            if (started.intent.getComponent() != null
                    && SignInActivity.class.getName().equals(started.intent.getComponent().getClassName()))
                return started;
        return null;
    }

    /** Runs the sign-in screen the app asked for and hands its answer back to the asking screen. */
    private static void answerSignIn(Activity asking) {
        IntentForResult request = signInRequest(asking);
        assertNotNull(request);
        // receiveResult looks up the request code for this intent, so the app must have asked with
        // the helper's own sign-in code.
        assertEquals(GoogleDriveHelper.REQUEST_CODE_SIGN_IN, request.requestCode);
        // The sign-in screen runs first, so the account already exists when the asking screen gets
        // RESULT_OK.
        Robolectric.buildActivity(SignInActivity.class, request.intent).setup();
        shadowOf(asking).receiveResult(request.intent, Activity.RESULT_OK, null);
        HostDevice.settle();
    }

    /** Two files of one recording group, each with its own content. */
    private static List<File> recordedGroup() throws Exception {
        // The fixed seed makes the bytes the same on every run. The two 20 KiB files differ, so a
        // copy saved under the wrong name fails the comparison.
        Random random = new Random(7);
        // Both names end in the same number; uploading the first group is expected to carry both
        // files.
        File[] files = {new File(FilesHandler.getDirPath(), "rec_a_1700000000000.mp4"),
                new File(FilesHandler.getDirPath(), "rec_b_1700000000000.mp4")};
        for (File file : files) {
            byte[] content = new byte[20 * 1024];
            random.nextBytes(content);
            Files.write(file.toPath(), content);
        }
        return Arrays.asList(files);
    }

    private GalleryActivity openGallery() {
        // The gallery is opened through the main screen's button, so it receives the intent the
        // app itself builds.
        main.findViewById(R.id.btn_open_record).performClick();
        return openStarted(GalleryActivity.class);
    }

    /** Long-presses the first group and picks Upload in the selection's menu. */
    private static void uploadFirstGroup(GalleryActivity gallery) {
        RecyclerView groups = gallery.findViewById(R.id.rv_items);
        // A RecyclerView has no child views until it is measured and laid out. Here it is 1080
        // wide and at most 1920 high, so the first group's view exists to be long-pressed.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        groups.layout(0, 0, 1080, groups.getMeasuredHeight());
        groups.getChildAt(0).findViewById(R.id.entire_item).performLongClick();
        HostDevice.settle();
        // The long press opens a selection menu. The window's whole view tree is searched for the
        // menu view that holds the upload item.
        ActionMenuView menu = (ActionMenuView) find(gallery.getWindow().getDecorView(),
                v -> v instanceof ActionMenuView && ((ActionMenuView) v).getMenu().findItem(R.id.action_upload) != null);
        // performIdentifierAction returns false when no one handled the item, so the assertion
        // checks that the upload action really ran.
        assertTrue(menu.getMenu().performIdentifierAction(R.id.action_upload, 0));
        HostDevice.settle();
    }

    private void assertUploaded(List<File> files) throws Exception {
        // Copies land in a subfolder named after the account's email, and each one is compared
        // byte for byte with its source.
        File account = new File(drive.getRoot(), GoogleSignIn.getLastSignedInAccount(main).getEmail());
        for (File file : files)
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(account, file.getName()).toPath()));
    }

    /** Touches the backup row's switch and turns it on, as a finger would. */
    private static SwitchCompat turnBackupOn(SettingsActivity settings) {
        // The app settles first so the settings list is filled before it is measured.
        HostDevice.settle();
        RecyclerView rv = settings.findViewById(R.id.rv_setttings);
        // A height spec of 0 means UNSPECIFIED, so the list takes its full content height and
        // every row, the backup row too, gets a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // The row is found by the key's index in App's cached settings, which the adapter is
        // expected to show in the same order.
        List<SettingsObj> shown = App.getSettingsTemp();
        int row = 0;
        while (!"UPLD_CLOUD".equals(shown.get(row).getSysKey()))
            row++;
        SwitchCompat backup = rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.switch_view);
        backup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        backup.performClick();
        HostDevice.settle();
        return backup;
    }

    private static boolean isShown(Activity activity, String text) {
        // Toasts are not part of the window, so this finds only text inside the activity's own
        // view tree.
        return find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }

    /**
     * A depth-first search that tests each view before its children and returns the first match,
     * or null when none matches.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null)
                    return found;
            }
        return null;
    }
}
