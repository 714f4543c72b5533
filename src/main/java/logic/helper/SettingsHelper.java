/*
 * Describes every setting the settings screen shows, with its allowed values, its default and
 * whether this device can use it, then saves and reads the user's choices.
 * getSysCameraSupportedSettings probes camera 0 and CamcorderProfile to fill the option lists.
 * asyncSaveSetting writes a choice to the database, then patches App's cached list. The getSaved*
 * readers go through findSetting and return their default when the key is missing or its value
 * cannot be used.
 */
package logic.helper;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.AsyncTask;

import data.App;
import data.DataBase;
import data.GenericConstants;
import data.SettingsObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the settings list from what the device's cameras offer, and saves and reads the user's
 * choices. Reads use App's cached list when there is one, else the database.
 */
public class SettingsHelper {

    /**
     * One SettingsObj for each of the 20 positions, or null for a device with no camera. Options a
     * camera lacks are marked not supported.
     */
    public static List<SettingsObj> getSysCameraSupportedSettings() {
        // With no camera, no list is built and the caller gets null, not an empty list.
        if (Camera.getNumberOfCameras() == 0)
            return null;

        // Camera 0 is opened only to read its parameters and is released at once; if opening
        // fails, for example while another app holds the camera, params stays null and every
        // option that depends on it is marked not supported.
        Camera.Parameters params = null;
        try {
            Camera camera = Camera.open(0);
            params = camera.getParameters();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> qualities = new ArrayList<>();
        // Each quality id from QUALITY_LOW through QUALITY_2160P is kept only if camera 0 has a
        // profile for it, so the list holds ids as text and may be empty.
        for (int quality = CamcorderProfile.QUALITY_LOW; quality <= CamcorderProfile.QUALITY_2160P; quality++) {
            if (CamcorderProfile.hasProfile(0, quality))
                qualities.add(String.valueOf(quality));
        }

        // These stay null when the parameters could not be read, and newCameraSetting treats null
        // as not supported.
        List<String> effects = null, whiteBalances = null, focusModes = null, flashModes = null;
        boolean hasStabilization = false;
        if (params != null) {
            effects = params.getSupportedColorEffects();
            whiteBalances = params.getSupportedWhiteBalance();
            focusModes = params.getSupportedFocusModes();
            flashModes = params.getSupportedFlashModes();
            hasStabilization = params.isVideoStabilizationSupported();
        }

        // Each entry carries its own position constant, so the order of the add calls does not
        // place it.
        List<SettingsObj> settings = new ArrayList<>();
        settings.add(newSetting(GenericConstants.SETTINGS_LANG_POS, GenericConstants.SETTING_LANG,
                Arrays.asList("en", "es"), "en"));
        // A null value list and no selection are used for settings that have no fixed option list
        // here.
        settings.add(newSetting(GenericConstants.SETTINGS_BACK_SRTC_POS, GenericConstants.SETTING_BACK_SRTC, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_FRONT_SRTC_POS, GenericConstants.SETTING_FRONT_SRTC, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_VIBRATE_POS, GenericConstants.SETTING_VIBRATE, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_BEEP_POS, GenericConstants.SETTING_BEEP, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_CHECK_BATERY_POS, GenericConstants.SETTING_CHECK_BATERY, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_NOTIFIC_COMPLETE_REC_POS, GenericConstants.SETTING_REC_COMPLETE_NOTIFIC, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_QLTY_POS, GenericConstants.SETTING_VID_QLTY, qualities,
                String.valueOf(CamcorderProfile.QUALITY_HIGH)));
        settings.add(newSetting(GenericConstants.SETTINGS_ORIENTATION_POS, GenericConstants.SETTING_VID_ORIENT,
                Arrays.asList("-1", "0", "90", "180", "270"), "-1"));
        settings.add(newCameraSetting(GenericConstants.SETTINGS_FILTER_POS, GenericConstants.SETTING_CAM_EFFECTS, effects));
        settings.add(newCameraSetting(GenericConstants.SETTINGS_WHITE_BALANCE_POS, GenericConstants.SETTING_VID_WHITE_BALANCE, whiteBalances));
        SettingsObj flash = newSetting(GenericConstants.SETTINGS_FLASH_POS, GenericConstants.SETTING_FLASH, null, null);
        // Flash counts as supported only when torch mode is offered, the only flash mode
        // BkgRecService turns on.
        flash.setSupported(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH));
        settings.add(flash);
        SettingsObj stabilization = newSetting(GenericConstants.SETTINGS_AUTOSTABILIZATION_POS, GenericConstants.SETTING_HAS_AUTOSTABILIZATION, null, null);
        // False whenever the parameters could not be read.
        stabilization.setSupported(hasStabilization);
        settings.add(stabilization);
        settings.add(newCameraSetting(GenericConstants.SETTINGS_AUTOFOCUS_POS, GenericConstants.SETTING_AUTOFOCUS_MODE, focusModes));
        // MediaRecorder.AudioSource: DEFAULT, MIC, CAMCORDER, VOICE_RECOGNITION, VOICE_COMMUNICATION
        settings.add(newSetting(GenericConstants.SETTINGS_AUDIO_POS, GenericConstants.SETTING_AUDIO_SRC,
                Arrays.asList("0", "1", "5", "6", "7"), "5"));
        // minutes
        settings.add(newSetting(GenericConstants.SETTINGS_TIME_LIMIT_POS, GenericConstants.SETTING_REC_TIME_LIMIT,
                Arrays.asList("1", "2", "5", "10", "15", "30", "60"), "2"));
        settings.add(newSetting(GenericConstants.SETTINGS_REPEAT_REC_POS, GenericConstants.SETTING_REC_REPEAT, null, null));
        settings.add(newSetting(GenericConstants.SETTINGS_REC_NAME_POS, GenericConstants.SETTING_VID_PREFIX, null, null));
        // percent of the free space, as MemoryManager reads it
        settings.add(newSetting(GenericConstants.SETTINGS_MEMORY_LIMIT_POS, GenericConstants.SETTING_REC_MEM_LIMIT,
                Arrays.asList("25", "50", "75", "95"), "50"));
        settings.add(newSetting(GenericConstants.SETTINGS_DRIVE_BACKUP_POS, GenericConstants.SETTING_UPLD_CLOUD, null, null));
        return settings;
    }

