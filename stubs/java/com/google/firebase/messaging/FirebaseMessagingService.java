/*
 * Stand-in for Firebase Cloud Messaging's service (not served): the app's subclass receives
 * messages and new tokens; here a test calls it as the Firebase SDK would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
