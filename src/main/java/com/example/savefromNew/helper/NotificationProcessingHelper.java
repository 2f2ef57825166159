/*
 * Turns intents delivered to MainActivity into navigation. Shared links go to the browser, and
 * notification taps are routed by their local_notif_state extra. An opened archive is recorded in
 * preferences before the categories screen is shown, and retention taps open categories. Most
 * branches send an analytics event through AnalyticHelper after acting. File notification taps are
 * handed to LocalNotificationIntentsHelper, and several branches clear stored file notifications
 * through FileLocalNotificationsHelper. getRealPathFromUri is a static helper that asks a content
 * provider for a file path.
 */
package com.example.savefromNew.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.example.savefromNew.R;
import com.example.savefromNew.activity.ImagesActivity;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.RediscoverDayActivity;
import com.example.savefromNew.fragment.BrowserFragment;
import com.example.savefromNew.fragment.categories.CategoriesFragment;
import com.example.savefromNew.interfaceHelper.OnShowBrowserHomeListener;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DownloadObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;

public class NotificationProcessingHelper {

    public void processingIntentWithExtraText(SharedPreferences sharedPreferences, MainActivity activity,
                                               Intent intent, Fragment browserFragment,
                                               boolean premiumIsActive,
                                               AnalyticHelper analyticHelper,
                                               BottomNavigationView bottomNavigationView) {
        // Records share mode and the time it began before the link is loaded.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mode", "share");
        editor.putLong("insert_mode_time_label", System.currentTimeMillis()).apply();
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
        // A browser already on screen loads the shared text directly; otherwise the text is passed
        // to the browser fragment in a bundle.
        if (currentFragment instanceof BrowserFragment) {
            ((BrowserFragment) currentFragment).loadPage(intent.getStringExtra(Intent.EXTRA_TEXT));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_share_youtube", intent.getStringExtra(Intent.EXTRA_TEXT));
            activity.setFragment(browserFragment);
            browserFragment.setArguments(bundle);
        }
        analyticHelper.sendDataAnalytics("system", "", "session_start_share",
                "system", "session_start_share", "", null, 0);
        // Selects the matching tab so the bottom bar reflects the browser screen.
        bottomNavigationView.setSelectedItemId(R.id.action_processing_link);
    }

    public void processingIntentToContinueWork(Intent intent, Context context, MainActivity mainActivity,
                                                Fragment browserFragment, ArrayList<DownloadObject> filesArray,
                                                BottomNavigationView bottomNavigationView,
                                                boolean premiumIsActive, AnalyticHelper analyticHelper) {
        // A state that matches no case does nothing, including a missing extra read as 0.
        int state = intent.getIntExtra("local_notif_state", 0);
        switch (state) {
            case Constants.NOTIF_STATE_TAP_TO_OPEN:
                // With premium active the categories screen is shown first, before the file is
                // opened.
                if (premiumIsActive) {
                    mainActivity.setFragment(CategoriesFragment.newInstance());
                }
                // mainActivity serves as the directory callback for folder results.
                new LocalNotificationIntentsHelper().executeFile(intent, context, mainActivity);
                analyticHelper.sendDataAnalytics("notification", "after_download",
                        "click", "notification", "click",
                        "after_download", null, 0);
                break;
            // Handled exactly like tap to open; the branch differs only in its analytics labels.
            case Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_UNZIPPED_FILE:
                if (premiumIsActive) {
                    mainActivity.setFragment(CategoriesFragment.newInstance());
                }
                new LocalNotificationIntentsHelper().executeFile(intent, context, mainActivity);
                analyticHelper.sendDataAnalytics("notification", "continue_play",
                        "click", "notification", "click",
                        "continue_play", null, 0);
                break;
            // Same handling as the unzipped-file case, with the same analytics labels.
            case Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT:
                if (premiumIsActive) {
                    mainActivity.setFragment(CategoriesFragment.newInstance());
                }
                new LocalNotificationIntentsHelper().executeFile(intent, context, mainActivity);
                analyticHelper.sendDataAnalytics("notification", "continue_play",
                        "click", "notification", "click",
                        "continue_play", null, 0);
                break;
            case Constants.NOTIF_STATE_REDISCOVER_THIS_DAY:
                if (premiumIsActive) {
                    mainActivity.setFragment(CategoriesFragment.newInstance());
                }
                startRediscoverDayActivity(intent, mainActivity);
                // Clears the stored file notifications even though no file is opened in this
                // branch.
                new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
                analyticHelper.sendDataAnalytics("notification", "remember_files",
                        "click", "notification", "click",
                        "remember_files", null, 0);
                break;
            case Constants.NOTIF_STATE_NEW_WHATS_APP_IMAGES:
                if (premiumIsActive) {
                    mainActivity.setFragment(CategoriesFragment.newInstance());
                }
                // The image_paths list from the notification goes to ImagesActivity unchanged.
                ArrayList<String> imagePaths = intent.getStringArrayListExtra("image_paths");
                ImagesActivity.startImagesActivity(imagePaths, context);
                new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
                analyticHelper.sendDataAnalytics("notification", "files_whatsapp",
                        "click", "notification", "click",
                        "files_whatsapp", null, 0);
                break;
            case Constants.NOTIF_STATE_RESUME_DOWNLOAD:
                // Runs whatever the premium state: the browser and its home view are shown before
                // the download restarts.
                mainActivity.setFragment(browserFragment);
                bottomNavigationView.setSelectedItemId(R.id.action_processing_link);

                ((OnShowBrowserHomeListener) browserFragment).onShowBrowserHome();

                String fileName = intent.getStringExtra("local_notif_file_name");
                // Both lookups take the last title match; when nothing matches, a null object and
                // position 0 are passed on.
                DownloadObject downloadObject = new LocalNotificationIntentsHelper().getDownloadObject(fileName, filesArray);
                int position = new LocalNotificationIntentsHelper().getDownloadObjectPosition(fileName, filesArray);
                mainActivity.onFileInQueueRestarted(downloadObject, position);
                new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
                analyticHelper.sendDataAnalytics("notification", "retry_download",
                        "click", "notification", "click",
                        "retry_download", null, 0);
                break;
            case Constants.NOTIF_STATE_VIEWING_NOT_FINISHED:
                if (premiumIsActive) {
                    mainActivity.setFragment(CategoriesFragment.newInstance());
                }
                // Reopens the video at the saved time stamp; executeFileWithTimeStamp clears the
                // stored notifications itself.
                new LocalNotificationIntentsHelper().executeFileWithTimeStamp(intent, context);
                analyticHelper.sendDataAnalytics("notification", "continue_play",
                        "click", "notification", "click",
                        "continue_play", null, 0);
                break;
            case Constants.NOTIF_STATE_RESUME_DOWNLOAD_AFTER_RECONNECT:
                // Sends the resume broadcast for the file saved at the network error.
                resumeDownload(context);
                // Cancels the notification that offered the resume.
                new LocalNotificationsHelper().createNotificationChannel(context).cancel(Constants.ACTION_ID_AFTER_RECONNECT);
                break;
        }
    }

