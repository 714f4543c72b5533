// Stand-in for Google Sign-In (signs the user in with a Google account and remembers the last one), which can't be had here: the account that SignInActivity signed in is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GoogleSignIn {

    private static final String PREFS = "google_sign_in_standin";
    private static final String KEY_EMAIL = "email";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * The account signed in last, or null before any sign-in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = getPrefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    static void storeAccount(Context context, String email) {
        getPrefs(context).edit().putString(KEY_EMAIL, email).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
