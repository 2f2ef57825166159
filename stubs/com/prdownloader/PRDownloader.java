// Stand-in for PRDownloader (not served by the registry): a small HTTP downloader with pause/resume.
// Needs no initialize call; requests run on a background pool and report on the main thread.
package com.prdownloader;

import com.prdownloader.request.DownloadRequestBuilder;
import com.prdownloader.request.DownloadRequestQueue;

public class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops a queued or running request; its bytes stay in the temp file for resume. */
    public static void pause(int downloadId) {
        DownloadRequestQueue.pause(downloadId);
    }

    /** Continues a paused request of this process from the bytes already written. */
    public static void resume(int downloadId) {
        DownloadRequestQueue.resume(downloadId);
    }

    /** UNKNOWN when this process holds no request with that id (never started, finished or failed). */
    public static Status getStatus(int downloadId) {
        return DownloadRequestQueue.getStatus(downloadId);
    }
}
