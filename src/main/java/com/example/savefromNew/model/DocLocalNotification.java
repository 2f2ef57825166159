package com.example.savefromNew.model;

/**
 * Plain holder for the name of a document whose reminder was already stored.
 */
public class DocLocalNotification {

    private String mFileName;

    public DocLocalNotification(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getFileName() {
        return mFileName;
    }
}
