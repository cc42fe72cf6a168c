/*
 * Firebase service that appends each push's data map to a static list in memory. It rewrites the
 * whole list as one JSON array string in preferences and records the push's sent time.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Receives pushes: keeps them in notificationsList and in prefs "notification_enable_database"/"notifications_list"
 * (the notification hub clears both), and stores the push's time under "notification_current_timestamp" in this
 * class's prefs file, which the hub puts into its request URL.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so it lasts only as long as the process; the stored copy below is always rebuilt
     * from it.
     */
    public static ArrayList<Map<String, String>> notificationsList = new ArrayList<>();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        notificationsList.add(remoteMessage.getData());
        JSONArray cached = new JSONArray();
        // Each push's map becomes one JSON object, and the whole array is rewritten on every push.
        for (Map<String, String> data : notificationsList) cached.put(new JSONObject(data));
        getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE).edit()
                .putString("notifications_list", cached.toString()).apply();
        // The sent time is milliseconds since the epoch, stored as a decimal string in the
        // preferences file named after this class's full name.
        getSharedPreferences(MyFirebaseMessagingService.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("notification_current_timestamp", String.valueOf(remoteMessage.getSentTime())).apply();
    }
}
