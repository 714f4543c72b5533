/*
 * Checks the settings screen that the main screen's drawer opens. It covers the twenty rows, the
 * phone with no camera, and choices that must be shown, saved through SettingsHelper, used in file
 * names and kept after reopening and after a new app start. It also covers the paid check on
 * effects, language switches that restart from the splash, unsupported rows, and rebinding a
 * recycled row. Each test reaches the main screen with launchToMain and fires the drawer's
 * settings item. Rows are fetched by scrolling to their position so that a holder is bound. Option
 * dialogs are answered by clicking the child whose item text matches, and settle runs after each
 * step so background saves finish before the checks.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import data.App;
import data.DataBase;
import data.GenericConstants;
import host.AppTestBase;
import host.HostDevice;
import logic.file.FilesHandler;
import logic.helper.SettingsHelper;
import view.custom.PromoDialogImg;
import view.custom.SettingDialogOptionSelect;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void settingsScreenShowsTwentyFilledRowsBuiltFromTheCameras() {
        SettingsActivity settings = openSettings(launchToMain());

        RecyclerView rv = settings.findViewById(R.id.rv_setttings);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertFalse(settings.findViewById(R.id.tv_no_camera).isShown());
        // A row counts as filled when its title is not empty and it shows a value: a visible
        // switch, or a non-empty description or bold selection.
        for (int pos = 0; pos < 20; pos++) {
            View row = row(settings, pos);
            assertFalse("title of row " + pos, text(row, R.id.tv_title).isEmpty());
            boolean showsValue = row.findViewById(R.id.switch_view).isShown();
            for (int id : new int[]{R.id.tv_descr, R.id.tv_selected_bold}) {
                if (row.findViewById(id).isShown()) {
                    assertFalse("text of row " + pos, text(row, id).isEmpty());
                    showsValue = true;
                }
            }
            assertTrue("value of row " + pos, showsValue);
        }
        // The defaults on a first launch: highest quality, no effect, and the prefix rec.
        assertEquals("Highest", text(row(settings, GenericConstants.SETTINGS_QLTY_POS), R.id.tv_descr));
        assertEquals("none", text(row(settings, GenericConstants.SETTINGS_FILTER_POS), R.id.tv_descr));
        assertEquals("rec", text(row(settings, GenericConstants.SETTINGS_REC_NAME_POS), R.id.tv_descr));
    }

    @Test
    public void phoneWithoutCameraStoresNoSettingsAndShowsNoCamera() {
        // Removes the cameras HostDevice added, so the launch finds none.
        ShadowCamera.clearCameraInfo();
        SettingsActivity settings = openSettings(launchToMain());

        // Without a camera no settings row is saved at all, and the screen shows the no-camera
        // text in place of the list.
        assertTrue(DataBase.getInstance(App.getAppCtx()).selectAllSettings().isEmpty());
        assertTrue(settings.findViewById(R.id.tv_no_camera).isShown());
        assertFalse(settings.findViewById(R.id.rv_setttings).isShown());
    }

    @Test
    public void changedSettingsAreShownSavedUsedAndKeptAfterReopening() {
        MainActivity main = launchToMain();
        SettingsActivity settings = openSettings(main);

        tap(row(settings, GenericConstants.SETTINGS_QLTY_POS));
        pick("720p HD");
        insertPrefix(settings, "clip");
        // A tap toggles vibrate off from its default, which the helper check reads as false.
        tap(row(settings, GenericConstants.SETTINGS_VIBRATE_POS));
        tap(row(settings, GenericConstants.SETTINGS_MEMORY_LIMIT_POS));
        pick("75% of the free space");

        assertRowsShowTheChoices(settings);
        assertHelperReturnsTheChoices();
        // The next recording file's name starts with the new prefix followed by an underscore.
        assertTrue(new File(FilesHandler.getFilePath()).getName().startsWith("clip_"));

        // Closing and opening the screen again must show the same choices.
        settings.finish();
        assertRowsShowTheChoices(openSettings(main));
        App.setSettingsTemp(null); // a new start of the app
        main = launchToMain();
        assertHelperReturnsTheChoices();
        settings = openSettings(main);
        assertRowsShowTheChoices(settings);

        // After an empty prefix the helper gives rec and file names start with rec_ again.
        insertPrefix(settings, "");
        assertEquals("rec", SettingsHelper.getSavedStrItem(GenericConstants.SETTING_VID_PREFIX, "rec"));
        assertTrue(new File(FilesHandler.getFilePath()).getName().startsWith("rec_"));
    }

    @Test
    public void videoEffectsGiveTheUnpaidUserThePromoAndThePaidUserTheOptions() {
        SettingsActivity settings = openSettings(launchToMain());

        tap(row(settings, GenericConstants.SETTINGS_FILTER_POS));
        // The user is unpaid by default, so the effects row opens the promo rather than the
        // options.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialogImg);

        ShadowDialog.getLatestDialog().dismiss();
        // After paying, the same row opens the option list, and the choice is saved as its text.
        App.setIsUserPro(true);
        tap(row(settings, GenericConstants.SETTINGS_FILTER_POS));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingDialogOptionSelect);
        pick("sepia");
        assertEquals("sepia", SettingsHelper.getSavedStrItem(GenericConstants.SETTING_CAM_EFFECTS, "none"));
    }

    @Test
    public void switchingToSpanishAndBackRestartsFromTheSplashInThatLanguage() {
        SettingsActivity settings = openSettings(launchToMain());
        tap(row(settings, GenericConstants.SETTINGS_LANG_POS));
        // Two languages are offered.
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_settings)).getAdapter().getItemCount());
        pick("Español");

        // The restart clears the task, so the splash starts over in the new language with no old
        // screen left behind.
        Intent restart = nextStarted(SplashScreenActivity.class);
        assertNotNull(restart);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("es", SettingsHelper.getSavedStrItem(GenericConstants.SETTING_LANG, "en"));
        // Going through the splash again makes the screens' strings appear in Spanish.
        MainActivity main = launchToMain();
        assertEquals("Aún no hay grabaciones", text(main.getWindow().getDecorView(), R.id.tv_no_recent_vids));
        assertEquals("Ajustes", drawerItem(main, R.id.nav_settings));
        settings = openSettings(main);
        assertEquals("Idioma", text(row(settings, GenericConstants.SETTINGS_LANG_POS), R.id.tv_title));

        tap(row(settings, GenericConstants.SETTINGS_LANG_POS));
        pick("Español"); // the language in use: no restart
        assertNull(nextStarted(SplashScreenActivity.class));
        tap(row(settings, GenericConstants.SETTINGS_LANG_POS));
        pick("English");
        assertNotNull(nextStarted(SplashScreenActivity.class));
        main = launchToMain();
        assertEquals("No recordings yet", text(main.getWindow().getDecorView(), R.id.tv_no_recent_vids));
        assertEquals("Settings", drawerItem(main, R.id.nav_settings));
    }

    @Test
    public void splashAppliesTheSavedLanguageOnEveryStart() {
        launchToMain();
        // Saving the language alone leaves the running configuration in en; it changes only at the
        // next launch.
        SettingsHelper.asyncSaveSetting(GenericConstants.SETTING_LANG, "es");
        HostDevice.settle();
        assertEquals("en", language());

        // This launch goes through the splash, which applies the saved es.
        launchToMain();
        assertEquals("es", language());
    }

    @Test
    public void unsupportedCameraRowIsDisabledWithTheWarning() {
        MainActivity main = launchToMain();
        // The flag is set on the cached settings before the screen opens, so the row binds as
        // unsupported.
        App.getSettingsTemp().get(GenericConstants.SETTINGS_FLASH_POS).setSupported(false); // a phone without torch

        View row = row(openSettings(main), GenericConstants.SETTINGS_FLASH_POS);
        assertEquals(main.getString(R.string.txt_suported_warn), text(row, R.id.tv_descr));
        // The whole row and its switch are disabled, so neither can be changed.
        assertFalse(row.findViewById(R.id.whole_setting_item).isEnabled());
        assertFalse(row.findViewById(R.id.switch_view).isEnabled());
    }

    @Test
    public void bindingTheUploadRowAfterATouchNeitherAsksNorTurnsTheUploadOff() {
        MainActivity main = launchToMain();
        SettingsHelper.asyncSaveSetting(GenericConstants.SETTING_UPLD_CLOUD, "1");
        HostDevice.settle();
        SettingsActivity settings = openSettings(main);

        tap(row(settings, GenericConstants.SETTINGS_VIBRATE_POS)); // the user's touch turns vibrate off
        View upload = row(settings, GenericConstants.SETTINGS_DRIVE_BACKUP_POS); // its first bind
        assertTrue(((CompoundButton) upload.findViewById(R.id.switch_view)).isChecked());
        // the list recycles the vibrate row, its switch off, for the upload row
        RecyclerView rv = settings.findViewById(R.id.rv_setttings);
        // Scrolls the vibrate row into view again and binds its holder, whose switch is off, at
        // the upload position, as the list does when it reuses a row.
        row(settings, GenericConstants.SETTINGS_VIBRATE_POS);
        rv.getAdapter().bindViewHolder(rv.findViewHolderForAdapterPosition(GenericConstants.SETTINGS_VIBRATE_POS),
                GenericConstants.SETTINGS_DRIVE_BACKUP_POS);
        HostDevice.settle();

        // The bind must neither open a dialog nor change the saved upload setting, which stays on.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_UPLD_CLOUD, false));
    }

    private void assertRowsShowTheChoices(SettingsActivity settings) {
        assertEquals("720p HD", text(row(settings, GenericConstants.SETTINGS_QLTY_POS), R.id.tv_descr));
        assertEquals("clip", text(row(settings, GenericConstants.SETTINGS_REC_NAME_POS), R.id.tv_descr));
        assertFalse(((CompoundButton) row(settings, GenericConstants.SETTINGS_VIBRATE_POS).findViewById(R.id.switch_view)).isChecked());
        assertEquals("75% of the free space", text(row(settings, GenericConstants.SETTINGS_MEMORY_LIMIT_POS), R.id.tv_selected_bold));
    }

    private static void assertHelperReturnsTheChoices() {
        // The test expects 720p HD stored as 5 and the memory limit stored as the string 75.
        assertEquals(5, SettingsHelper.getSavedIntItem(GenericConstants.SETTING_VID_QLTY, 1));
        assertEquals("clip", SettingsHelper.getSavedStrItem(GenericConstants.SETTING_VID_PREFIX, "rec"));
        assertFalse(SettingsHelper.getSavedBoolItem(GenericConstants.SETTING_VIBRATE, true));
        assertEquals("75", SettingsHelper.getSavedStrItem(GenericConstants.SETTING_REC_MEM_LIMIT, "50"));
    }

    private static String language() {
        // The language of the first locale in the app context's configuration.
        return App.getAppCtx().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static String drawerItem(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id).getTitle().toString();
    }

    private SettingsActivity openSettings(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        HostDevice.passTime(500);
        return openStarted(SettingsActivity.class);
    }

    private static View row(SettingsActivity settings, int pos) {
        RecyclerView rv = settings.findViewById(R.id.rv_setttings);
        // Scrolling and then settling makes the list bind a holder at pos; without it, a row out
        // of view has none and findViewHolderForAdapterPosition gives null.
        rv.scrollToPosition(pos);
        HostDevice.settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Touches the row, as a finger does before the click, and clicks it. */
    private static void tap(View row) {
        View item = row.findViewById(R.id.whole_setting_item);
        // An ACTION_DOWN at (1, 1) with times 0 lets the row see a touch before the click, which
        // the upload test uses to tell a user's change from a bind.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.performClick();
        HostDevice.settle();
    }

    private static void insertPrefix(SettingsActivity settings, String prefix) {
        tap(row(settings, GenericConstants.SETTINGS_REC_NAME_POS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_data)).setText(prefix);
        // The text is typed and the dialog is closed with its cancel button; the tests expect the
        // prefix to be saved on that close.
        dialog.findViewById(R.id.btn_cancel).performClick();
        HostDevice.settle();
    }

    private static void pick(String option) {
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_settings);
        // Only children already laid out are searched, so an option out of view counts as not
        // offered.
        for (int i = 0; i < options.getChildCount(); i++) {
            View child = options.getChildAt(i);
            if (option.equals(text(child, R.id.tv_item_txt))) {
                child.performClick();
                HostDevice.settle();
                return;
            }
        }
        // Fails the test, naming the option, when no visible child has that text.
        fail(option + " is not offered");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
