/*
 * Records one analytics event as four strings: a time, a category, a parameter and a value. Gson
 * maps each field to a JSON key equal to its own name. The class is also Parcelable, so the same
 * record can become JSON or be passed between Android components. There are no setters, so values
 * are fixed at construction.
 */
package com.example.savefromNew.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirebaseLog implements Parcelable {

    /**
     * The key in the annotation, not the field name, sets the JSON name; changing the key changes
     * what Gson reads and writes.
     */
    @SerializedName("mTime")
    private String mTime;

    @SerializedName("mFirebaseCategory")
    private String mFirebaseCategory;

    @SerializedName("mFirebaseParameter")
    private String mFirebaseParameter;

    @SerializedName("mFirebaseValue")
    private String mFirebaseValue;

    public FirebaseLog(String time, String firebaseCategory, String firebaseParameter, String firebaseValue) {
        this.mTime = time;
        this.mFirebaseCategory = firebaseCategory;
        this.mFirebaseParameter = firebaseParameter;
        this.mFirebaseValue = firebaseValue;
    }

    /**
     * Reads in writeToParcel's order: time, category, parameter, value.
     */
    protected FirebaseLog(Parcel in) {
        mTime = in.readString();
        mFirebaseCategory = in.readString();
        mFirebaseParameter = in.readString();
        mFirebaseValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTime);
        dest.writeString(mFirebaseCategory);
        dest.writeString(mFirebaseParameter);
        dest.writeString(mFirebaseValue);
    }

    public static final Creator<FirebaseLog> CREATOR = new Creator<FirebaseLog>() {
        @Override
        public FirebaseLog createFromParcel(Parcel in) {
            return new FirebaseLog(in);
        }

        @Override
        public FirebaseLog[] newArray(int size) {
            return new FirebaseLog[size];
        }
    };

    public String getFirebaseCategory() {
        return mFirebaseCategory;
    }

    public String getFirebaseParameter() {
        return mFirebaseParameter;
    }

    public String getFirebaseValue() {
        return mFirebaseValue;
    }

    public String getTime() {
        return mTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
