package com.example.savefromNew.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.example.savefromNew.helper.DownloadNotificationHelper;
import com.example.savefromNew.helper.GetDirectoryHelper;
import com.example.savefromNew.helper.LocalNotificationsHelper;
import com.example.savefromNew.model.FileManagerItem;

import java.util.ArrayList;

/**
 * Searches for new WhatsApp images relative to the current time and posts one notification with
 * their paths when any are found.
 */
public class WhatsAppBroadcastReceiver extends BroadcastReceiver {
    private NotificationManagerCompat mNotificationManagerCompat;

    @Override
    public void onReceive(Context context, Intent intent) {
        //helps to find new WhatsApp images
        GetDirectoryHelper getDirectoryHelper = new GetDirectoryHelper();
        //get new WhatsApp images by the current time
        ArrayList<FileManagerItem> filesItem = getDirectoryHelper.startSearchNewWhatsAppImages(System.currentTimeMillis());

        //check amount of saved files
        if (filesItem.size() != 0) {
            //get link to an object of class that helps to work with the notifications
            mNotificationManagerCompat = new LocalNotificationsHelper().createNotificationChannel(context);
            // Unlike the rediscover-day notification, this one does not receive the triggering
            // intent.
            new DownloadNotificationHelper().whatsAppLocalNotification
                    (context, mNotificationManagerCompat, getPathImagesList(filesItem));
        }
    }

    /**
     * Same conversion as in RediscoverDayBroadcastReceiver. It keeps the input order and returns
     * an empty list for empty input.
     */
    private ArrayList<String> getPathImagesList(ArrayList<FileManagerItem> filesItem) {
        ArrayList<String> paths = new ArrayList<>();

        //get paths from file
        for (FileManagerItem file: filesItem) {
            paths.add(file.getPath());
        }

        return paths;
    }
}
