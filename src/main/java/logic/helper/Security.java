package logic.helper;

import android.content.res.Configuration;
import android.content.res.Resources;

import data.App;
import data.GenericConstants;

import java.util.Locale;

/**
 * First-run time for the free ad period, the app's language and a text check.
 */
public class Security {

    /**
     * Keeps the time of the first run; later calls leave it as it is.
     */
    public static void storeFirstRunTime() {
        if (App.getFirstRunTime() == 0)
            App.setFirstRunTime(System.currentTimeMillis());
    }

    /**
     * True once ADS_ATTEMPS_MISSING_MILIS have passed since the first run.
     */
    public static boolean isPassedFreeAdPeriod() {
        return System.currentTimeMillis() - App.getFirstRunTime() > GenericConstants.ADS_ATTEMPS_MISSING_MILIS;
    }

    /**
     * Sets the language code's locale for the app's resources.
     */
    public static void changeLangue(String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources res = App.getAppCtx().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().isEmpty();
    }
}
