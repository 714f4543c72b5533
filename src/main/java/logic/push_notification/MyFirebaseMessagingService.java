package logic.push_notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calrator.backgroundrecorder.R;

import data.App;
import data.CloudDataObj;

import logic.ads.CustomizeAds;
import logic.helper.DataFormatConverter;

import view.activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static context taken when the class loads; used for resources and the package name.
     */
    private static Context mAppCtx = App.getAppCtx();

    /**
     * Called when message is received.
     *
     * @param remMessage received message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remMessage) {
        // handle the data payload
        if (remMessage.getData().size() > 0) {

            // The data map's text is handed to the converter; a null result skips all data
            // handling, but a notification payload is still shown below.
            CloudDataObj cloudDataObj = DataFormatConverter.getObjFromJson(remMessage.getData().toString());
            if (cloudDataObj != null) {
                if (cloudDataObj.getUserNotification() != null) {
                    //check if it is method of rating and send him to app page when onlicking on notification
                    if (cloudDataObj.getToDo() != null && cloudDataObj.getToDo().equals("go_to_playtore"))
                        sendNotification(cloudDataObj.getUserNotification().getNotificId(), cloudDataObj.getUserNotification().getSenderName(), cloudDataObj.getUserNotification().getText(), DataFormatConverter.safeConvertUrlToUri("https://play.google.com/store/apps/details?id=" + mAppCtx.getPackageName()));
                        //check if it is method of promoting application and send him to app page when onlicking on notification
                    else if (cloudDataObj.getToDo() != null && cloudDataObj.getToDo().equals("promote_app"))
                        sendNotification(cloudDataObj.getUserNotification().getNotificId(), cloudDataObj.getUserNotification().getSenderName(), cloudDataObj.getUserNotification().getText(), DataFormatConverter.safeConvertUrlToUri(cloudDataObj.getPromoLink()));
                    else
                        sendNotification(cloudDataObj.getUserNotification().getNotificId(), cloudDataObj.getUserNotification().getSenderName(), cloudDataObj.getUserNotification().getText(), null);
                }

                if (cloudDataObj.getToDo() != null) {

                    switch (cloudDataObj.getToDo())

                    {
                        case "update_firebase":
                            //update ads  id on remote location
                            CustomizeAds.updateIds(cloudDataObj.getAdsUpdate());
                            break;
                    }
                }
            }
        }

        // Check if message contains a notification payload.
        if (remMessage.getNotification() != null)
            sendNotification(1, mAppCtx.getResources().getString(R.string.app_name), remMessage.getNotification().getBody(), null);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    void sendNotification(int notificationId, String senderName, String incomingMessage, Uri intenUri) {
        // Built on every call but used only when no URI is given; CLEAR_TOP clears activities
        // above an existing MainActivity instead of stacking a new copy.
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent;
        // With a URI, a tap fires ACTION_VIEW on it, so whatever app handles that URI opens it.
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        if (intenUri != null) {
            Intent browser = new Intent(Intent.ACTION_VIEW, intenUri);
            // The request code is taken from the clock; both branches derive it the same way.
            contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() / 1000,
                    browser, PendingIntent.FLAG_ONE_SHOT);
        } else {
            contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() / 1000, mainIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        //use app name when no sender name is given
        if (senderName == null)
            senderName = mAppCtx.getResources().getString(R.string.app_name);


        // Plays the device's default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setAutoCancel dismisses the notification when the user taps it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(DataFormatConverter.getNotificationIcon())
                .setContentTitle(senderName)
                .setContentText(incomingMessage).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already on screen replaces that notification. Every
        // notification-payload message uses id 1, so each one replaces the last.
        notificationManager.notify(/*ID of notification*/notificationId, notificationBuilder.build());
    }
}
