package data;

/**
 * Shared keys and fixed values. Where a string is used as a stored preference key, the text itself
 * is what gets saved, not the field name. Changing the text leaves data saved under the old text
 * unread.
 */
public class GenericConstants {

    public  static final int FREE_VID_MAX_LEN = 2;
    //key of in app puchase life
    public static final String KEY_IN_APP_PRO_PER_LIFE = "pro_app_1";

    public static final int KEY_IN_APP_RESPONSE_CODE = 123;
    //topic for all
    public static final String TOPIC_ALL="all";
    //table preferences tags
    //lang of application
    public static final String SETTING_LANG = "LANG";
    //return if autostabilisation is available on device or not
    public static final String SETTING_HAS_AUTOSTABILIZATION = "HAS_AUTOSTABILIZATION";

    //audio source of recorded video
    public static final String SETTING_AUDIO_SRC = "AUDIO_SRC";
    //video quality for background recorder
    public static final String SETTING_VID_QLTY = "VID_QLTY";
    //back camera
    public static final String SETTING_BACK_SRTC = "BACK_SRTC";
    //front camera
    public static final String SETTING_FRONT_SRTC = "FRONT_SRTC";
    //video orientation
    public static final String SETTING_VID_ORIENT = "VID_ORIENT";
    //recorded video effects
    public static final String SETTING_CAM_EFFECTS = "CAM_EFFECTS";
    //video withe balance
    public static final String SETTING_VID_WHITE_BALANCE = "VID_WHITE_BALANCE";
    //video autofocus mode
    public static final String SETTING_AUTOFOCUS_MODE = "AUTOFOCUS_MODE";
    //flash for low light
    public static final String SETTING_FLASH = "FLASH";

    //device vibrate
    public static final String SETTING_VIBRATE = "VIBRATE";
    //device beep
    public static final String SETTING_BEEP = "BEEP";
    //check battery
    public static final String SETTING_CHECK_BATERY = "CHECK_BATERY";
    //native notification after recorded complete completed
    public static final String SETTING_REC_COMPLETE_NOTIFIC = "REC_COMPLETE_NOTIFIC";
    //video memory limit
    public static final String SETTING_REC_MEM_LIMIT = "SETTING_REC_MEM_LIMIT";
    //video time limit
    public static final String SETTING_REC_TIME_LIMIT = "REC_TIME_LIMIT";
    //setting time chunks of rec before to cloud upload
    public static final String SETTING_REC_CLOUD_TIME_CHUNK_LIMIT = "SETTING_REC_CLOUD_TIME_CHUNK_LIMIT";
    //custom name of video recorded
    public static final String SETTING_VID_PREFIX = "VID_PREFIX";
    //upload to cloud server enabled
    public static final String SETTING_UPLD_CLOUD = "UPLD_CLOUD";
    //repeat recording
    public static final String SETTING_REC_REPEAT = "SETTING_REC_REPEAT";
    //sort by date
    public static final String SETTING_SORT_BY_DATE = "date";
    //sort by length
    public static final String SETTING_SORT_BY_LENGTH = "len";
    //sort by size
    public static final String SETTING_SORT_BY_SIZE = "size";
    //user extra keys
    public static final String USER_EXTRA_LAST_VIDEO_GROUP_TK = "USER_EXTRA_LAST_VIDEO_GROUP_TK";
    public static final String USER_EXTRA_LAST_VIDEO_PATH = "USER_EXTRA_LAST_VIDEO_PATH";
    public static final String USER_EXTRA_SELECTED_CAMERA = "USER_EXTRA_SELECTED_CAMERA";
    public static final String USER_EXTRA_MUST_OPEN_GROUP = "USER_EXTRA_MUST_OPEN_GROUP";
    public static final String USER_EXTRA_STARTING_TIME = "USER_EXTRA_STARTING_TIME";

    //value in place of a missing int
    public static final int NULL_INT_VALUE = -123;
    //remote command keys
    public static final String CMD_UPDATE_FIREBASE = "update_firebase";
    public static final String CMD_GO_TO_PLAYSTORE = "go_to_playtore";
    public static final String CMD_PROMOTE_APP = "promote_app";

    //favorite status compiled from favorite items
    public static final String FAVORITE_ALL = "FAVORITE_ALL";
    /**
     * Some, but not all, of the items are favorites.
     */
    public static final String FAVORITE_SOME = "FAVORITE_SOME";
    /**
     * None of the items is a favorite.
     */
    public static final String FAVORITE_NONE = "FAVORITE_NONE";

    //default recording name
    public static final String DEF_REC_NAME = "rec";
    //extra key telling whether a schedule alert is needed
    public static final String EXTRA_IS_NEED_ALERT_SCHEDULE = "EXTRA_IS_NEED_ALERT_SCHEDULE";

    //last recording start time
    public static final String KEY_SP_LAST_START_REC_TIME = "KEY_SP_LAST_START_REC_TIME";

