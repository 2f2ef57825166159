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
 * Searches for files matched by the current date and posts a notification with their paths only
 * when at least three were found.
 */
public class RediscoverDayBroadcastReceiver extends BroadcastReceiver {
    private NotificationManagerCompat mNotificationManagerCompat;

    @Override
    public void onReceive(Context context, Intent intent) {
        //class that helps to find photos by a date
        GetDirectoryHelper getDirectoryHelper = new GetDirectoryHelper();
        //get files found by the current date
        ArrayList<FileManagerItem> files = getDirectoryHelper.startSearchFilesByDate(System.currentTimeMillis());

        //notification can be shown only if we have more than two photos
        if (files.size() > 2) {
            //get link to an object of class that helps to work with the notifications
            mNotificationManagerCompat = new LocalNotificationsHelper().createNotificationChannel(context);
            // The channel is created only when a notification will be posted. The triggering
            // intent is passed on with the paths.
            new DownloadNotificationHelper().rediscoverDayLocalNotification(context, mNotificationManagerCompat,
                    intent, getPathImagesList(files));
        }
    }

    /**
     * The paths keep the order of the found files, and an empty input gives an empty list.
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