    private void resumeDownload(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
        // Null when no file was saved after a network error; then no broadcast is sent.
        String fileName = sharedPreferences.getString("file_name_after_network_error", null);
        if (fileName != null) {
            Intent intent = new Intent("intent_filter_broadcast_resume_download");
            intent.putExtra("file_name", fileName);
            context.sendBroadcast(intent);
        }
        // The saved name is cleared in every case, so each saved name triggers at most one resume
        // broadcast.
        sharedPreferences.edit().putString("file_name_after_network_error", null).apply();
    }

    private void startRediscoverDayActivity(Intent intent, MainActivity mainActivity) {
        final Intent rediscoverDayIntent = new Intent(mainActivity, RediscoverDayActivity.class);
        // Copies the images list from the notification to the extra of the same name on
        // RediscoverDayActivity.
        ArrayList<String> newImages = intent.getStringArrayListExtra("images");
        rediscoverDayIntent.putExtra("images", newImages);
        mainActivity.startActivity(rediscoverDayIntent);
    }

    public void processingIntentWithArchive(Intent intent, SharedPreferences sharedPreferences, MainActivity activity) {
        // The archive is found from the intent's data uri, so getData must be non-null here.
        File file = new File(intent.getData().getPath());
        // A path from the provider is preferred; otherwise the parent of the uri path is rewritten
        // by cutting known prefixes. Example: /external_files/Download/a.zip has parent
        // /external_files/Download, which becomes Download.
        String parentPath = NotificationProcessingHelper.getRealPathFromUri(activity, intent.getData());
        if (parentPath == null) {
            parentPath = file.getParent();
            parentPath = parentPath.replace("/external_files/", "");
            parentPath = parentPath.replace("/external", "");
            parentPath = parentPath.replace("/root/storage/emulated/0", "");
            parentPath = parentPath.replace("/downloads", "/Download");
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Name, parent path and the open flag are written in one apply, before the categories
        // screen is shown.
        editor.putString("zip_file_name", file.getName());
        editor.putString("zip_file_parent_path", parentPath);
        editor.putBoolean("open_zip_file", true).apply();
        activity.setFragment(CategoriesFragment.newInstance());

        // The extension is the text after the last dot; a name with no dot, or whose only dot
        // comes first, gives an empty string. Example: a.zip gives zip, .zip gives an empty
        // string.
        int pos = file.getName().lastIndexOf(".");
        String ext = "";
        if (pos > 0) {
            ext = file.getName().substring(pos + 1);
        }
        new AnalyticHelper(activity).sendDataAnalytics("undefined_tab", ext,
                "oa_play", "undefined_tab",
                "oa_play", ext, null, 0);
    }

    /**
     * Returns null when the provider gives no cursor, no rows or no DATA column, as file providers
     * do.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, the one that holds a file path.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // column_index is -1 when the provider has no DATA column; moveToFirst is false when
            // there are no rows.
            if (column_index == -1 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            // Runs on every return path, so the cursor is always closed once opened.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void processingIntentRetention(MainActivity mainActivity, AnalyticHelper analyticHelper) {

        // Retention taps only open the categories screen; nothing is read from the intent.
        mainActivity.setFragment(CategoriesFragment.newInstance());

        analyticHelper.sendDataAnalytics("notification", "retention",
                "click", "notification", "click",
                "retention", null, 0);

    }
}
