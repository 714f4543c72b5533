/*
 * Holds process-wide ad unit ids, timestamps, counters, a pro flag, a group image margin, a
 * payment helper and a temporary settings list in static fields. Setters of the persisted values
 * write both the field and a SharedPrefs entry. Their getters return the field while it holds a
 * non-default value (non-null, non-zero or true) and otherwise read the preference without caching
 * it. onCreate stores the application context in mContext, which the ad-id getters need for their
 * string-resource fallback, so they must not run before the Application is created.
 */
package data;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.calrator.backgroundrecorder.R;

import java.util.List;

import logic.helper.DataFormatConverter;
import logic.payment.util.IabHelper;

public class App extends Application {

	public static String AD_HOME_BANNER_ID;
	public static String AD_DETAILS_BANNER_ID;
	public static String AD_INTERSTITIAL_ID;
	public static long FIRST_RUN_TIME;
	public static boolean IS_USER_PRO;
	public static long LAST_START_REC_TIME;
	public static String LAST_REC_GROUP_TK;
	public static int INTERSTITIAL_ATTEMPTS;
	public static int GROUP_IMG_MARGIN_PX;

	private static Context mContext;

	/**
	 * Falls back from the field to the stored preference and, if that yields null, to the
	 * details_page_banner_id string resource; nothing is cached, so every call while the field is
	 * null repeats the lookup.
	 */
	public static String getAdDetailsBannerId() {
		if (AD_DETAILS_BANNER_ID != null) {
			return (AD_DETAILS_BANNER_ID);
		} else {
			String val = SharedPrefs
					.getSharedPrefsString("KEY_SP_AD_DETAILS_BANNER_ID");
			if (val == null) {
				val = mContext.getResources().getString(
						R.string.details_page_banner_id);
			}
			return val;
		}
	}

	/**
	 * Same fallback chain as getAdDetailsBannerId, with the home banner preference and resource.
	 */
	public static String getAdHomeBannerId() {
		if (AD_HOME_BANNER_ID != null) {
			return (AD_HOME_BANNER_ID);
		} else {
			String val = SharedPrefs
					.getSharedPrefsString("KEY_SP_AD_HOME_BANNER_ID");
			if (val == null) {
				val = mContext.getResources().getString(
						R.string.home_page_banner_id);
			}
			return val;
		}
	}

	public static String getAdInterstitialId() {
		if (AD_INTERSTITIAL_ID != null) {
			return (AD_INTERSTITIAL_ID);
		} else {
			String val = SharedPrefs
					.getSharedPrefsString("KEY_SP_AD_INTERSTITIAL_ID");
			if (val == null) {
				val = mContext.getResources().getString(
						R.string.interstitial_id);
			}
			return val;
		}
	}

	public static Context getAppCtx() {
		return mContext;
	}

	/**
	 * Example: in a fresh process FIRST_RUN_TIME is 0, so the stored value is returned; after
	 * setFirstRunTime the field answers directly.
	 */
	public static long getFirstRunTime() {
		if (FIRST_RUN_TIME == 0) {
			return SharedPrefs.getSharedPrefsLong("KEY_SP_FIRST_RUN_TIME");
		}

		return FIRST_RUN_TIME;
	}
	
	/**
	 * Computed once via DataFormatConverter and kept in memory only; a computed 0 is recomputed on
	 * every call.
	 */
	public static int getGroupImgMarginPx(){
		if (GROUP_IMG_MARGIN_PX != 0) {
			return GROUP_IMG_MARGIN_PX;
		}else{
			GROUP_IMG_MARGIN_PX =  DataFormatConverter.getPaddingImgGroup();
			return GROUP_IMG_MARGIN_PX;
		}
	}

	public static int getInterstitialAttempts() {
		if (INTERSTITIAL_ATTEMPTS == 0) {
			return SharedPrefs.getSharedPrefsInt("KEY_SP_INTERSTITIAL_ATTEMPTS");
		}

		return INTERSTITIAL_ATTEMPTS;
	}

	public static String getLastRecGroupTk() {
		if (LAST_REC_GROUP_TK == null) {
			return SharedPrefs
					.getSharedPrefsString("KEY_SP_LAST_REC_GROUP_TK");
		}
		return LAST_REC_GROUP_TK;
	}

	public static long getLastStartRecTime() {
		if (LAST_START_REC_TIME == 0) {
			return SharedPrefs
					.getSharedPrefsLong("KEY_SP_LAST_START_REC_TIME");
		}
		return LAST_START_REC_TIME;
	}

	public static IabHelper getPaymentHelper() {
		return (PAYMENT_HELPER);
	}

	/**
	 * Memory only; never written to SharedPrefs here.
	 */
	private static List<SettingsObj> settingsTemp;

	public static List<SettingsObj> getSettingsTemp() {
		return settingsTemp;
	}

	/**
	 * A true field answers at once; a false one defers to the stored value, so setIsUserPro(false)
	 * is needed to make both read false.
	 */
	public static boolean isUserPro() {
		if (IS_USER_PRO) {
			return (IS_USER_PRO);
		} else {
			return SharedPrefs.getSharedPrefsBool("KEY_SP_IS_USER_PRO");
		}

	}

	public static void setAdDetailsBannerId(String val) {
		AD_DETAILS_BANNER_ID = val;
		SharedPrefs.setSharedPrefsString(
				"KEY_SP_AD_DETAILS_BANNER_ID", val);
	}

	public static void setAdHomeBannerId(String val) {
		AD_HOME_BANNER_ID = val;
		SharedPrefs.setSharedPrefsString("KEY_SP_AD_HOME_BANNER_ID",
				val);
	}

	public static void setAdInterstitialId(String val) {
		AD_INTERSTITIAL_ID = val;
		SharedPrefs.setSharedPrefsString("KEY_SP_AD_INTERSTITIAL_ID",
				val);
	}

	public static void setFirstRunTime(long i) {
		FIRST_RUN_TIME = i;
		SharedPrefs.setSharedPrefsLong("KEY_SP_FIRST_RUN_TIME", i);

	}
	
	public static void setGroupImgMarginPx(int _val) {
		GROUP_IMG_MARGIN_PX=_val;
	}

	public static void setInterstitialAttempts(int i) {
		INTERSTITIAL_ATTEMPTS = i;
		SharedPrefs.setSharedPrefsInt("KEY_SP_INTERSTITIAL_ATTEMPTS", i);
	}

	public static void setIsUserPro(boolean b) {
		IS_USER_PRO = b;
		SharedPrefs.setSharedPrefsBool("KEY_SP_IS_USER_PRO", b);
	}

	public static void setLastRecGroupTk(String val) {
		LAST_REC_GROUP_TK = val;
		SharedPrefs.setSharedPrefsString("KEY_SP_LAST_REC_GROUP_TK", val);
	}

	public static void setLastStartRecTime(long i) {
		LAST_START_REC_TIME = i;
		SharedPrefs.setSharedPrefsLong("KEY_SP_LAST_START_REC_TIME", i);
	}

	public static void setPaymentHelper(IabHelper mHelper) {
		PAYMENT_HELPER = mHelper;
	}

	public static void setSettingsTemp(List<SettingsObj> _settingsTemp) {
		settingsTemp = _settingsTemp;
	}

	public static IabHelper PAYMENT_HELPER;

	@Override
	public void onCreate() {
		super.onCreate();

		// Every resource fallback above depends on this assignment.
		mContext = getApplicationContext();
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			/** Replace the VM policy with an empty one */
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

	}

}
