/*
 * Builds and updates the status-bar notifications for one download and posts standalone reminder
 * notifications. A download starts with setPreDownloadNotification, which creates the shared
 * builder and returns the first notification. updateDownloadNotification then reports progress,
 * and finishDownloadNotification or stopDownloadNotification ends it; these three repost under
 * Constants.SERVICE_ID. Along the way the download methods write the current file's details and an
 * in-progress flag to the "shared_prefs_events" preferences. The four local-notification methods
 * take their own Context and build a fresh builder each, posting under id 1 so each replaces the
 * last.
 */
package com.example.savefromNew.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.example.savefromNew.R;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DownloadObject;

import java.io.File;
import java.util.ArrayList;

public class DownloadNotificationHelper {
    private Context mContext;

    /**
     * Created only by setPreDownloadNotification and reused by the update, finish and stop
     * methods, which rely on the title and icons set there.
     */
    private NotificationCompat.Builder mNotifBuilder;

    private String mDownloadFileName;
    private DownloadObject mDownloadObject;

    private SharedPreferences mSharedPreferences;

    /**
     * Leaves every field null, so only the methods that take their own Context (the
     * local-notification ones) can be used on such an instance.
     */
    public DownloadNotificationHelper() {
    }

    public DownloadNotificationHelper(Context context, DownloadObject downloadObject,
                                      String downloadFileName) {
        mContext = context;
        mDownloadObject = downloadObject;
        mDownloadFileName = downloadFileName;
        // Opened once here; every preference write in the download methods goes to this same file.
        mSharedPreferences = mContext.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
    }

