/*
 * Sends each analytics event to Firebase Analytics and to the Google Analytics tracker held by
 * App, then records it through SaveLogsHelper in the "shared_prefs_events" preferences. The
 * constructor must run first: it sets up both clients, the preferences and the log writer, and
 * sends a one-time firstrun hit. The public send methods differ in how the Firebase event is named
 * and parameterised, and in whether the extra custom dimension position arrives as a string or an
 * int. Every GA hit also carries dimension 1, read from the tracker's "cid_adjust_events" field.
 */
package com.example.savefromNew.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.example.savefromNew.App;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticHelper {

    private FirebaseAnalytics mFirebaseAnalytics;

    private Tracker mTracker;

    private SharedPreferences mSharedPreferences;

    private SaveLogsHelper mSaveLogsHelper;


    public AnalyticHelper(Context context) {
        initAnalytics(context);
    }

    private void initAnalytics(Context context){
//        Обработчик аналитики
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

//        GA
        App application = (App) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        mSaveLogsHelper = new SaveLogsHelper();

        mSharedPreferences = context.getSharedPreferences(
                "shared_prefs_events", Context.MODE_PRIVATE);

        // The flag defaults to false, so the firstrun hit goes out on the first construction after
        // install or after the preferences are cleared. The true value written below stops later
        // constructions from sending it again.
        boolean firstRun = mSharedPreferences.getBoolean("shared_prefs_event_first_run", false);
        if (!firstRun) {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                            .setCategory("system")
                            .setAction("firstrun")
                            .setLabel("true")
                            .build()
            );

            mSharedPreferences.edit().putBoolean("shared_prefs_event_first_run", true).apply();
        }
    }

    /**
     * The Firebase event is named category + "_" + action with one parameter; for example,
     * category "video" and action "play" give "video_play". A customDimensionPos of "0" sends the
     * GA hit with dimension 1 only. Any other value is parsed as the extra dimension's index, and
     * a non-numeric value throws NumberFormatException after the Firebase event has already been
     * logged.
     */
    public void senAnalyticsNew(String paramsValue, String paramsKey,
                                String category, String action, String label, String customDimensionPos,
                                String customDimensionVal) {

        Bundle params = new Bundle();
        params.putString(paramsKey, paramsValue);
        String eventForLogs = category + "_" + action;
        mFirebaseAnalytics.logEvent(category + "_" + action, params);
        if (customDimensionPos.equals("0")) {
            //send event
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .build());
        } else {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                            .setCustomDimension(Integer.parseInt(customDimensionPos),
                                    customDimensionVal)
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .build());
        }

        // Position "0" parses to 0 here, which saveLogsInSharedPrefs maps to no dimension column.
        saveLogsInSharedPrefs(Integer.parseInt(customDimensionPos), customDimensionVal,
                eventForLogs,paramsKey,paramsValue,category, action, label);
    }

    /**
     * Works like senAnalyticsNew but puts two parameters in the Firebase bundle; only the first
     * key and value reach the saved log.
     */
    public void sendAnalyticsWithFirebaseParams(String param1Value, String param1Key,
                                                String param2Value, String param2Key,
                                                String category, String action, String label,
                                                String customDimensionPos, String customDimensionVal) {

        Bundle params = new Bundle();
        params.putString(param1Key, param1Value);
        params.putString(param2Key, param2Value);
        String eventForLogs = category + "_" + action;
        //send event to FireBase
        mFirebaseAnalytics.logEvent(category + "_" + action, params);
        //send event to GA
        if (customDimensionPos.equals("0")) {
            //send event
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .build());
        } else {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                            .setCustomDimension(Integer.parseInt(customDimensionPos),
                                    customDimensionVal)
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .build());
        }

        saveLogsInSharedPrefs(Integer.parseInt(customDimensionPos), customDimensionVal,
                eventForLogs,param1Key,param1Value,category, action, label);
    }

    /**
     * Stamps the entry with the local time of day only (HH:mm:ss, no date) and puts the value in
     * the one column matching its position. Position 0, 1 or anything above 5 leaves all four
     * columns null.
     */
    private void saveLogsInSharedPrefs(int customDimensionPos, String customDimensionVal,
                                       String event,String param1Key,String param1Value,
                                       String category, String action, String label) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date(System.currentTimeMillis()));

        String log_custom_dim_2 = null;
        String log_custom_dim_3 = null;
        String log_custom_dim_4 = null;
        String log_custom_dim_5 = null;

        // Only dimensions 2..5 are stored in the logs
        switch (customDimensionPos) {
            case 2:
                log_custom_dim_2 = customDimensionVal;
                break;
            case 3:
                log_custom_dim_3 = customDimensionVal;
                break;
            case 4:
                log_custom_dim_4 = customDimensionVal;
                break;
            case 5:
                log_custom_dim_5 = customDimensionVal;
                break;
        }

        mSaveLogsHelper.saveLogs(mSharedPreferences, currentTime,
                event, param1Key,param1Value,category, action,
                label, log_custom_dim_2, log_custom_dim_3,
                log_custom_dim_4, log_custom_dim_5);
    }

    /**
     * Here the Firebase event name is passed in as is, and the dimension position is an int. A
     * null customDimensionVal sends the plain hit. A non-null value adds the dimension at
     * customDimensionPos, but the GA hit is sent only when category is non-null. The log entry is
     * saved in every case.
     */
    public void sendDataAnalytics(String event, String param1Value, String param1Key, String category, String action,
                                  String label, String customDimensionVal, int customDimensionPos) {

        Bundle params = new Bundle();
        params.putString(param1Key, param1Value);
        mFirebaseAnalytics.logEvent(event, params);

        if (customDimensionVal == null) {
            mTracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .build());
        } else {
            if (category != null)
                mTracker.send(
                        new HitBuilders.EventBuilder()
                                .setCustomDimension(1, mTracker.get("cid_adjust_events"))
                                .setCustomDimension(customDimensionPos, customDimensionVal)
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .build());
        }

        saveLogsInSharedPrefs(customDimensionPos, customDimensionVal,
                event,param1Key,param1Value,category, action, label);
    }

    /**
     * Reports total and used external storage in whole megabytes as two "system" events, sent
     * through the helper passed in. Each size is divided by 1024 * 1024 and truncated on its own;
     * for example, 64,000,000,000 bytes gives 61035 MB.
     */
    public void sendAnalyticsEventsTotalFreeSpace(AnalyticHelper analyticHelper) {

//        ----------------Общее память + свободная------------
//        Свободная
        long freeSize = (Environment.getExternalStorageDirectory().getFreeSpace()) / (1024 * 1024);
//        Вся
        long totalSize = (Environment.getExternalStorageDirectory().getTotalSpace()) / (1024 * 1024);

        // The label repeats the number so the GA hit carries it too, and the null dimension value
        // selects the plain hit in sendDataAnalytics.
        analyticHelper.sendDataAnalytics(
                "system",//event
                String.valueOf(totalSize), "local_total",//param1Val, param1Key
                "system", "local_total",//category, action
                String.valueOf(totalSize), null,// label, customDimensionVal
                0);//customDimensionPos

        // Used space comes from the two already-truncated values, so it can differ by one megabyte
        // from the exact used byte count divided the same way.
        long sizeUsed = totalSize - freeSize;
        analyticHelper.sendDataAnalytics(
                "system",//event
                String.valueOf(sizeUsed), "local_used",//param1Val, param1Key
                "system", "local_used",//category, action
                String.valueOf(sizeUsed), null,
                0);
    }
}