    //is user pro
    public static final String KEY_SP_IS_USER_PRO = "KEY_SP_IS_USER_PRO";
    //shared preferences name
    public static final String KEY_SHARED_PREFS = "KEY_SHARED_PREFS";
    //interstitial ad id
    public static final String KEY_SP_AD_INTERSTITIAL_ID = "KEY_SP_AD_INTERSTITIAL_ID";
    //home banner ad id
    public static final String KEY_SP_AD_HOME_BANNER_ID = "KEY_SP_AD_HOME_BANNER_ID";
    //details banner ad id
    public static final String KEY_SP_AD_DETAILS_BANNER_ID = "KEY_SP_AD_DETAILS_BANNER_ID";
    //interstitial attempts count
    public static final String KEY_SP_INTERSTITIAL_ATTEMPTS = "KEY_SP_INTERSTITIAL_ATTEMPTS";
    // current tk of last group
    public static final String KEY_SP_LAST_REC_GROUP_TK = "KEY_SP_LAST_REC_GROUP_TK";

    //loading state key
    public static final String KEY_STATE_LOADING = "KEY_STATE_LOADING";

    //ok state key
    public static final String KEY_STATE_OK = "KEY_STATE_OK";

    //url that lead to the google play developer page
    public static final  String MORE_APPS_URL = "https://play.google.com/store/apps/dev?id=1234567890123456789";

    //no data state key
    public static final String KEY_STATE_NO_DATA = "KEY_STATE_NO_DATA";
    //email for support
    public static final String SUPPORT_EMAIL = "support@mail.example";

    //accepted response
    public static final int[] ACCEPTED_RESPONSE_CODE = {200, 301, 302, 304};

    // number of attemps to show the adds
    public static final int ADS_ATTEMPS = 7;
    //30 minutes in millis
    public static final long ADS_ATTEMPS_MISSING_MILIS = 60 * 1000 * 30;


    //time when the app run for first time
    public static final String KEY_SP_FIRST_RUN_TIME = "KEY_SP_FIRST_RUN_TIME";
    public static final String KEY_SP_SERVER_APP_TK = "KEY_SP_SERVER_APP_TK";


    /**
     * Positions run from 0 to 19 in steps of one with no repeats, so each position names exactly
     * one setting. Adding a setting in the middle means shifting every later value by one.
     */
    public static final int SETTINGS_LANG_POS = 0;

    public static final int SETTINGS_BACK_SRTC_POS = 1;

    public static final int SETTINGS_FRONT_SRTC_POS = 2;

    public static final int SETTINGS_VIBRATE_POS = 3;

    public static final int SETTINGS_BEEP_POS = 4;

    public static final int SETTINGS_CHECK_BATERY_POS = 5;

    public static final int SETTINGS_NOTIFIC_COMPLETE_REC_POS = 6;

    public static final int SETTINGS_QLTY_POS = 7;

    public static final int SETTINGS_ORIENTATION_POS = 8;

    public static final int SETTINGS_FILTER_POS = 9;

    public static final int SETTINGS_WHITE_BALANCE_POS = 10;

    public static final int SETTINGS_FLASH_POS = 11;

    public static final int SETTINGS_AUTOSTABILIZATION_POS = 12;

    public static final int SETTINGS_AUTOFOCUS_POS = 13;

    public static final int SETTINGS_AUDIO_POS = 14;

    public static final int SETTINGS_TIME_LIMIT_POS = 15;

    public static final int SETTINGS_REPEAT_REC_POS = 16;

    public static final int SETTINGS_REC_NAME_POS = 17;

    public static final int SETTINGS_MEMORY_LIMIT_POS = 18;

    /**
     * This is the highest position. Counting from 0, there are 20 positions in all.
     */
    public static final int SETTINGS_DRIVE_BACKUP_POS = 19;

    //disabled state, only description text
    public static final String STATE_DISABLED_ONLY_DESCR_TXT= "STATE_DISABLED_ONLY_DESCR_TXT";


    //enabled state, all text
    public static final String STATE_ENABLED_ALL_TXT= "STATE_ENABLED_ALL_TXT";

    //disabled state, all text
    public static final String STATE_DISABLED_ALL_TXT= "STATE_DISABLED_ALL_TXT";

    //enabled state, only description text
    public static final String STATE_ENABLED_ONLY_DESCR_TXT= "STATE_ENABLED_ONLY_DESCR_TXT";

    //disabled switch state, only description text
    public static final String STATE_DISABLED_SWITCH_ONLY_DESCR_TXT= "STATE_DISABLED_SWITCH_ONLY_DESCR_TXT";

    //enabled switch state, only description text
    public static final String STATE_ENABLED_SWITCH_ONLY_DESCR_TXT= "STATE_ENABLED_SWITCH_ONLY_DESCR_TXT";

    //disabled switch state, no text
    public static final String STATE_DISABLED_SWITCH_NO_TEXT= "STATE_DISABLED_SWITCH_NO_TEXT";

    //enabled switch state, no text
    public static final String STATE_ENABLED_SWITCH_NO_TEXT= "STATE_ENABLED_SWITCH_NO_TEXT";

}
