/*
 * Schedules the app's reminders with AlarmManager. createAlarm sets a daily repeating alarm for
 * one file. Its message comes from Remote Config, chosen by notification state and device
 * language, with %filename replaced. setRetentionAlarms sets one-shot alarms at 1, 7 and 28 days
 * after the first recorded install time. setRediscoverDayAlarm and setWhatsAppAlarm set repeating
 * broadcasts for other receivers, and removeAlarm cancels the file alarm for the id given at
 * construction. The constructor matters: createAlarm and removeAlarm need the context-and-id
 * constructor, the other schedulers need one of the context constructors, and the no-argument one
 * suits only createNotificationChannel.
 */
package com.example.savefromNew.helper;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.example.savefromNew.R;
import com.example.savefromNew.broadcastReceiver.LocalNotificationBroadcastReceiver;
import com.example.savefromNew.broadcastReceiver.RediscoverDayBroadcastReceiver;
import com.example.savefromNew.broadcastReceiver.WhatsAppBroadcastReceiver;
import com.example.savefromNew.model.Constants;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalNotificationsHelper {

    /**
     * Request ids 1 to 3 mapped to their delay after install. The ids double as PendingIntent
     * request codes and, minus one, as indexes into the message list.
     */
    private HashMap<Integer, Long> mAlarmsMap = new HashMap<>();
    /**
     * Assigned in getInstallTime; getInstallationInterval and setAlarm only run after that
     * assignment.
     */
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private AlarmManager mAlarmManager;
    /**
     * Request code of the file alarm. removeAlarm finds the PendingIntent by this code and the
     * receiver class, since extras take no part in matching, so it must equal the code used in
     * createAlarm.
     */
    private int mPendingIntentId;

    public LocalNotificationsHelper() {
    }

    public LocalNotificationsHelper(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public LocalNotificationsHelper(Context context, int pendingRequestId) {
        mPendingIntentId = pendingRequestId;
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void removeAlarm() {
        Intent intent = new Intent(mContext, LocalNotificationBroadcastReceiver.class);
        // With the same code and receiver, this yields a PendingIntent that matches the scheduled
        // one, which is what AlarmManager.cancel needs.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                mPendingIntentId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
    }

    /**
     * Создать локальные уведомления
     *
     * @param state     - состояние
     * @param fileName  - имя файла
     * @param timeStamp - временная метка
     */
    public void createAlarm(int state,String fileName, long timeStamp) {
        // The alarm is set at once with default or already activated config values, before any
        // fetch completes.
        initFirebaseRemoteConfig(mContext, true, state,fileName, timeStamp);
    }

    private void setFileAlarm(Context context, String fileName, int pendingIntentId,
                              String message, long timeStamp, int state) {

        Intent intent = new Intent(context, LocalNotificationBroadcastReceiver.class);
        // state must be one of the five states handled in getMessage, because replace is called on
        // the returned message.
        intent.putExtra("local_notif_message", message.replace("%filename", fileName));
        intent.putExtra("local_notif_time_stamp", timeStamp);
        intent.putExtra("local_notif_state", state);
        intent.putExtra("local_notif_file_name", fileName);
        // Same code and receiver as removeAlarm; a second createAlarm with the same id updates the
        // extras and replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // First fires 25 hours from now (25*60*60*1000 = 90,000,000 ms), then daily; RTC alarms do
        // not wake a sleeping device.
        mAlarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + (25 * 60 * 60 * 1000),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void setRetentionAlarms(Context context) {
        // The map must be filled before getInstallTime walks it, both in the direct call and in
        // the fetch callback.
        fillAlarmsMap(mAlarmsMap);
        // The file arguments are placeholders on the retention path and are not read there.
        initFirebaseRemoteConfig(context, false, 0, null,-1);
    }

    private void fillAlarmsMap(HashMap<Integer, Long> alarmsMap) {
        alarmsMap.put(1, AlarmManager.INTERVAL_DAY);
        // 7 days is 604,800,000 ms and 28 days is 2,419,200,000 ms; the long type of INTERVAL_DAY
        // keeps the product from overflowing.
        alarmsMap.put(2, AlarmManager.INTERVAL_DAY * 7);
        alarmsMap.put(3, AlarmManager.INTERVAL_DAY * 28);
    }

    private long getInstallationInterval(long interval) {
        // Absolute trigger time: saved install time plus the delay. Example: installed at T, the
        // 7-day alarm targets T + 604,800,000.
        long installTime = mSharedPreferences.getLong("app_instaleed_time", 0);
        return installTime + interval;
    }

    private void initFirebaseRemoteConfig(Context context, boolean isFileLocalNotifications,
                                          int state, String fileName, long timeStamp) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();

        firebaseRemoteConfig.setConfigSettings(configSettings);

        // Defaults from the XML resource make getString return usable values before any fetch has
        // succeeded.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_local_notifications);

        // Alarms are scheduled first from current values. For retention, a successful fetch
        // schedules them again with the activated values, and equal request codes with
        // FLAG_UPDATE_CURRENT replace the earlier alarms.
        if (!isFileLocalNotifications) {
            ArrayList<String> messages = fillMessagesList(firebaseRemoteConfig, context);
            getInstallTime(context, messages);
        } else {
            String message = getFileLocalNotifMessage(context, state, firebaseRemoteConfig);
            setFileAlarm(context, fileName, mPendingIntentId, message, timeStamp, state);
        }
        firebaseRemoteConfig.fetch()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (!isFileLocalNotifications) {
                                // Fetched values become visible to getString only after
                                // activation.
                                firebaseRemoteConfig.activateFetched();
                                ArrayList<String> messages = fillMessagesList(firebaseRemoteConfig, context);
                                getInstallTime(context, messages);
                            } else {
                                getFileLocalNotifMessage(context, state, firebaseRemoteConfig);
                            }
                        }
                    }
                });
    }

    private String getFileLocalNotifMessage(Context context, int state, FirebaseRemoteConfig firebaseRemoteConfig) {
        // Only ru, in and es have their own keys; Java's Locale reports Indonesian as in. Every
        // other language falls back to en.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "ru":
                return getMessage(state, firebaseRemoteConfig, "ru");
            case "in":
                return getMessage(state, firebaseRemoteConfig, "in");
            case "es":
                return getMessage(state, firebaseRemoteConfig, "es");
            default:
                return getMessage(state, firebaseRemoteConfig, "en");
        }
    }

    private String getMessage(int state, FirebaseRemoteConfig firebaseRemoteConfig, String language) {
        // Returns null for any state not listed here.
        switch (state) {
            case Constants.NOTIF_STATE_RESUME_DOWNLOAD:
                // Key example: the resume-download state with language es reads
                // notif_message_resume_download_es.
                return firebaseRemoteConfig.getString("notif_message_resume_download_" + language);
            case Constants.NOTIF_STATE_TAP_TO_OPEN:
                return firebaseRemoteConfig.getString("notif_message_tap_to_open_" + language);
            case Constants.NOTIF_STATE_VIEWING_NOT_FINISHED:
                return firebaseRemoteConfig.getString("notif_message_viewing_not_finished_" + language);
            case Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_UNZIPPED_FILE:
                return firebaseRemoteConfig.getString("notif_message_working_with_unzipped_file_" + language);
            case Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT:
                return firebaseRemoteConfig.getString("notif_message_continue_with_document_" + language);
        }
        return null;
    }

    private void getInstallTime(Context context,
                                ArrayList<String> messages) {

        mSharedPreferences = context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
        // The install time is written once, on the first call, and kept afterwards, so all delays
        // count from that first call.
        if (!mSharedPreferences.getBoolean("is_install_time_saved", false)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("is_install_time_saved", true);
            editor.putLong("app_instaleed_time", System.currentTimeMillis()).apply();
        }
        // Walks ids 1 to the map size, so the keys must run from 1 without gaps; a missing key
        // would give a null interval that fails on unboxing.
        for (int i = 1; i < mAlarmsMap.size() + 1; i++) {
            setAlarm(context, i, mAlarmsMap.get(i), messages);
        }
    }
    public void setRediscoverDayAlarm(Context context,int requestId) {

        Intent intent = new Intent(context, RediscoverDayBroadcastReceiver.class);
        // The action keeps this PendingIntent distinct from others aimed at the same receiver with
        // the same code.
        intent.setAction("rediscover");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // First fires 26 hours from now (93,600,000 ms), then daily.
        mAlarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + (26 * 60 * 60 * 1000),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void setWhatsAppAlarm(Context context,int requestId) {
        Intent intent = new Intent(context, WhatsAppBroadcastReceiver.class);
        intent.setAction("whats_app");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // First fires an hour from now and then every hour.
        mAlarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    private void setAlarm(Context context, int requestId, long interval,
                          ArrayList<String> messages) {
        // Only future targets are scheduled. Example: on day 10 after install the 1-day and 7-day
        // alarms are skipped and only the 28-day one is set.
        boolean isDateSet = System.currentTimeMillis() < getInstallationInterval(interval);
        if (isDateSet) {
            Intent intent = new Intent(context, LocalNotificationBroadcastReceiver.class);
            intent.setAction("retention");
            // Ids 1, 2 and 3 pick the 24-hour, 7-day and 28-day messages, the order in which fill
            // adds them.
            intent.putExtra("local_notif_message", messages.get(requestId - 1));
            // The retention action keeps these apart from file alarms on the same receiver, even
            // when a file alarm uses code 1 to 3.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long install_time = mSharedPreferences.getLong("app_instaleed_time", 0);
            // One-shot alarm at install time plus the delay.
            mAlarmManager.set(AlarmManager.RTC, install_time + interval, pendingIntent);
        }
    }

    private ArrayList<String> fillMessagesList(FirebaseRemoteConfig firebaseRemoteConfig,
                                               Context context) {
        ArrayList<String> messages = new ArrayList<>();

        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Every branch adds exactly three messages in the order setAlarm expects.
        switch (language) {
            case "ru":
                fill(messages, "ru", firebaseRemoteConfig);
                break;
            case "es":
                fill(messages, "es", firebaseRemoteConfig);
                break;
            case "in":
                fill(messages, "in", firebaseRemoteConfig);
                break;
            default:
                fill(messages, "en", firebaseRemoteConfig);
        }
        return messages;
    }

    private ArrayList<String> fill(ArrayList<String> messages, String language,
                                   FirebaseRemoteConfig firebaseRemoteConfig) {
        messages.add(firebaseRemoteConfig
                .getString("notification_message_24_hours_" + language));
        messages.add(firebaseRemoteConfig
                .getString("notification_message_7_days_" + language));
        messages.add(firebaseRemoteConfig
                .getString("notification_message_28_days_" + language));
        return messages;
    }

    /**
     * Создание канала для уведомлений
     *
     * @param context - контекст
     */
    public NotificationManagerCompat createNotificationChannel(Context context) {
        // Channels exist only from API 26 (O); on older versions the compat manager is returned
        // without a channel. Creating a channel that already exists is allowed and does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "notif_channel_vdp_local_notif",
                    Constants.ARGS_KEY_NOTIF_CHANNEL_NAME_LOCAL,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
        // Callers use the returned manager to post or cancel notifications.
        return NotificationManagerCompat.from(context);

    }
}
