/*
 * Static helpers that report whether the device has a usable network and whether a response code
 * is in the accepted list held by GenericConstants.
 */
package logic.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import data.App;
import data.GenericConstants;

public class NetworkState {
    /**
     * Captured once when the class loads, so App.getAppCtx() must already return a context by the
     * first use.
     */
    private static Context mAppCtx = App.getAppCtx();

    public static boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mAppCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as available; with no active network the null check returns
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isResponseCodeOk(int responseCode) {
        // Linear scan that returns true on the first match; an empty list or no match gives false.
        for (int i = 0; i <GenericConstants.ACCEPTED_RESPONSE_CODE.length; i++) {
            if (responseCode==GenericConstants.ACCEPTED_RESPONSE_CODE[i]) {
                return true;
            }
        }
        return false;

    }
}
