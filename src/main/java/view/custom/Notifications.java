/*
 * Builds the app's notifications on the application context from App.getAppCtx(). getNotification
 * only returns its notification for the caller to post. showCannotRec and showDoneVideoRecNotific
 * post theirs through NotificationManager under the fixed ids PID_CANNOT_RECORD and PID_REC_DONE,
 * so a new notice of either kind replaces the one shown before. Taps and actions reach the rest of
 * the app as broadcasts with logic.bg_service actions or as activity launches. Vibration follows
 * the saved VIBRATE setting, which defaults to on, except for the cannot-record notice.
 */
package view.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.calrator.backgroundrecorder.R;

import data.App;

import logic.helper.SettingsHelper;

import view.activity.SettingsActivity;

public class Notifications {
    /**
     * Ids passed to notify; posting again under the same id replaces the visible notice instead of
     * adding a second one.
     */
    public static final int PID_REC_DONE = 333;
    public static final int PID_CANNOT_RECORD = 334;

    public static Notification getNotification() {
        Intent resultIntent = new Intent("logic.bg_service.STOP_RECORDING");
        int uniqueId = (int) System.currentTimeMillis() / 1000;
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
        // intent before this one is created.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(App.getAppCtx(), uniqueId, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The pattern {50, 200} waits 50 ms and then vibrates for 200 ms; a null pattern sets no
        // vibration.
        long[] pattern = SettingsHelper.getSavedBoolItem("VIBRATE", true) ? new long[]{50, 200} : null;

        // A tap sends the stop-recording broadcast, and because autoCancel is false the tap does
        // not remove the notice.
        return new NotificationCompat.Builder(App.getAppCtx())
                .setSmallIcon(R.mipmap.ic_recording)
                .setContentTitle(App.getAppCtx().getResources().getString(R.string.app_name))
                .setContentText(App.getAppCtx().getResources().getString(R.string.no_tap_stop))
                .setAutoCancel(false)
                .setVibrate(pattern)
                .setContentIntent(resultPendingIntent)
                .build();
    }

    public static void showCannotRec(String message) {
        Intent intent = new Intent(App.getAppCtx(), SettingsActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing SettingsActivity to the front and clears
        // the activities above it, rather than stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int uniqueId = 1234;

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.getAppCtx(), uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);


        // Vibrates every time, unlike the other two builders, which check the VIBRATE setting.
        Notification n = new NotificationCompat.Builder(App.getAppCtx())
                .setContentTitle("Recorded video")
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_warning)
                .setVibrate(new long[]{50, 200})
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent).build();

        NotificationManager notificationManager =
                (NotificationManager) App.getAppCtx().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(PID_CANNOT_RECORD, n);
    }

    public static void showDoneVideoRecNotific(String videoPath) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(android.content.Intent.ACTION_VIEW);
        sendIntent.setDataAndType(Uri.parse("file://" + videoPath), "video/*");
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        int uniqueId = (int) System.currentTimeMillis() / 1000;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.getAppCtx(), uniqueId,
                sendIntent, PendingIntent.FLAG_ONE_SHOT);

        // The delete action sends a broadcast that carries the path in USER_EXTRA_LAST_VIDEO_PATH
        // for its receiver.
        Intent nextIntent = new Intent("logic.bg_service.DELETE_REC_LAST_VIDEO");
        nextIntent.putExtra("USER_EXTRA_LAST_VIDEO_PATH", videoPath);
        // Even if this equals the first request code, the PendingIntents stay distinct because one
        // targets an activity and the other a broadcast. A notice from the same second has the same
        // broadcast PendingIntent: FLAG_UPDATE_CURRENT gives it this notice's path.
        uniqueId = (int) System.currentTimeMillis() / 1000;
        PendingIntent resultPendingIntentNext = PendingIntent.getBroadcast(App.getAppCtx(), uniqueId,
                nextIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        long[] pattern = SettingsHelper.getSavedBoolItem("VIBRATE", true) ? new long[]{50, 200} : null;

        Notification n = new NotificationCompat.Builder(App.getAppCtx())
                .setContentTitle("Recorded video")
                .setContentText(videoPath)
                .setSmallIcon(R.mipmap.ic_done)
                .setContentIntent(resultPendingIntent)
                .setVibrate(pattern)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(videoPath))
                .addAction(R.mipmap.ic_delete_notific,
                        App.getAppCtx().getResources().getString(R.string.txt_file_del), resultPendingIntentNext)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) App.getAppCtx().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(PID_REC_DONE, n);
    }
}
