/*
 * Pairs a display name with a path so the pair can be passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel form a matched pair: both use name first,
 * then path. Changing the order in one without the other swaps the two values on read.
 */
package com.example.savefromNew.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectoryPathElement implements Parcelable {

    private String mName;
    private String mPath;

    public DirectoryPathElement(String name, String path) {
        this.mName = name;
        this.mPath = path;
    }

    protected DirectoryPathElement(Parcel in) {
        mName = in.readString();
        mPath = in.readString();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPath);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<DirectoryPathElement> CREATOR = new Creator<DirectoryPathElement>() {
        @Override
        public DirectoryPathElement createFromParcel(Parcel in) {
            return new DirectoryPathElement(in);
        }

        @Override
        public DirectoryPathElement[] newArray(int size) {
            return new DirectoryPathElement[size];
        }
    };
}
