package com.example.savefromNew.model;

/**
 * Plain holder for the name of an unzipped file whose reminder was already stored.
 */
public class ZipLocalNotification {

    private String mFileName;

    public ZipLocalNotification(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getFileName() {
        return mFileName;
    }
}
