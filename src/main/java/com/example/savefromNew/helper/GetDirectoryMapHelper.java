/*
 * Builds a map from every directory under external storage, keyed by its path relative to the
 * storage root, to its parent's relative path, and caches that map as JSON in shared preferences.
 * The context constructor scans on a new thread and writes the JSON under "directory_map" only
 * after the whole recursive scan ends. getDirectoryMap reads that JSON and starts such a scan when
 * it is empty or "{}", so the scanned map only shows up on a later call.
 */
package com.example.savefromNew.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class GetDirectoryMapHelper {

    private HashMap<String, String> mHashMap;
    private String mExtStorageDirectory;

    public GetDirectoryMapHelper() {
        mHashMap = new HashMap<String, String>();
        // Root path as text; getPathForHelper cuts this prefix off, so it must be the same root
        // that findDirectories lists.
        mExtStorageDirectory = Environment.getExternalStorageDirectory() + "";
    }

    public GetDirectoryMapHelper(final Context context) {
        mHashMap = new HashMap<String, String>();
        mExtStorageDirectory = Environment.getExternalStorageDirectory() + "";
        if (context == null) return;
        new Thread(new Runnable() {
            public void run() {
                findDirectories("");
                context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
                        .edit().putString("directory_map", getJsonDirectoryMap(mHashMap)).apply();
            }
        }).start();
    }

    private String getJsonDirectoryMap(HashMap<String, String> directoryMap) {
        Gson gson = new Gson();
        return gson.toJson(directoryMap);
    }

    public String getPathForHelper(String rowPath) {
        // Paths no longer than the root, such as the root itself, give "". With root R,
        // R/DCIM/Camera gives DCIM/Camera, and R, as the parent of R/DCIM, gives "".
        if (rowPath.length() <= mExtStorageDirectory.length()) return "";
        return rowPath.substring(mExtStorageDirectory.length() + 1, rowPath.length());
    }

    private void findDirectories(String postfix) {
        // Depth-first: each subdirectory is recorded and then listed with its relative path as the
        // new postfix. A directory that listFiles cannot read returns null and just ends that
        // branch.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + postfix).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    mHashMap.put(getPathForHelper(file.getPath()), getPathForHelper(file.getParent()));
                    findDirectories(getPathForHelper(file.getPath()));
                }
            }
        }
    }

    public static HashMap<String, String> getDirectoryMap(SharedPreferences preferences, Context context) {
        // The scan writes to the "shared_prefs_events" file, so the preferences passed in must be
        // that file for the cache to be found.
        String jsonString = preferences.getString("directory_map", "");
        if (jsonString != null && jsonString.equals("")) {
            // The scan runs in the background and is not awaited, so this call returns an empty
            // map.
            new GetDirectoryMapHelper(context);
            return new HashMap<String, String>();
        } else {
            try {
                // "{}" means an earlier scan found nothing; a new scan starts, but the empty map
                // is still parsed and returned now.
                if (jsonString.equals("{}")) new GetDirectoryMapHelper(context);
                return new ObjectMapper().readValue(jsonString, HashMap.class);
            } catch (IOException e) {
                e.printStackTrace();
                return new HashMap<>();
            }
        }
    }
}
