/*
 * Appends one Firebase entry and one Google Analytics entry to two JSON arrays kept in
 * SharedPreferences under "firebase_logs" and "ga_logs", but only while the
 * "shared_prefs_show_analytic_logs" flag is true. saveLogs resets the two list fields, the parse
 * methods fill those same fields from the stored JSON, the new entry goes at the end, and
 * setNewLogsInSharedPrefs writes the whole list back with Gson. The parse methods therefore rely
 * on saveLogs having just emptied the lists; called otherwise they would add onto earlier
 * contents.
 */
package com.example.savefromNew.helper;

import android.content.SharedPreferences;

import com.example.savefromNew.model.FirebaseLog;
import com.example.savefromNew.model.GoogleAnalyticsLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class SaveLogsHelper {

    /**
     * Shared by saveLogs and the parse methods, and replaced with a new empty list at each
     * saveLogs call before any parsing appends to it.
     */
    private ArrayList<FirebaseLog> mAlFirebaseLogs;
    private ArrayList<GoogleAnalyticsLog> mAlGoogleAnalyticsLogs;

    /**
     * Scratch values for the optional custom dimensions of one parsed element, set from that
     * object and cleared right after it is added.
     */
    private String mGACustomDimen2;
    private String mGACustomDimen3;
    private String mGACustomDimen4;
    private String mGACustomDimen5;

    public void saveLogs(SharedPreferences sharedPreferences, String timeStamp,
                         String firebaseCategory, String firebaseParameter, String firebaseValue,
                         String gaCategory, String gaAction, String gaLabel,
                         String gaCustomDimen2, String gaCustomDimen3, String gaCustomDimen4, String gaCustomDimen5) {

        // Fresh lists on each call, so entries from an earlier call are not appended and written a
        // second time.
        mAlFirebaseLogs = new ArrayList<>();
        mAlGoogleAnalyticsLogs = new ArrayList<>();

        // With the flag off or never set (default false), nothing is read or written.
        if (sharedPreferences.getBoolean("shared_prefs_show_analytic_logs", false)) {
            // A missing key and an empty string both count as no stored logs, so the else branch
            // writes a one-entry array. For example, a stored array of two entries parses to two
            // objects, the new one is added, and three are written back.
            if (!sharedPreferences.getString("firebase_logs", "").equals("")) {
                mAlFirebaseLogs = getArrayListFromFirebaseJson(sharedPreferences.getString("firebase_logs", ""));
                mAlFirebaseLogs.add(new FirebaseLog(timeStamp, firebaseCategory, firebaseParameter, firebaseValue));
                setNewLogsInSharedPrefs(sharedPreferences, mAlFirebaseLogs, null);
            } else {
                mAlFirebaseLogs.add(new FirebaseLog(timeStamp, firebaseCategory, firebaseParameter, firebaseValue));
                setNewLogsInSharedPrefs(sharedPreferences, mAlFirebaseLogs, null);
            }
            // When GA entries are already stored, a null gaCategory leaves them unchanged; with
            // none stored, the entry is written as given.
            if (!sharedPreferences.getString("ga_logs", "").equals("")) {
                if (gaCategory != null) {
                    mAlGoogleAnalyticsLogs = getArrayListFromGAJson(sharedPreferences.getString("ga_logs", ""));
                    mAlGoogleAnalyticsLogs.add(new GoogleAnalyticsLog(timeStamp, gaCategory, gaAction, gaLabel, gaCustomDimen2, gaCustomDimen3, gaCustomDimen4, gaCustomDimen5));
                    setNewLogsInSharedPrefs(sharedPreferences, null, mAlGoogleAnalyticsLogs);
                }
            } else {
                mAlGoogleAnalyticsLogs.add(new GoogleAnalyticsLog(timeStamp, gaCategory, gaAction, gaLabel, gaCustomDimen2, gaCustomDimen3, gaCustomDimen4, gaCustomDimen5));
                setNewLogsInSharedPrefs(sharedPreferences, null, mAlGoogleAnalyticsLogs);
            }
        }
    }

    private ArrayList<FirebaseLog> getArrayListFromFirebaseJson(String fireBaseLogs) {
        // Gson throws if the stored text is not a JSON array, and the keys read below have to
        // match the field names Gson writes for these log objects in setNewLogsInSharedPrefs.
        JsonArray jsonArray = new JsonParser().parse(fireBaseLogs).getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            // toString keeps the JSON quotes around a string value, which substringRow strips
            // below; an absent key gives null.
            String time = jsonObject != null
                    && jsonObject.get("mTime") != null
                    ? jsonObject.get("mTime").toString()
                    : null;
            String firebaseCategory = jsonObject != null
                    && jsonObject.get("mFirebaseCategory") != null
                    ? jsonObject.get("mFirebaseCategory").toString()
                    : null;
            String firebaseParameter = jsonObject != null
                    && jsonObject.get("mFirebaseParameter") != null
                    ? jsonObject.get("mFirebaseParameter").toString()
                    : null;
            String firebaseValue = jsonObject != null
                    && jsonObject.get("mFirebaseValue") != null
                    ? jsonObject.get("mFirebaseValue").toString()
                    : null;
            mAlFirebaseLogs.add(new FirebaseLog(substringRow(time), substringRow(firebaseCategory), substringRow(firebaseParameter), substringRow(firebaseValue)));
        }
        return mAlFirebaseLogs;
    }

    private ArrayList<GoogleAnalyticsLog> getArrayListFromGAJson(String gaLogs) {
        JsonArray jsonArray = new JsonParser().parse(gaLogs).getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            String time = jsonObject != null
                    && jsonObject.get("mTime") != null
                    ? jsonObject.get("mTime").toString()
                    : null;
            String gaCategory = jsonObject != null
                    && jsonObject.get("mGACategory") != null
                    ? jsonObject.get("mGACategory").toString()
                    : null;
            String gaAction = jsonObject != null
                    && jsonObject.get("mGAAction") != null
                    ? jsonObject.get("mGAAction").toString()
                    : null;
            String gaLabel = jsonObject != null
                    && jsonObject.get("mGALabel") != null
                    ? jsonObject.get("mGALabel").toString()
                    : null;

            // Each dimension is optional, and when its key is absent the field keeps the null set
            // by the reset below.
            if (jsonObject.get("mGACustomDimen2") != null) {
                mGACustomDimen2 = jsonObject.get("mGACustomDimen2").toString();
            }
            if (jsonObject.get("mGACustomDimen3") != null) {
                mGACustomDimen3 = jsonObject.get("mGACustomDimen3").toString();
            }
            if (jsonObject.get("mGACustomDimen4") != null) {
                mGACustomDimen4 = jsonObject.get("mGACustomDimen4").toString();
            }
            if (jsonObject.get("mGACustomDimen5") != null) {
                mGACustomDimen5 = jsonObject.get("mGACustomDimen5").toString();
            }

            mAlGoogleAnalyticsLogs.add(new GoogleAnalyticsLog(substringRow(time), substringRow(gaCategory), substringRow(gaAction), substringRow(gaLabel),
                    substringRow(mGACustomDimen2), substringRow(mGACustomDimen3), substringRow(mGACustomDimen4), substringRow(mGACustomDimen5)));
            // Clearing after each add stops a later element that lacks a key from reusing the
            // previous element's value.
            mGACustomDimen2 = null;
            mGACustomDimen3 = null;
            mGACustomDimen4 = null;
            mGACustomDimen5 = null;

        }
        return mAlGoogleAnalyticsLogs;
    }

    private void setNewLogsInSharedPrefs(SharedPreferences sharedPreferences, ArrayList<FirebaseLog> firebaseLogArrayList, ArrayList<GoogleAnalyticsLog> googleAnalyticsLogArrayList) {
        // Exactly one list is written per call: a non-null Firebase list wins, otherwise the GA
        // list goes to "ga_logs". apply() updates the in-memory preferences at once and saves to
        // disk in the background, so a later getString in the same process sees the new JSON.
        Gson gson = new Gson();
        String json;
        if (firebaseLogArrayList != null) {
            json = gson.toJson(firebaseLogArrayList);
            sharedPreferences.edit().putString("firebase_logs", json).apply();
        } else {
            json = gson.toJson(googleAnalyticsLogArrayList);
            sharedPreferences.edit().putString("ga_logs", json).apply();
        }
    }

    // Strips the surrounding quotes left by JsonElement.toString()
    private String substringRow(String aString) {
        // For example, "\"10:15\"" becomes "10:15", and an escaped quote or backslash the character
        // itself, so a rewrite adds no backslashes. Null is returned unchanged.
        return aString != null
                ? new JsonParser().parse(aString).getAsString()
                : aString;
    }
}
