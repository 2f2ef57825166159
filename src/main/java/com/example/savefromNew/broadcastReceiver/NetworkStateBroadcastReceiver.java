package com.example.savefromNew.broadcastReceiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.savefromNew.R;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.helper.LocalNotificationsHelper;
import com.example.savefromNew.model.Constants;

/**
 * Pauses an active download when no network is up, asks before resuming over mobile when the user
 * restricted that, and otherwise resumes. The state is shared through shared_prefs_events.
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
    private boolean wifiIsConnected;
    private boolean mobileIsConnected;
    private NotificationManagerCompat mNotificationManagerCompat;
    private SharedPreferences mSharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        //get shared preferences
        mSharedPreferences = context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);

        //get connectivity manager to get access to network connection information
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //in 'constants' network type WIFI has value of 1
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //in 'constants' network type MOBILE has value of 0
        NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        //a device without such a network has no info for it
        wifiIsConnected = networkInfoWifi != null && networkInfoWifi.isConnected();
        mobileIsConnected = networkInfoMobile != null && networkInfoMobile.isConnected();

        //firstly, determine if download is in progress
        boolean isDownloadInProgress = mSharedPreferences.getBoolean("shared_prefs_is_download_in_progress", false);

        // With no download in progress, going offline is not recorded. The flag below is set to
        // false, and neither of the later branches runs.
        if (!wifiIsConnected && !mobileIsConnected && isDownloadInProgress) {
            //download is in progress but there is no internet connection,
            //other activities should observe that no connection is available
            mSharedPreferences.edit().putBoolean("type_of_network_connection_none", true).apply();

            //stop downloading and wait for its continuing after changing the network connection
            stopDownload(context);

            // Returning here leaves the none flag true until the next event with a connection
            // clears it.
            return;
        }

        //set network is not none
        mSharedPreferences.edit().putBoolean("type_of_network_connection_none", false).apply();

        //get user's choice about a mobile network for downloading
        int networkDownloadTypePrefs = mSharedPreferences.getInt("type_of_network_connection", 0);

        // A value of 1 means mobile downloads need confirmation, and the unset default of 0
        // resumes on any network. When wifi is connected as well, the download resumes over wifi.
        if (!wifiIsConnected && mobileIsConnected && networkDownloadTypePrefs == Constants.NETWORK_CONNECTION_WIFI) {
            //device connected to the mobile network but it is not allowed for files downloading

            //then the user is asked to continue the download
            //get link to an object of class that helps to work with the notifications
            mNotificationManagerCompat = new LocalNotificationsHelper().createNotificationChannel(context);
            showNotification(context);
        } else if (wifiIsConnected || mobileIsConnected) {
            //we will continue downloading
            resumeDownload(context);
        }
    }

    /**
     * The broadcast has an action only and no target, so it reaches every receiver registered for
     * that action.
     */
    private void stopDownload(Context context) {
        Intent intentStopDownload = new Intent("intent_filter_broadcast_stop_download");

        //send broadcast message for interrupting download
        context.sendBroadcast(intentStopDownload);
    }

    private void resumeDownload(Context context) {
        //get the file name that we need to resume download
        String fileName = mSharedPreferences.getString("file_name_after_network_error", null);

        // Without a saved name, nothing is sent. The key is cleared either way, so one network
        // error triggers at most one resume.
        if (fileName != null) {
            Intent intentResumeDownload = new Intent("intent_filter_broadcast_resume_download");

            //put file name to intent
            intentResumeDownload.putExtra("file_name", fileName);

            //send broadcast message for continue download
            context.sendBroadcast(intentResumeDownload);
        }

        //set default value
        mSharedPreferences.edit().putString("file_name_after_network_error", null).apply();
    }

    /**
     * The fixed id 57831 makes a repeated prompt replace the earlier one. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its extras.
     */
    private void showNotification(Context context) {
        //create builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notif_channel_vdp_local_notif");

        //create intent for resuming download
        Intent intentResumeDownload = new Intent(context, MainActivity.class);
        // The action and the local_notif_state extra mark this launch as coming from the resume
        // prompt.
        intentResumeDownload.setAction("action_resume_download");

        //put an identifier of local notification
        intentResumeDownload.putExtra("local_notif_state", Constants.NOTIF_STATE_RESUME_DOWNLOAD_AFTER_RECONNECT);

        //transform intent to PendingIntent
        PendingIntent pendingIntentResumeDownload = PendingIntent.getActivity(context, 0,
                intentResumeDownload, PendingIntent.FLAG_UPDATE_CURRENT);

        //build it
        builder.setContentText(context.getResources().getString(R.string.resume_download))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getResources().getString(R.string.resume_download)))
                .setSmallIcon(R.drawable.ic_splash_logo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .addAction(R.drawable.ic_arrow_right_primary_color,
                        context.getResources().getString(R.string.continue_download),
                        pendingIntentResumeDownload);

        //send notification
        mNotificationManagerCompat.notify(Constants.ACTION_ID_AFTER_RECONNECT, builder.build());
    }
}
