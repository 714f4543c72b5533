// Stand-in for Firebase's RemoteMessage (a received push message with its data and notification payloads), which can't be had here: holds a data map and an optional notification body.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData = new LinkedHashMap<String, String>();
    private final Notification mNotification;

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        if (data != null) {
            mData.putAll(data);
        }
        mNotification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
