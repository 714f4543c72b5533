// Stand-in for Google Sign-In's sign-in screen (the user picks a Google account), which can't be had here: it signs in this device's local account at once and returns RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.storeAccount(this, "user@" + getPackageName());
        setResult(RESULT_OK);
        finish();
    }
}
