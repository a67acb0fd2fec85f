/*
 * Turns a scheduled alarm broadcast into a visible notification. onReceive reads three string
 * extras, makes sure the reminder channel exists on Android 8.0 and later, then builds an
 * auto-cancelling notification whose expanded view shows the whole message.
 */
package com.gartafen.msfive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the booking reminder that homeView2 schedules: title from the "topic" extra, text from
 * "msg", notification id from "id".
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The same id names the channel that is created and the channel the builder posts to, so the
     * two always match.
     */
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String topic = intent.getStringExtra("topic");
        String msg = intent.getStringExtra("msg");
        // A missing or non-numeric "id" extra makes parseInt throw NumberFormatException, and then
        // nothing is posted.
        int id = Integer.parseInt(intent.getStringExtra("id"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Calling this on every alarm keeps an existing channel
        // with this id rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.Reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.placeholderimage)
                .setContentTitle(topic)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true);
        // Posting again with an id already on screen replaces that notification instead of adding
        // a second one.
        manager.notify(id, builder.build());
    }
}
