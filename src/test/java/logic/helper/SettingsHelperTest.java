/*
 * Checks four things in SettingsHelper: the settings list built from the host's camera, the typed
 * readers over App's cached settings, the recording time limit for free and paid users, and
 * PrettySettingsConverter's display text. Most tests first fill the cache with chosen key/value
 * pairs, then read them back through the helper.
 */
package logic.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.App;
import data.GenericConstants;
import data.SettingsObj;
import host.AppTestBase;

public class SettingsHelperTest extends AppTestBase {

    @Test
    public void cameraSettingsHoldEveryPositionWithWhatTheBackCameraOffers() {
        List<SettingsObj> settings = SettingsHelper.getSysCameraSupportedSettings();

        // The array is indexed by order position, so each setting must sit at its own place among
        // the 20 positions, and each must be supported on this phone.
        String[] keyAt = {"LANG", "BACK_SRTC", "FRONT_SRTC", "VIBRATE", "BEEP", "CHECK_BATERY",
                "REC_COMPLETE_NOTIFIC", "VID_QLTY", "VID_ORIENT", "CAM_EFFECTS", "VID_WHITE_BALANCE", "FLASH",
                "HAS_AUTOSTABILIZATION", "AUTOFOCUS_MODE", "AUDIO_SRC", "REC_TIME_LIMIT", "SETTING_REC_REPEAT",
                "VID_PREFIX", "SETTING_REC_MEM_LIMIT", "UPLD_CLOUD"};
        assertEquals(20, settings.size());
        for (SettingsObj obj : settings) {
            assertEquals(keyAt[obj.getOrederPos()], obj.getSysKey());
            assertTrue(obj.getSysKey(), obj.isSupported());
        }
        assertEquals(Arrays.asList("none", "mono", "negative", "sepia"), valuesOf(settings, "CAM_EFFECTS"));
        assertEquals(Arrays.asList("auto", "incandescent", "daylight", "cloudy-daylight"), valuesOf(settings, "VID_WHITE_BALANCE"));
        assertEquals(Arrays.asList("auto", "continuous-video", "infinity"), valuesOf(settings, "AUTOFOCUS_MODE"));
        // the camcorder profiles of the phone: LOW, HIGH, 480P, 720P, 1080P
        assertEquals(Arrays.asList("0", "1", "4", "5", "6"), valuesOf(settings, "VID_QLTY"));
        assertEquals(Arrays.asList("25", "50", "75", "95"), valuesOf(settings, "SETTING_REC_MEM_LIMIT"));

        ShadowCamera.clearCameraInfo();
        // With no camera info at all, the method returns null rather than an empty list.
        assertNull(SettingsHelper.getSysCameraSupportedSettings());
    }

    @Test
    public void savedItemsReadFlagsNumbersAndTextElseTheDefault() {
        // The values test parsing: "0", "1" and "true" as flags, the non-numeric "mic" read as a
        // number, a blank prefix, and plain text.
        cache("VIBRATE", "0", "BEEP", "1", "FLASH", "true", "VID_QLTY", "5", "AUDIO_SRC", "mic",
                "VID_PREFIX", " ", "LANG", "de");

        assertFalse(SettingsHelper.getSavedBoolItem("VIBRATE", true));
        assertTrue(SettingsHelper.getSavedBoolItem("BEEP", false));
        assertTrue(SettingsHelper.getSavedBoolItem("FLASH", true));
        // UPLD_CLOUD is not cached, so the given default comes back.
        assertFalse(SettingsHelper.getSavedBoolItem("UPLD_CLOUD", false));
        assertEquals(5, SettingsHelper.getSavedIntItem("VID_QLTY", 1));
        // "mic" is not a number, so the default 5 is returned.
        assertEquals(5, SettingsHelper.getSavedIntItem("AUDIO_SRC", 5));
        assertEquals(-1, SettingsHelper.getSavedIntItem("VID_ORIENT", -1));
        // A prefix of only whitespace is treated as missing, so the default applies.
        assertEquals("rec", SettingsHelper.getSavedStrItem("VID_PREFIX", "rec"));
        assertEquals("de", SettingsHelper.getSavedStrItem("LANG", "en"));
        assertEquals("50", SettingsHelper.getSavedStrItem("SETTING_REC_MEM_LIMIT", "50"));
    }

    @Test
    public void recTimeIsTheChosenMinutesOnlyForAPaidUser() {
        cache("REC_TIME_LIMIT", "10");
        // A free user gets FREE_VID_MAX_LEN minutes in milliseconds, whatever was chosen. Once
        // paid, the chosen 10 minutes gives 600000 ms.
        assertEquals(GenericConstants.FREE_VID_MAX_LEN * 60_000L, SettingsHelper.getSavedRecTime());

        App.setIsUserPro(true);
        assertEquals(10 * 60_000L, SettingsHelper.getSavedRecTime());
    }

    @Test
    public void prettySettingShowsTheValueAsItIsForANullType() {
        assertEquals("5", PrettySettingsConverter.getPrettySetting("5", null));
        // VID_QLTY value 5 is the 720P camcorder profile from the list above.
        assertEquals("720p HD", PrettySettingsConverter.getPrettySetting("5", "VID_QLTY"));
    }

    /** App's cached settings holding the given key, value pairs. */
    private static void cache(String... keyValues) {
        // Pairs get order positions 0, 1, 2 and so on. For example, ("VIBRATE","0","BEEP","1")
        // gives positions 0 and 1. An odd count of arguments throws
        // ArrayIndexOutOfBoundsException.
        List<SettingsObj> settings = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            SettingsObj obj = new SettingsObj(i / 2, keyValues[i], null);
            obj.setSelectedValue(keyValues[i + 1]);
            settings.add(obj);
        }
        App.setSettingsTemp(settings);
    }

    private static List<String> valuesOf(List<SettingsObj> settings, String key) {
        for (SettingsObj obj : settings)
            if (key.equals(obj.getSysKey()))
                return obj.getAllValues();
        // A missing key returns null, which fails the list comparison in the caller.
        return null;
    }
}