    /**
     * Must run before the other download methods, since it creates the builder they reuse. It
     * returns the notification without posting it, so the caller decides how to show it.
     */
    public Notification setPreDownloadNotification() {
        mNotifBuilder = new NotificationCompat.Builder(mContext, "notif_channel_vdp_local_notif");
        mNotifBuilder.setContentTitle(getNameForNotification(mDownloadFileName, mDownloadObject))
                .setContentText(mContext.getResources().getString(R.string.download_in_progress))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        android.R.drawable.stat_sys_download)).setPriority(NotificationCompat.PRIORITY_LOW);

        // Records the download's title, type, audio flag and size and marks a download in
        // progress; all keys are saved together by the single apply() at the end of the chain.
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean("dont_open_videodownloaderpro_directory", true);
        // The download screen shows the current file from these when it opens during a download.
        preferencesEditor.putString("shared_prefs_current_download_file_title", mDownloadObject.getTitle());
        preferencesEditor.putString("shared_prefs_current_download_file_type", mDownloadObject.getName());
        preferencesEditor.putBoolean("shared_prefs_current_download_file_is_no_audio", mDownloadObject.isNoAudio());
        preferencesEditor.putLong("shared_prefs_current_download_file_size", mDownloadObject.getFilesize());
        preferencesEditor.putBoolean("shared_prefs_is_download_in_progress", true).apply();
        return mNotifBuilder.build();
    }

    /**
     * Does nothing if setPreDownloadNotification has not run yet. total is in bytes and progress
     * must use the same unit as total/1024: for total 5,242,880 bytes the bar's maximum is 5120,
     * so progress 2560 shows it half full.
     */
    public void updateDownloadNotification(long total, int progress,
                                           NotificationManagerCompat notificationManager) {
        if (mNotifBuilder == null) return;

        // maximum is given in kilobytes
        mNotifBuilder.setProgress((int) (total / 1024), progress, false);

        // Reusing the service id updates the existing progress entry instead of stacking new ones.
        notificationManager.notify(Constants.SERVICE_ID, mNotifBuilder.build());

        // Rewrites both flags on every progress tick, so they read true for as long as updates
        // keep arriving.
        SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
        preferencesEditor.putBoolean("dont_open_videodownloaderpro_directory", true);
        preferencesEditor.putBoolean("shared_prefs_is_download_in_progress", true).apply();
    }

    /**
     * Picks a viewer intent by the file's format, clears every notification the app has posted,
     * then reposts the builder as a completed entry under the service id and sets the in-progress
     * flag to false.
     */
    public void finishDownloadNotification(NotificationManagerCompat notificationManager) {
        PendingIntent pendingIntentAfterDownload = null;
        FileManagerItemHelper fileManagerItemHelper = new FileManagerItemHelper();
        String format = fileManagerItemHelper.getFormat(mDownloadObject);
        // Formats other than the five listed leave the intent null, so the completed notification
        // opens nothing when tapped.
        switch (format) {
            case ".3gpp":
                pendingIntentAfterDownload =
                        createPendingIntent("video/3gpp", mDownloadFileName);
                break;
            case ".mp4":
                pendingIntentAfterDownload =
                        createPendingIntent("video/mp4", mDownloadFileName);
                break;
            case ".webm":
                pendingIntentAfterDownload =
                        createPendingIntent("video/webm", mDownloadFileName);
                break;
            case ".mp3":
                pendingIntentAfterDownload =
                        createPendingIntent("audio/*", mDownloadFileName);
                break;
            case ".jpg":
                pendingIntentAfterDownload =
                        createPendingIntent("image/jpeg", mDownloadFileName);
                break;
        }

        // cancelAll also removes the local reminder notifications posted under id 1, not only the
        // download entry.
        notificationManager.cancelAll();

        if (mNotifBuilder != null && mContext != null) {
            // Progress (0, 0) hides the bar; autoCancel removes the entry once the user taps it.
            mNotifBuilder.setContentText(mContext.getResources().getString(R.string.download_complete))
                    .setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(mDownloadFileName)
                    .setContentIntent(pendingIntentAfterDownload).setAutoCancel(true);
        }

        mSharedPreferences.edit().putBoolean("shared_prefs_is_download_in_progress", false).apply();
        notificationManager.notify(Constants.SERVICE_ID, mNotifBuilder.build());
    }

    /**
     * Returns silently if no download notification was ever built. No content intent is set here,
     * so whatever tap target the builder already holds stays in place.
     */
    public void stopDownloadNotification(NotificationManagerCompat notificationManager) {
        if (mNotifBuilder == null) return;
        mNotifBuilder.setContentText(mContext.getResources().getString(R.string.download_canceled))
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(mDownloadFileName)
                .setAutoCancel(true);

        notificationManager.notify(Constants.SERVICE_ID, mNotifBuilder.build());
    }

    /**
     * downloadFileName must not be null. Names longer than 14 characters keep their first 15
     * characters, followed by "..." and the format: "my_holiday_clip_01.mp4" with format ".mp4"
     * becomes "my_holiday_clip....mp4". A 15-character name is kept whole but still gets "..." and
     * the format appended.
     */
    private CharSequence getNameForNotification(String downloadFileName, DownloadObject downloadObject) {
        if (downloadFileName.length() > 14) {
            FileManagerItemHelper fileManagerItemHelper = new FileManagerItemHelper();
            return downloadFileName.substring(0, 15) + "..." + fileManagerItemHelper.getFormat(downloadObject);
        }
        return downloadFileName;
    }

    /**
     * Points at the file inside VideoDownloaderPro on external storage and wraps it in a content
     * URI from the app's FileProvider, so the viewer app reads it through the granted URI
     * permission. The provider must cover that directory, or getUriForFile throws
     * IllegalArgumentException.
     */
    private PendingIntent createPendingIntent(String type, String fileName) {
        File file = new File(
                Environment.getExternalStorageDirectory()
                        + "/VideoDownloaderPro/"
                        + fileName);
        Uri uri = FileProvider.getUriForFile(mContext,
                "com.example.savefromNew.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setDataAndType is needed because setType alone would clear the data URI set in the
        // constructor.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.example.savefromNew.provider", file), type);
        // Request code 0 is shared across files, but pending intents are told apart by data URI
        // and type, so each file gets its own.
        return PendingIntent.getActivity(mContext, 0, intent, 0);
    }

    /**
     * Posts a retention reminder whose text comes from the caller intent's local_notif_message
     * extra, shown expanded through BigTextStyle; tapping opens MainActivity with action
     * "retention".
     */
    public void localNotification(Context context, NotificationManagerCompat notificationManager, Intent intent) {
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, "notif_channel_vdp_local_notif");

        Intent openActivityIntent = new Intent(context, MainActivity.class);
        openActivityIntent.setAction("retention");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifBuilder.setContentText(intent.getStringExtra("local_notif_message"))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(intent.getStringExtra("local_notif_message")))
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_splash_logo).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_LOW);
        // Id 1 is shared by all local reminders, so each one replaces the reminder shown before
        // it.
        notificationManager.notify(1, notifBuilder.build());

        AnalyticHelper analyticHelper = new AnalyticHelper(context);
        analyticHelper.sendDataAnalytics(
                "notification",
                "retention",
                "show",
                "notification",
                "show",
                "retention",
                null,
                0);
    }

    /**
     * The image paths travel to MainActivity in the "images" extra with the rediscover state.
     * CLEAR_TOP with SINGLE_TOP delivers them to an existing MainActivity instance instead of
     * stacking a new one.
     */
    public void rediscoverDayLocalNotification(Context context, NotificationManagerCompat notificationManager, Intent intent, ArrayList<String> imagePaths) {
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, "notif_channel_vdp_local_notif");

        Intent openActivityIntent = new Intent(context, MainActivity.class);
        openActivityIntent.setAction("rediscover");
        openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openActivityIntent.putExtra("images", imagePaths);
        openActivityIntent.putExtra("local_notif_state", Constants.NOTIF_STATE_REDISCOVER_THIS_DAY);
        // FLAG_UPDATE_CURRENT makes an existing pending intent with the same action take these
        // newest extras, so the latest image list wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifBuilder.setContentText(context.getResources().getString(R.string.rediscover_this_day_1_year_ago))
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_splash_logo).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_LOW);
        notificationManager.notify(1, notifBuilder.build());

        AnalyticHelper analyticHelper = new AnalyticHelper(context);
        analyticHelper.sendDataAnalytics(
                "notification",
                "remember_files",
                "show",
                "notification",
                "show",
                "remember_files",
                null,
                0);
    }

    /**
     * Follows the rediscover reminder's pattern, but sends the paths in the "image_paths" extra
     * under the "whats_app" action with the new-images state.
     */
    public void whatsAppLocalNotification(Context context, NotificationManagerCompat notificationManager, ArrayList<String> imagePaths) {
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, "notif_channel_vdp_local_notif");

        Intent openActivityIntent = new Intent(context, MainActivity.class);
        openActivityIntent.setAction("whats_app");
        openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openActivityIntent.putExtra("image_paths", imagePaths);
        openActivityIntent.putExtra("local_notif_state", Constants.NOTIF_STATE_NEW_WHATS_APP_IMAGES);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifBuilder.setContentText(context.getResources().getString(R.string.whats_app_new_images))
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_splash_logo).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_LOW);
        notificationManager.notify(1, notifBuilder.build());

        AnalyticHelper analyticHelper = new AnalyticHelper(context);
        analyticHelper.sendDataAnalytics(
                "notification",
                "files_whatsapp",
                "show",
                "notification",
                "show",
                "files_whatsapp",
                null,
                0);
    }

    /**
     * The caller's message serves both as the MainActivity action and as the notification text.
     * The incoming local_notif_state decides which extras are forwarded and which analytics event
     * is sent.
     */
    public void fileLocalNotification(Context context, NotificationManagerCompat notificationManager, Intent intent) {
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, "notif_channel_vdp_local_notif");

        Intent openActivityIntent = new Intent(context, MainActivity.class);
        openActivityIntent.setAction(intent.getStringExtra("local_notif_message"));
        openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A missing state reads as 0. A state not listed forwards no state or file name and sends
        // no analytics event, but the notification is still posted.
        switch (intent.getIntExtra("local_notif_state", 0)) {
            case Constants.NOTIF_STATE_VIEWING_NOT_FINISHED:
                openActivityIntent.putExtra("local_notif_state", Constants.NOTIF_STATE_VIEWING_NOT_FINISHED);
                openActivityIntent.putExtra("local_notif_file_name", intent.getStringExtra("local_notif_file_name"));
                // The time stamp defaults to 0 when the caller intent lacks it.
                openActivityIntent.putExtra("local_notif_time_stamp", intent.getLongExtra("local_notif_time_stamp", 0));

                new AnalyticHelper(context).sendDataAnalytics(
                        "notification",
                        "continue_play",
                        "show",
                        "notification",
                        "show",
                        "continue_play",
                        null,
                        0);
                break;
            case Constants.NOTIF_STATE_TAP_TO_OPEN:
                openActivityIntent.putExtra("local_notif_state", Constants.NOTIF_STATE_TAP_TO_OPEN);
                openActivityIntent.putExtra("local_notif_file_name", intent.getStringExtra("local_notif_file_name"));

                new AnalyticHelper(context).sendDataAnalytics(
                        "notification",
                        "after_download",
                        "show",
                        "notification",
                        "show",
                        "after_download",
                        null,
                        0);
                break;
            case Constants.NOTIF_STATE_RESUME_DOWNLOAD:
                openActivityIntent.putExtra("local_notif_state", Constants.NOTIF_STATE_RESUME_DOWNLOAD);
                openActivityIntent.putExtra("local_notif_file_name", intent.getStringExtra("local_notif_file_name"));

                new AnalyticHelper(context).sendDataAnalytics(
                        "notification",
                        "retry_download",
                        "show",
                        "notification",
                        "show",
                        "retry_download",
                        null,
                        0);
                break;
            case Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_UNZIPPED_FILE:
            // Both states are forwarded as the document state, so the receiver cannot tell them
            // apart.
            case Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT:
                openActivityIntent.putExtra("local_notif_state", Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT);
                openActivityIntent.putExtra("local_notif_file_name", intent.getStringExtra("local_notif_file_name"));

                new AnalyticHelper(context).sendDataAnalytics(
                        "notification",
                        "continue_play",
                        "show",
                        "notification",
                        "show",
                        "continue_play",
                        null,
                        0);
                break;
        }

        // Every state shares request code 0; with FLAG_UPDATE_CURRENT, a pending intent with the
        // same action takes the newest file name and state.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifBuilder.setContentText(intent.getStringExtra("local_notif_message"))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(intent.getStringExtra("local_notif_message")))
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_splash_logo).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_LOW);
        notificationManager.notify(1, notifBuilder.build());
    }
}
