// Stand-in for PRDownloader (not served by the registry): the requests of this process by id, the worker
// pool, main-thread delivery and the database records of unfinished requests.
package com.prdownloader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prdownloader.Status;
import com.prdownloader.database.AppDbHelper;
import com.prdownloader.database.DownloadModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadRequestQueue {

    private static final String TAG = "PRDownloader";

    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AppDbHelper dbHelper;

    private DownloadRequestQueue() {
    }

    /** A request for a file that is already being fetched is not started twice. */
    static void add(DownloadRequest request) {
        synchronized (requests) {
            DownloadRequest current = requests.get(request.downloadId);
            if (current != null && current.isActive()) return;
            request.markQueued();
            requests.put(request.downloadId, request);
        }
        executor.execute(request::run);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.requestPause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null && request.takeResume()) executor.execute(request::run);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request != null ? request.getStatus() : Status.UNKNOWN;
    }

    /** Drops a completed or failed request; a completed one loses its record, a failed one keeps it. */
    static void finished(DownloadRequest request, boolean completed) {
        requests.remove(request.downloadId, request);
        AppDbHelper db = db();
        if (db == null) return;
        if (completed) db.remove(request.downloadId);
        else db.save(request.record());
    }

    static void saveRecord(DownloadModel model) {
        AppDbHelper db = db();
        if (db != null) db.save(model);
    }

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** There is no initialize call, so the records use the application of the running process. */
    private static synchronized AppDbHelper db() {
        if (dbHelper == null) {
            try {
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application != null) dbHelper = new AppDbHelper(application);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "no application context, download records are not kept", e);
            }
        }
        return dbHelper;
    }
}
