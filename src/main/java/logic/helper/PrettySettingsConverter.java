/*
 * Maps a stored setting value to display text, and getPrettySetting picks the converter by setting
 * key. Language codes become the language's own name, numeric video-quality and audio-source ids
 * become fixed labels, and orientation, time and memory values get a unit added. A value with no
 * matching label is returned as stored.
 */
package logic.helper;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.util.Locale;

/**
 * Turns stored setting values into words for the settings screen and its option dialogs.
 */
public class PrettySettingsConverter {

    /**
     * The language's own name, e.g. "English" for "en".
     */
    public static String getPrettyLang(String langCode) {
        if (Security.isEmptyOrNull(langCode))
            return "";
        // Both the name and its capitalisation use the language itself, e.g. "es" gives "español"
        // and then "Español".
        Locale locale = new Locale(langCode);
        String name = locale.getDisplayLanguage(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    public static String getPrettyVidQlty(String quality) {
        // The stored text is parsed to an int and matched against CamcorderProfile's quality
        // constants; a value matching none of them falls through and is shown as the stored text.
        switch (DataFormatConverter.safeParseToInt(quality)) {
            case CamcorderProfile.QUALITY_LOW:
                return "Lowest";
            case CamcorderProfile.QUALITY_HIGH:
                return "Highest";
            case CamcorderProfile.QUALITY_QCIF:
                return "QCIF (176 x 144)";
            case CamcorderProfile.QUALITY_CIF:
                return "CIF (352 x 288)";
            case CamcorderProfile.QUALITY_480P:
                return "480p";
            case CamcorderProfile.QUALITY_720P:
                return "720p HD";
            case CamcorderProfile.QUALITY_1080P:
                return "1080p Full HD";
            case CamcorderProfile.QUALITY_QVGA:
                return "QVGA (320 x 240)";
            case CamcorderProfile.QUALITY_2160P:
                return "2160p 4K";
        }
        return quality;
    }

    /**
     * -1 leaves the orientation to the camera; other values are degrees.
     */
    public static String getPrettyVidOrient(String orientation) {
        // Compared as text, so only the exact string "-1" is automatic; "90" becomes "90°".
        if ("-1".equals(orientation))
            return "Automatic";
        return orientation + "°";
    }

    public static String getPrettyAudioQlty(String audioSource) {
        // Matched against MediaRecorder.AudioSource constants in the same way; an unknown source
        // is shown as the stored text.
        switch (DataFormatConverter.safeParseToInt(audioSource)) {
            case MediaRecorder.AudioSource.DEFAULT:
                return "Default";
            case MediaRecorder.AudioSource.MIC:
                return "Microphone";
            case MediaRecorder.AudioSource.CAMCORDER:
                return "Camcorder microphone";
            case MediaRecorder.AudioSource.VOICE_RECOGNITION:
                return "Voice recognition";
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                return "Voice communication";
        }
        return audioSource;
    }

    public static String getPrettyRecTimeLimit(String minutes) {
        // e.g. "15" gives "15 min".
        return minutes + " min";
    }

    public static String getPrettyRecMemLimit(String percent) {
        // e.g. "50" gives "50% of the free space".
        return percent + "% of the free space";
    }

    /**
     * Words for one option of the given setting key; a null or other key shows the value as it is.
     */
    public static String getPrettySetting(String value, String type) {
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (type == null)
            return value;
        // Keys are matched exactly, case included, so any other spelling returns the value
        // unchanged.
        switch (type) {
            case "LANG":
                return getPrettyLang(value);
            case "VID_QLTY":
                return getPrettyVidQlty(value);
            case "VID_ORIENT":
                return getPrettyVidOrient(value);
            case "AUDIO_SRC":
                return getPrettyAudioQlty(value);
            case "REC_TIME_LIMIT":
                return getPrettyRecTimeLimit(value);
            case "SETTING_REC_MEM_LIMIT":
                return getPrettyRecMemLimit(value);
        }
        return value;
    }
}
