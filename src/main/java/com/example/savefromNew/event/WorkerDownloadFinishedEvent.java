/*
 * Immutable record pairing a DownloadObject with two file names, an int lenght, a long
 * counerFromTimeLogic and a boolean flag. Values enter only through the six-argument constructor
 * and leave only through getters. The two String parameters sit in second and last position, so
 * their order at each call site decides which getter returns which name.
 */
package com.example.savefromNew.event;

import com.example.savefromNew.model.DownloadObject;

public class WorkerDownloadFinishedEvent {
    private DownloadObject downloadObject;
    private String downloadFileName;
    private int lenght;
    /**
     * Declared long, unlike lenght, so it can hold values past the int range.
     */
    private long counerFromTimeLogic;
    private boolean downloadInProgress;
    private String newFileName;

    public WorkerDownloadFinishedEvent(DownloadObject downloadObject, String downloadFileName, int lenght, long counerFromTimeLogic, boolean downloadInProgress, String newFileName) {
        this.downloadObject = downloadObject;
        this.downloadFileName = downloadFileName;
        this.lenght = lenght;
        this.counerFromTimeLogic = counerFromTimeLogic;
        this.downloadInProgress = downloadInProgress;
        this.newFileName = newFileName;
    }

    public DownloadObject getDownloadObject() {
        return downloadObject;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public int getLenght() {
        return lenght;
    }

    public long getCounerFromTimeLogic() {
        return counerFromTimeLogic;
    }

    public boolean isDownloadInProgress() {
        return downloadInProgress;
    }

    public String getNewFileName() {
        return newFileName;
    }
}
