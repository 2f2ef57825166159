/*
 * Holds a name, a DownloadObject and a boolean flag, each set once by the constructor and only
 * read afterwards. No value is checked, so a null name or object passes through unchanged to
 * whoever calls the getters.
 */
package com.example.savefromNew.event;

import com.example.savefromNew.model.DownloadObject;

public class PredownloadPreparationEvent {

    private String downloadName;
    private DownloadObject downloadObject;
    private boolean downloadInProgress;

    public PredownloadPreparationEvent(String downloadName, DownloadObject downloadObject, boolean downloadInProgress) {
        this.downloadName = downloadName;
        this.downloadObject = downloadObject;
        this.downloadInProgress = downloadInProgress;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public DownloadObject getDownloadObject() {
        return downloadObject;
    }

    public boolean isDownloadInProgress() {
        return downloadInProgress;
    }
}
