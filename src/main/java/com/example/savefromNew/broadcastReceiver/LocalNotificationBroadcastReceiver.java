/*
 * On each broadcast, creates the notification channel and shows one of two local notifications,
 * chosen by a long time-stamp extra.
 */
package com.example.savefromNew.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.example.savefromNew.helper.DownloadNotificationHelper;
import com.example.savefromNew.helper.LocalNotificationsHelper;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Reassigned on every broadcast; no value carries over between calls.
     */
    private NotificationManagerCompat mNotificationManagerCompat;

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotificationsHelper localNotificationsHelper = new LocalNotificationsHelper();
        // The channel is created first, and the manager it returns goes to whichever helper runs.
        mNotificationManagerCompat = localNotificationsHelper.createNotificationChannel(context);
        // A missing extra reads as -1, so missing, 0 or negative values take the plain
        // notification, while any stamp of 1 or more, for example 5, takes the file notification.
        if (intent.getLongExtra("local_notif_time_stamp", -1) < 1) {
            new DownloadNotificationHelper().localNotification(context, mNotificationManagerCompat, intent);
        } else {
            new DownloadNotificationHelper().fileLocalNotification(context, mNotificationManagerCompat, intent);
        }
    }
}