    /**
     * Sets the default selection only; the supported flag is left as the constructor sets it.
     */
    private static SettingsObj newSetting(int pos, String key, List<String> values, String selected) {
        SettingsObj obj = new SettingsObj(pos, key, values);
        obj.setSelectedValue(selected);
        return obj;
    }

    /**
     * Camera lists get no default selection, and they count as supported only with at least one
     * value, so a null or empty list marks the option unavailable.
     */
    private static SettingsObj newCameraSetting(int pos, String key, List<String> values) {
        SettingsObj obj = new SettingsObj(pos, key, values);
        obj.setSupported(values != null && values.size() > 0);
        return obj;
    }

    /**
     * Saves in the background; App's cached list takes the value once the database has it, so a
     * read made right after this call still sees the old value.
     */
    public static void asyncSaveSetting(final String key, final String value) {
        // The database write runs on a background thread; onPostExecute then patches the cache on
        // the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                DataBase.getInstance(App.getAppCtx()).updateSelectedSetting(key, value);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // With no cached list nothing is patched, and the next read loads from the
                // database, which by then has the value.
                List<SettingsObj> cached = App.getSettingsTemp();
                if (cached != null) {
                    for (SettingsObj obj : cached) {
                        // Every cached entry with this key is updated, not only the first.
                        if (key.equals(obj.getSysKey()))
                            obj.setSelectedValue(value);
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns the first entry whose key matches, or null. With no cached list, each call reads all
     * settings from the database.
     */
    private static SettingsObj findSetting(String key) {
        List<SettingsObj> settings = App.getSettingsTemp();
        if (settings == null)
            settings = DataBase.getInstance(App.getAppCtx()).selectAllSettings();
        for (SettingsObj obj : settings) {
            if (key.equals(obj.getSysKey()))
                return obj;
        }
        return null;
    }

    private static String getSavedValue(String key) {
        SettingsObj obj = findSetting(key);
        return obj == null ? null : obj.getSelectedValue();
    }

    /**
     * A missing setting, or one without a value list, gives a new empty list, never null.
     */
    public static List<String> getAllSysOptions(String key) {
        SettingsObj obj = findSetting(key);
        if (obj == null || obj.getAllValues() == null)
            return new ArrayList<>();
        return obj.getAllValues();
    }

    /**
     * A saved "1" or "0", else the default given.
     */
    public static boolean getSavedBoolItem(String key, boolean defValue) {
        // Any other stored text, such as "true", and a missing setting both give the default.
        String value = getSavedValue(key);
        if ("1".equals(value))
            return true;
        if ("0".equals(value))
            return false;
        return defValue;
    }

    public static int getSavedIntItem(String key, int defValue) {
        // Only a parse result equal to NULL_INT_VALUE falls back to defValue; any other int is
        // returned, even one outside the option list.
        int value = DataFormatConverter.safeParseToInt(getSavedValue(key));
        return value == GenericConstants.NULL_INT_VALUE ? defValue : value;
    }

    public static String getSavedStrItem(String key, String defValue) {
        String value = getSavedValue(key);
        // A value made only of spaces counts as empty and gives the default.
        return Security.isEmptyOrNull(value) ? defValue : value;
    }

    /**
     * Length of one recording in milliseconds: the REC_TIME_LIMIT minutes, or FREE_VID_MAX_LEN
     * minutes for a user who has not paid.
     */
    public static long getSavedRecTime() {
        // e.g. a pro user with "10" saved gets 10 * 60 * 1000 = 600000 ms, and the default of 2
        // minutes gives 120000 ms; minutes is a long, so the product is computed in long.
        long minutes = App.isUserPro() ? getSavedIntItem(GenericConstants.SETTING_REC_TIME_LIMIT, 2)
                : GenericConstants.FREE_VID_MAX_LEN;
        return minutes * 60 * 1000;
    }
}
