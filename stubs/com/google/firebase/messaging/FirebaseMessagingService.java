// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not served here:
// only the members the app calls. No networking: a message reaches the app through
// FirebaseMessagingService.onMessageReceived as the system would deliver it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
