/*
 * Receives push messages and only logs them: the sender on each message, and the data map when the
 * message carries one. Nothing else is done with the content.
 */
package io.mivelia.topanime.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }
    }
}
