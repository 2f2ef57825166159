/*
 * Describes a file already on the device: a preview image URI, a JPEG file, title, MIME type,
 * size, path, last-modified time and a sound string. It is Parcelable, but only the URI and the
 * six plain values go into the parcel; the File does not.
 */
package com.example.savefromNew.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DownloadedFile implements Parcelable {

    private Uri mImage;
    /**
     * Not part of the parcel, so it is null in any copy restored from one.
     */
    private File mJpgFile;
    private String mTitle;
    private String mMimetype;
    private long mSize;
    private String mPath;
    private long mLastModifyDate;
    private String mSound;

    public DownloadedFile(Uri image, File jpgFile, String title, String mimetype, long size, String path, long lastModifyDate, String sound) {
        this.mImage = image;
        this.mJpgFile = jpgFile;
        this.mTitle = title;
        this.mMimetype = mimetype;
        this.mSize = size;
        this.mPath = path;
        this.mLastModifyDate = lastModifyDate;
        this.mSound = sound;
    }

    /**
     * Field order here mirrors writeToParcel: image, title, MIME type, size, path, last-modified
     * time, sound. A mismatch would shift values into the wrong fields.
     */
    protected DownloadedFile(Parcel in) {
        // Needs Uri's class loader to rebuild the Uri that writeParcelable stored, and must come
        // first because the image is written first.
        mImage = in.readParcelable(Uri.class.getClassLoader());
        mTitle = in.readString();
        mMimetype = in.readString();
        mSize = in.readLong();
        mPath = in.readString();
        mLastModifyDate = in.readLong();
        mSound = in.readString();
    }

    public Uri getImage() {
        return mImage;
    }

    public void setImage(Uri mImage) {
        this.mImage = mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setMimetype(String mMimetype) {
        this.mMimetype = mMimetype;
    }

    public File getJpgFile() {
        return mJpgFile;
    }

    public void setJpgFile(File mJpgFile) {
        this.mJpgFile = mJpgFile;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public long getLastModifyDate() {
        return mLastModifyDate;
    }

    public void setLastModifyDate(long mLastModifyDate) {
        this.mLastModifyDate = mLastModifyDate;
    }

    public String getSound() {
        return mSound;
    }

    public void setSound(String mSound) {
        this.mSound = mSound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the Uri's class name, which readParcelable uses to pick the
        // creator. A null image is written as null and read back as null.
        dest.writeParcelable(mImage, flags);
        dest.writeString(mTitle);
        dest.writeString(mMimetype);
        dest.writeLong(mSize);
        dest.writeString(mPath);
        dest.writeLong(mLastModifyDate);
        dest.writeString(mSound);
    }

    public static final Creator<DownloadedFile> CREATOR = new Creator<DownloadedFile>() {
        @Override
        public DownloadedFile createFromParcel(Parcel in) {
            return new DownloadedFile(in);
        }

        @Override
        public DownloadedFile[] newArray(int size) {
            return new DownloadedFile[size];
        }
    };
}
