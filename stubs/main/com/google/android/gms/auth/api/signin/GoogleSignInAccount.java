// Stand-in for Google Sign-In's account (the Google account a user signed in with), which can't be had here: holds the account's e-mail.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mEmail;

    GoogleSignInAccount(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
