/*
 * Immutable snapshot of an int count, a DownloadObject, an int lenght and a long downloadTime,
 * stored without checks in constructor order. downloadTime is the only long field, so it can hold
 * values beyond the int range of the other two numbers.
 */
package com.example.savefromNew.event;

import com.example.savefromNew.model.DownloadObject;

public class UpdateWorkerProgressEvent {

    private int count;
    private DownloadObject downloadObject;
    private int lenght;
    private long downloadTime;

    public UpdateWorkerProgressEvent(int count, DownloadObject downloadObject, int lenght, long downloadTime) {
        this.count = count;
        this.downloadObject = downloadObject;
        this.lenght = lenght;
        this.downloadTime = downloadTime;
    }

    public int getCount() {
        return count;
    }

    public DownloadObject getDownloadObject() {
        return downloadObject;
    }

    public int getLenght() {
        return lenght;
    }

    public long getDownloadTime() {
        return downloadTime;
    }
}
