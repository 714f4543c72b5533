/*
 * Static helpers for a video-recording app that turn raw values into display text and back. They
 * cover timestamps, durations, byte counts, "1"/"0" flags, number parsing and setting titles.
 * Several build on each other: getVidGroupInfo totals a group through getToatlTime (which calls
 * getFriendlyLength), getToatlMem (which calls getWellFormatedFileSize) and getGroupFavStatus.
 * Most text comes from string resources, reached through App.getAppCtx() or the cached ctx field.
 * Parsing helpers report bad input with a fallback value (null, 0 or NULL_INT_VALUE) instead of
 * throwing.
 */
package logic.helper;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.calrator.backgroundrecorder.R;

import data.App;
import data.CloudDataObj;
import data.GenericConstants;
import data.VideoGroupObj;
import data.VideoObj;

import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataFormatConverter {

    /**
     * Captured once when the class is first loaded, so the application context must already be
     * available at that moment; if it is null then, every getSettingTitleDescr call with a known
     * key fails.
     */
    private static Context ctx = App.getAppCtx();

    /**
     * A value of 0 means "no time recorded" and gives "unknown". Today's times show only the clock
     * after the localized "today at" text; other days show the month and day, then the quoted "at"
     * text padded by spaces, then HH:mm.
     */
    public static String getConvertedPretyDateString(long milis) {
        String str = "unknown";

        if (milis != 0) {
            if (DateUtils.isToday(milis)) {
                str = App.getAppCtx().getResources().getString(R.string.txt_today_at) + new SimpleDateFormat(" HH:mm", Locale.ENGLISH).format(new Date(milis));
            } else
                str = new SimpleDateFormat("MMM dd ' "+App.getAppCtx().getResources().getString(R.string.txt_at)+" ' HH:mm", Locale.ENGLISH).format(new Date(milis));
        }

        return str;
    }

    /**
     * Uses the device's default locale, unlike the ENGLISH-pinned formats above, so month names
     * follow the system language.
     */
    public static String getCurrentPretyDate() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("MMM-dd-HH:mm:ss").format(date);
    }

    /**
     * Elapsed milliseconds since the last recording start, or 0 when no start time is stored.
     */
    public static long getCurrentRecTime() {
        long time = 0;

        if (App.getLastStartRecTime() != 0) {
            time = System.currentTimeMillis() - App.getLastStartRecTime();
        }

        return time;
    }

    /**
     * Replaces any arguments already on the fragment with a one-entry bundle and returns the same
     * instance; Android rejects setArguments once the fragment's state has been saved, so call
     * this before adding it.
     */
    public static Fragment getFrgInstanceWithString(Fragment frgment, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        frgment.setArguments(bundle);
        return frgment;
    }

    public static String getFriendlyDate(Date date) {
        // Relative phrase such as "5 minutes ago", measured at one-second granularity from the
        // current time.
        CharSequence relation = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        return relation.toString();
    }

    /**
     * Peels off whole hours, then minutes, then seconds from the millisecond total, zero-padding
     * each single-digit part. Example: 3725000 ms gives 1 h, 2 min, 5 s and "01:02:05"; 65000 ms
     * gives "01:05".
     */
    public static String getFriendlyLength(long duration) {
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        duration -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        duration -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

        String duratText = "";

        if (hours != 0) {
            if (String.valueOf(hours).length() == 1) {
                duratText = duratText + "0";
            }
            duratText = duratText + hours + ":";
        }

        if (minutes != 0) {
            if (String.valueOf(minutes).length() == 1) {
                duratText = duratText + "0";
            }
            duratText = duratText + minutes + ":";
        }

        if (String.valueOf(seconds).length() == 1) {
            duratText = duratText + "0";
        }

        duratText = duratText + seconds;

        // Under a minute the text is rebuilt with a "00:" minutes prefix, so 5000 ms becomes
        // "00:05" and 0 ms becomes "00:00".
        if (hours == 0 && minutes == 0) {
            if (String.valueOf(seconds).length() == 1) {
                duratText = "00:0" + seconds;
            } else duratText = "00:" + seconds;
        }

        return duratText;
    }

    /**
     * An empty list leaves isSome false and yields "FAVORITE_NONE". A mix of favorites and
     * non-favorites yields "FAVORITE_SOME", and "FAVORITE_ALL" needs at least one favorite with no
     * exceptions.
     */
    public static String getGroupFavStatus(List<VideoObj> listVids) {
        boolean isSome = false;
        boolean isAll = true;

        for (VideoObj obj : listVids) {
            if (obj.isFavorite()) {
                isSome = true;
            } else isAll = false;
        }

        String status = "FAVORITE_NONE";
        if (isSome) status = "FAVORITE_SOME";
        if (isSome && isAll) status = "FAVORITE_ALL";

        return status;
    }

    /**
     * Walks the insertion order linearly until the counter reaches position. Positions that are
     * negative or not below the map size fall through and return null.
     */
    public static Map.Entry getKeyByPos(LinkedHashMap<String, Boolean> map, int position) {
        try {

            int counter = 0;
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                if (position == counter) {
                    return entry;
                }
                counter++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }


    /**
     * Returns null when Gson cannot parse the text, so callers must null-check.
     */
    public static CloudDataObj getObjFromJson(String json) {
        CloudDataObj obj = null;

        try {
            obj = new Gson().fromJson(json, CloudDataObj.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Centers a 150 dp image in half the screen width. The density is truncated to an int before
     * scaling, so 1.5 counts as 1. Example: width 1080 px and density 3 give 450 px, then (540 -
     * 450) / 2 = 45.
     */
    public static int getPaddingImgGroup() {
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        //convert to pixels
        int sizeImgPx = 150 * (int) App.getAppCtx().getResources().getDisplayMetrics().density;
        displayWidth = displayWidth / 2;

        int padding = (displayWidth - sizeImgPx) / 2;

        // A screen too narrow for the image falls back to a fixed 20 px.
        if (padding <= 0) padding = 20;

        return padding;
    }

    /**
     * Splits the total into days, hours, minutes and seconds by repeated subtraction. Zero or
     * negative input gives "unknown". Example: 90060000 ms gives the duration label, then "1d 1h
     * 1" plus the minute label.
     */
    public static String getPrettyDuration(long milliseconds) {
        String pretyDuration = "";

        if (milliseconds > 0) {
            long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
            milliseconds -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
            milliseconds -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
            milliseconds -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);


            pretyDuration = App.getAppCtx().getResources().getString(R.string.txt_duration) + " ";

            if (days > 0) pretyDuration = pretyDuration + days + "d ";

            // Hours appear when non-zero, and also as "0h" when days are present, so a day count
            // is never followed directly by minutes.
            if (days > 0 && hours == 0 || hours > 0)
                pretyDuration = pretyDuration + hours + "h ";

            if (minutes > 0)
                pretyDuration = pretyDuration + minutes + App.getAppCtx().getResources().getString(R.string.txt_min) + " ";


        } else {
            pretyDuration = "unknown";
        }

        return pretyDuration;
    }

    /**
     * Maps a settings key to its localized title and optional description; the second element is
     * null for keys without one. An unknown or null key returns null.
     */
    public static Pair<String, String> getSettingTitleDescr(String forKey) {

        if (forKey != null) {

            switch (forKey) {
                case "LANG":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_lang), null);
                case "BACK_SRTC":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_back_srtct), ctx.getResources().getString(R.string.txt_srtct_descr));
                case "FRONT_SRTC":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_front_srtct), ctx.getResources().getString(R.string.txt_srtct_descr));
                case "VIBRATE":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_vibrate), null);
                case "BEEP":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_beep), null);
                case "CHECK_BATERY":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_low_batery), ctx.getResources().getString(R.string.txt_low_batery_descr));
                case "REC_COMPLETE_NOTIFIC":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_notific_end), ctx.getResources().getString(R.string.txt_notific_end_descr));
                case "VID_QLTY":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_qlty), null);
                case "VID_ORIENT":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_orient), null);
                case "CAM_EFFECTS":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_efect), null);
                case "FLASH":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_flash), ctx.getResources().getString(R.string.txt_video_flash_descr));
                case "HAS_AUTOSTABILIZATION":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_autostabilizton), null);
                case "AUTOFOCUS_MODE":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_autofocus), null);
                case "AUDIO_SRC":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_audio), null);
                case "VID_WHITE_BALANCE":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_white), null);
                case "REC_TIME_LIMIT":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_rec_time_limit), ctx.getResources().getString(R.string.txt_video_rec_time_limit_descr));
                case "SETTING_REC_REPEAT":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_repeat), ctx.getResources().getString(R.string.txt_video_repeat_descr));
                case "SETTING_REC_MEM_LIMIT": {
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_video_rec_mem_limit), ctx.getResources().getString(R.string.txt_video_rec_mem_limit_descr));
                }
                case "VID_PREFIX": {
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_file_name), null);
                }
                case "UPLD_CLOUD":
                    return new Pair<String, String>(ctx.getResources().getString(R.string.txt_backup_upload), ctx.getResources().getString(R.string.txt_backup_upload_descr));
            }
        }

        return null;
    }

    /**
     * Sorts the given list in place, in descending order, and returns the same list. Dates go
     * newest first, sizes largest first and lengths longest first. An unmatched sort_by leaves the
     * order unchanged, and a null one throws from the string switch.
     */
    public static List<VideoObj> getSortedVideoItems(List<VideoObj> listCurrentVideoItems, String sort_by) {

        switch (sort_by) {
            case "date":
                Collections.sort(listCurrentVideoItems, new Comparator<VideoObj>() {
                    public int compare(final VideoObj object1, final VideoObj object2) {
                        if (object1.getDateCreated().equals(object2.getDateCreated())) return 0;
                        if (object1.getDateCreated().after(object2.getDateCreated()))
                            return -1;
                        else return 1;

                    }
                });
                break;
            case "size":
                Collections.sort(listCurrentVideoItems, new Comparator<VideoObj>() {
                    public int compare(final VideoObj object1, final VideoObj object2) {
                        if (object1.getMemBytes() == object2.getMemBytes()) return 0;
                        if (object1.getMemBytes() > object2.getMemBytes()) return -1;
                        else return 1;

                    }
                });
                break;
            case "len":
                Collections.sort(listCurrentVideoItems, new Comparator<VideoObj>() {
                    public int compare(final VideoObj object1, final VideoObj object2) {
                        if (object1.getTimeLength() == object2.getTimeLength()) return 0;
                        if (object1.getTimeLength() > object2.getTimeLength()) return -1;
                        else return 1;

                    }
                });
                break;
        }

        return listCurrentVideoItems;
    }

    /**
     * Same output as getConvertedPretyDateString except for the spacing inside the quoted "at"
     * literal: the space sits after the text rather than on both sides.
     */
    public static String getStartVideoPretyTime(long milis) {
        String str = "unknown";

        if (milis != 0) {
            if (DateUtils.isToday(milis)) {
                str = App.getAppCtx().getResources().getString(R.string.txt_today_at) + new SimpleDateFormat(" HH:mm", Locale.ENGLISH).format(new Date(milis));
            } else
                str = new SimpleDateFormat("MMM dd '" + App.getAppCtx().getResources().getString(R.string.txt_at) + " 'HH:mm", Locale.ENGLISH).format(new Date(milis));
        }

        return str;
    }

    /**
     * Produces the "1"/"0" flag form read back by isTrue and isTrueNullTrue.
     */
    public static String getStrFlagFromBool(boolean bool) {
        return bool ? "1" : "0";
    }

    /**
     * Sums byte counts into a long, then formats the total with getWellFormatedFileSize.
     */
    public static String getToatlMem(List<VideoObj> list) {
        long bytesTotal = 0;

        for (VideoObj videoObj : list) {
            bytesTotal = bytesTotal + videoObj.getMemBytes();
        }

        return getWellFormatedFileSize(bytesTotal);
    }

    /**
     * Sums lengths in milliseconds, then formats the total with getFriendlyLength.
     */
    public static String getToatlTime(List<VideoObj> list) {
        long duration = 0;

        for (VideoObj videoObj : list) {
            duration = duration + videoObj.getTimeLength();
        }

        return getFriendlyLength(duration);
    }

    /**
     * The list must be non-empty, since the last element supplies the start time and first-video
     * path; an empty list throws on get(-1).
     */
    public static VideoGroupObj getVidGroupInfo(List<VideoObj> list, String tk) {
        VideoGroupObj videoGroupObj = new VideoGroupObj();
        videoGroupObj.setListVids(list);
        videoGroupObj.setTk(tk);

        videoGroupObj.setStartTime(list.get(list.size() - 1).getDateCreatedMilis());

        videoGroupObj.setFirstVidPath(list.get(list.size() - 1).getFullPath());
        videoGroupObj.setTotalLen(getToatlTime(list));
        videoGroupObj.setTotalMem(getToatlMem(list));
        videoGroupObj.setFavStatus(getGroupFavStatus(videoGroupObj.getListVids()));

        return videoGroupObj;
    }

    /**
     * Chooses the largest unit whose value is strictly above 1, with two decimals. Example: 1536
     * bytes gives "1.50 KB", while exactly 1024 stays "1024.00 Bytes".
     */
    public static String getWellFormatedFileSize(long size) {

        double kb = size / 1024d;
        double mb = kb / 1024d;
        double gb = mb / 1024d;
        double tb = gb / 1024d;

        DecimalFormat df = new DecimalFormat("0.00");
        String str = df.format(size) + " Bytes";

        if (tb > 1) {
            str = df.format(tb).concat(" TB");
        } else if (gb > 1) {
            str = df.format(gb).concat(" GB");
        } else if (mb > 1) {
            str = df.format(mb).concat(" MB");
        } else if (kb > 1) {
            str = df.format(kb).concat(" KB");
        }

        return str;
    }

    public static boolean isTrue(String str) {
        return str != null && str.equals("1");
    }

    /**
     * Unlike isTrue, a missing value counts as true, so an unset flag defaults to on.
     */
    public static boolean isTrueNullTrue(String str) {
        return str == null || str.equals("1");
    }

    /**
     * Rounds up to one decimal and forces a trailing ".0" on whole results. Example: 2.01 gives
     * "2.1" and 3.0 gives "3" then "3.0".
     */
    public static String roundFloat(float fl) {
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.CEILING);
        String res = df.format(fl);
        if (res.length() == 1) res = res + ".0";

        return res;
    }

    /**
     * Decodes percent escapes, and '+' as a space, before parsing. Null or malformed escapes
     * return null.
     */
    public static Uri safeConvertUrlToUri(String url) {
        Uri uri = null;

        try {
            uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    public static int safeParseToInt(String str) {
        // NULL_INT_VALUE is returned for null, empty or unparsable text, so it cannot be told apart
        // from a parsed -123.
        int value = GenericConstants.NULL_INT_VALUE;

        if (!Security.isEmptyOrNull(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * Null, empty or unparsable text all give 0, so a failure cannot be told apart from a real
     * zero.
     */
    public static long safeParseToLong(String str) {
        long value = 0;

        if (!Security.isEmptyOrNull(str)) {
            try {
                value = Long.parseLong(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Reverses a List.toString() form by removing brackets and every space, then splitting on
     * commas. Example: "[a, b]" gives ["a", "b"]. An empty string gives one empty element, and
     * spaces inside items are lost too.
     */
    public static List<String> undoListToStr(String str) {
        List<String> list = new ArrayList<>();

        if (str != null) {
            String values = str.replace("[", "");
            values = values.replace("]", "");
            values = values.replaceAll(" ", "");

            String[] splitValues = values.split(",");

            Collections.addAll(list, splitValues);
        }


        return list;
    }

}
