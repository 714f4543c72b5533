package logic.push_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calrator.backgroundrecorder.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.LinkedHashMap;
import java.util.Map;

import data.App;
import host.AppTestBase;
import host.HostDevice;
import view.activity.GalleryActivity;
import view.activity.MainActivity;

public class PushMessagesTest extends AppTestBase {

    /** Hands the message to the service as Firebase would. */
    private static void receive(Map<String, String> data, String notificationBody) {
        // Each message gets a newly created service instance, as a separate delivery would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, notificationBody));
    }

    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new LinkedHashMap<>();
        // Arguments are read as pairs in order into an insertion-ordered map. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The intent a tap on the notification opens. */
    private static Intent opened(Notification notification) {
        // The saved intent is the one wrapped in the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void notificationPayloadIsPostedUnderTheAppName() {
        receive(null, "Hello");
        // With no data, the notification goes under id 1 with the app name as its title.
        Notification posted = notifications().getNotification(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), title(posted));
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opened(posted).getComponent().getClassName());
    }

    @Test
    public void promoteAppMessagePostsItsNotificationOpeningThePromoLink() {
        // The link is sent as a quoted JSON string but is expected unquoted, so it is parsed as
        // JSON. notificId 7 becomes the notification id and senderName becomes the title.
        receive(data("toDo", "promote_app", "promoLink", "\"https://promo.example/x\"",
                "userNotification", "{\"notificId\":7,\"senderName\":\"Team\",\"text\":\"New\"}"), null);
        Notification posted = notifications().getNotification(7);
        assertEquals("Team", title(posted));
        assertEquals(Intent.ACTION_VIEW, opened(posted).getAction());
        assertEquals("https://promo.example/x", opened(posted).getDataString());
    }

    @Test
    public void userNotificationsOpenTheStorePageOrElseTheMainScreen() {
        String note = "{\"notificId\":3,\"text\":\"Rate us\"}";
        // The note has no senderName, so the title falls back to the app name. The tap opens the
        // store page for this app's package.
        receive(data("toDo", "go_to_playtore", "userNotification", note), null);
        assertEquals("https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                opened(notifications().getNotification(3)).getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), title(notifications().getNotification(3)));

        receive(data("userNotification", note.replace('3', '4')), null);
        assertEquals(MainActivity.class.getName(), opened(notifications().getNotification(4)).getComponent().getClassName());
    }

    @Test
    public void updateFirebaseMessageGivesTheNextAdTheNewIds() {
        // Only the interstitial and home banner ids are updated. The details banner keeps its
        // resource value, and no notification is posted.
        receive(data("toDo", "update_firebase", "adsUpdate", "{\"intr\":\"intr-2\",\"fir\":\"home-2\"}"), null);
        assertEquals("intr-2", App.getAdInterstitialId());
        assertEquals("home-2", App.getAdHomeBannerId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.details_page_banner_id), App.getAdDetailsBannerId());
        assertEquals(0, notifications().size());

        // Opening the gallery loads an interstitial, and the log must show the new id being used.
        Robolectric.buildActivity(GalleryActivity.class).setup();
        HostDevice.settle();
        boolean loaded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd"))
            loaded |= item.msg.startsWith("interstitial intr-2 loaded");
        assertTrue(loaded);
    }

    @Test
    public void unreadableDataPostsNothing() {
        // Data that cannot be parsed must post nothing and must not throw.
        receive(data("message", "not json"), null);
        assertEquals(0, notifications().size());
    }

    @Test
    public void tokenRefreshSubscribesToTheTopicAll() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // A refreshed token must leave the app subscribed to the "all" topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all"));
    }
}
