package logic.push_notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Handles token refreshes and subscribes the device to the "all" topic.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Subscribe to the broadcast topic only once a token exists.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            // subscribe to the topic "all"
            FirebaseMessaging.getInstance().subscribeToTopic("all");

        }
        // Runs even when the token is null.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Placeholder for sending the token to a server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
