/*
 * Describes one entry in a file list: name, modified date, two path strings, extension, size,
 * duration, a resolution string and a type. An item can be built from a bare name, which derives
 * the extension, or from full values. Items cross Android components as Parcelables whose writer
 * and reader share one field order. Size helpers turn the byte count into kilobytes or megabytes.
 */
package com.example.savefromNew.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileManagerItem implements Parcelable {

    private String mName;
    private long mModifiedDate;
    private String mPath;
    private String mPathForHelper;
    private String mExtension;
    private long mSize;
    private long mDuration;
    private String mVideoResolutionHight;
    private String mType;

    /**
     * Splits on a literal dot (escaped because split takes a regex) and keeps the last piece:
     * "clip.final.mp4" gives ["clip", "final", "mp4"] and extension "mp4". A name with no dot
     * becomes its own extension. Trailing empty pieces are dropped, so "notes." gives "notes". A
     * name made only of dots splits to an empty array, and reading index -1 then throws. The type
     * stays null.
     */
    public FileManagerItem(String name) {
        String[] arrayFileName = name.split("\\.");
        this.mName = name;
        this.mModifiedDate = 0;
        this.mPath = "";
        this.mPathForHelper = "";
        this.mExtension = arrayFileName[arrayFileName.length - 1];
        this.mSize = 0;
        this.mDuration = 0;
        this.mVideoResolutionHight = "";
    }

    /**
     * Leaves the type null; the next constructor is the same but also sets the type.
     */
    public FileManagerItem(String name, long modifiedDate, String path, String pathForHelper, String extension, long size, long duration, String videoResolutionHight) {
        this.mName = name;
        this.mModifiedDate = modifiedDate;
        this.mPath = path;
        this.mPathForHelper = pathForHelper;
        this.mExtension = extension;
        this.mSize = size;
        this.mDuration = duration;
        this.mVideoResolutionHight = videoResolutionHight;
    }

    public FileManagerItem(String name, long modifiedDate, String path, String pathForHelper, String extension, long size, long duration, String videoResolutionHight, String type) {
        this.mName = name;
        this.mModifiedDate = modifiedDate;
        this.mPath = path;
        this.mPathForHelper = pathForHelper;
        this.mExtension = extension;
        this.mSize = size;
        this.mDuration = duration;
        this.mVideoResolutionHight = videoResolutionHight;
        this.mType = type;
    }

    /**
     * Reads the nine fields in the order writeToParcel writes them; a null string that was written
     * reads back as null.
     */
    protected FileManagerItem(Parcel in) {
        mName = in.readString();
        mModifiedDate = in.readLong();
        mPath = in.readString();
        mPathForHelper = in.readString();
        mExtension = in.readString();
        mSize = in.readLong();
        mDuration = in.readLong();
        mVideoResolutionHight = in.readString();
        mType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeLong(mModifiedDate);
        dest.writeString(mPath);
        dest.writeString(mPathForHelper);
        dest.writeString(mExtension);
        dest.writeLong(mSize);
        dest.writeLong(mDuration);
        dest.writeString(mVideoResolutionHight);
        dest.writeString(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileManagerItem> CREATOR = new Creator<FileManagerItem>() {
        @Override
        public FileManagerItem createFromParcel(Parcel in) {
            return new FileManagerItem(in);
        }

        @Override
        public FileManagerItem[] newArray(int size) {
            return new FileManagerItem[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getModifiedDate() {
        return mModifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.mModifiedDate = modifiedDate;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    public String getPathForHelper() {
        return mPathForHelper;
    }

    public void setPathForHelper(String pathForHelper) {
        this.mPathForHelper = pathForHelper;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Uses float division, so 5,242,880 bytes gives 5.0 and 1,572,864 gives 1.5.
     */
    public float getSizeInMb() {
        return mSize / 1024f / 1024f;
    }

    /**
     * Integer division drops the remainder: 1,500 bytes gives 1, and anything under 1,024 gives 0.
     */
    public long getSizeInKb() {
        return mSize / 1024;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public String getVideoResolutionHight() {
        return mVideoResolutionHight;
    }

    public void setVideoResolutionHight(String videoResolutionHight) {
        this.mVideoResolutionHight = videoResolutionHight;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
