package com.gartafen.msfive;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands each push message on to the open screen as the local broadcast "myFunction" (value1 = the body,
 * value2 = the title), which homeView2, marketItemDetail, feedsList and qr_code_gen_memcard show as a dialog.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Intent intent = new Intent("myFunction");
            intent.putExtra("value1", remoteMessage.getNotification().getBody());
            intent.putExtra("value2", remoteMessage.getNotification().getTitle());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
