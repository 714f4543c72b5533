// Stand-in for Firebase's FirebaseInstanceIdService (a service told when the registration token changes), which can't be had here: a plain service with an empty onTokenRefresh hook.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
