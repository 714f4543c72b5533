// Stand-in for Google Sign-In's client (starts the Google account sign-in screen), which can't be had here: its sign-in screen is SignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    public Intent getSignInIntent() {
        return new Intent(mContext, SignInActivity.class);
    }
}
