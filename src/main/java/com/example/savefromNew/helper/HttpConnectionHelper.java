/*
 * Checks a URL in the background by reading only its Content-Type and Content-Length headers.
 * Then, on the main thread, it hands the given DownloadObject unchanged to the listener unless the
 * response looks like a short MP3 or has unknown length.
 */
package com.example.savefromNew.helper;

import android.os.AsyncTask;

import com.example.savefromNew.model.DownloadObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionHelper extends AsyncTask<Void, Void, Void> {

    public interface OnGetNormalObjectListener {
        void onGetNormalObject(DownloadObject normalObject);
    }

    private String mContentType, mUrl;
    private long mLenght;
    private OnGetNormalObjectListener onGetNormalObjectListener;
    private DownloadObject mDownloadObject;

    public HttpConnectionHelper(String url, DownloadObject downloadObject, OnGetNormalObjectListener onGetNormalObjectListener) {
        this.mUrl = url;
        this.mDownloadObject = downloadObject;
        this.onGetNormalObjectListener = onGetNormalObjectListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection conn;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            mContentType = conn.getContentType();
            // getContentLength gives -1 when the header is absent or does not fit in an int.
            mLenght = conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {

        }
        // Any failure is swallowed and leaves the type null and the length 0, which the check in
        // onPostExecute lets through to the listener.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Skip short mp3 files and responses of unknown length
        if (!(mLenght < 600000 && "audio/mpeg".equals(mContentType)) && mLenght != -1) {
            // For example, audio/mpeg of 500000 bytes is dropped, while audio/mpeg of 700000 bytes
            // or video/mp4 of 500000 bytes reaches the listener.
            if (onGetNormalObjectListener != null && mDownloadObject != null) {
                onGetNormalObjectListener.onGetNormalObject(mDownloadObject);
            }
        }
    }
}
