/*
 * A plain mutable holder for a file name, an int state, an int id and a stop time in milliseconds.
 * All four are set together in the constructor and changed one at a time through setters. Unlike
 * its neighbours, it has no Parcelable support or Gson annotations.
 */
package com.example.savefromNew.model;

public class FileLocalNotification {

    private String mFileName;
    private int mState;
    private int mId;

    /**
     * Kept as a raw millisecond count; this class does no conversion.
     */
    private long mStopTimeInMillis;

    public FileLocalNotification(String mFileName, int mState, int mId, long mStopTimeInMillis) {
        this.mFileName = mFileName;
        this.mState = mState;
        this.mId = mId;
        this.mStopTimeInMillis = mStopTimeInMillis;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public long getStopTimeInMillis() {
        return mStopTimeInMillis;
    }

    public void setStopTimeInMillis(long mStopTimeInMillis) {
        this.mStopTimeInMillis = mStopTimeInMillis;
    }
}
