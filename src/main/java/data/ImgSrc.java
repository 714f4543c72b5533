/*
 * Holds the image addresses shown for each pro-upgrade offer, one static string per locked
 * feature: filters, white balance, autofocus, time limit and scheduled recording.
 */
package data;

public class ImgSrc {

    /**
     * These fields are static but not final, so a reassignment anywhere changes what every later
     * reader sees.
     */
    public static String proVideoFilter = "http://offers.example/app/background-video-recorder/images/offers/get_pro_filters.jpg";
    public static String proWhiteBalance = "http://offers.example/app/background-video-recorder/images/offers/get_pro_white_balance.jpg";
    public static String proAutofocus = "http://offers.example/app/background-video-recorder/images/offers/get_pro_focus.jpg";
    public static String proTimelimit = "http://offers.example/app/background-video-recorder/images/offers/get_pro_time_limit.jpg";
    public static String proScheduled = "http://offers.example/app/background-video-recorder/images/offers/get_pro_cron_limit.jpg";
}
