/*
 * Shows a system notification for each incoming Firebase Cloud Messaging message that carries a
 * notification payload. showNotification makes sure the channel exists on Android O and later,
 * then builds the notification from the payload's title and body. When the payload has an image
 * URL, getBitmapFromURL downloads it synchronously to use as the large icon before the
 * notification is posted.
 */
package com.example.savefromNew.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.savefromNew.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification payload, so they show nothing here.
        if (remoteMessage.getNotification() != null) showNotification(remoteMessage);
    }

    private void showNotification(RemoteMessage remoteMessage) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. This runs on every message, and
        // re-creating an existing channel ID does not reset an importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.inc_3205.vdpfilemanager", "VDP news", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("FCM notification");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The builder's channel ID must match the channel registered above, or on Android O and
        // later the notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.inc_3205.vdpfilemanager");
        if (remoteMessage.getNotification().getImageUrl() != null) {
            // If the image fetch fails, getBitmapFromURL returns null and the notification is
            // built without a large icon.
            builder
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_splash_logo)
                .setLargeIcon(getBitmapFromURL(remoteMessage.getNotification().getImageUrl().toString()))
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setContentInfo("Content info");
        } else {
            builder
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_splash_logo)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setContentInfo("Content info");
        }
        // A random int is used as the notification ID, so successive messages usually appear as
        // separate notifications rather than replacing each other.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }

    /**
     * Blocks the calling thread for the whole network fetch and decode. It returns null on any
     * IOException, or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getBitmapFromURL(String stringUrl) {
        Bitmap bitmap = null;
        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it also
            // ends in a null result.
            URL url = new URL(stringUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            // the notification is shown without a large icon
        }
        return bitmap;
    }
}
