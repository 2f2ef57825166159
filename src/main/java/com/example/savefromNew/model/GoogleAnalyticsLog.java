/*
 * Records one analytics hit as eight strings: a time, a category, an action, a label and custom
 * dimensions numbered 2 to 5. Each field carries a Gson key equal to its name. The class is also
 * Parcelable, so a hit can become JSON or be passed between Android components. Only getters are
 * provided, so nothing changes a value after construction.
 */
package com.example.savefromNew.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoogleAnalyticsLog implements Parcelable {

    @SerializedName("mTime")
    private String mTime;

    @SerializedName("mGACategory")
    private String mGACategory;

    @SerializedName("mGAAction")
    private String mGAAction;

    @SerializedName("mGALabel")
    private String mGALabel;

    /**
     * The numbering starts at 2; this class holds no dimension 1.
     */
    @SerializedName("mGACustomDimen2")
    private String mGACustomDimen2;

    @SerializedName("mGACustomDimen3")
    private String mGACustomDimen3;

    @SerializedName("mGACustomDimen4")
    private String mGACustomDimen4;

    @SerializedName("mGACustomDimen5")
    private String mGACustomDimen5;

    /**
     * Arguments map one to one onto the fields in order. All eight are strings, so swapping two of
     * them still compiles but stores the values under the wrong keys.
     */
    public GoogleAnalyticsLog(String time, String gaCategory, String gaAction, String gaLabel, String gaCustomDimen2, String gaCustomDimen3, String gaCustomDimen4, String gaCustomDimen5) {
        this.mTime = time;
        this.mGACategory = gaCategory;
        this.mGAAction = gaAction;
        this.mGALabel = gaLabel;
        this.mGACustomDimen2 = gaCustomDimen2;
        this.mGACustomDimen3 = gaCustomDimen3;
        this.mGACustomDimen4 = gaCustomDimen4;
        this.mGACustomDimen5 = gaCustomDimen5;
    }

    /**
     * Must read the strings in the order writeToParcel writes them, time first and dimension 5
     * last. Any change to one method needs the same change in the other.
     */
    protected GoogleAnalyticsLog(Parcel in) {
        mTime = in.readString();
        mGACategory = in.readString();
        mGAAction = in.readString();
        mGALabel = in.readString();
        mGACustomDimen2 = in.readString();
        mGACustomDimen3 = in.readString();
        mGACustomDimen4 = in.readString();
        mGACustomDimen5 = in.readString();
    }

    public static final Creator<GoogleAnalyticsLog> CREATOR = new Creator<GoogleAnalyticsLog>() {
        @Override
        public GoogleAnalyticsLog createFromParcel(Parcel in) {
            return new GoogleAnalyticsLog(in);
        }

        @Override
        public GoogleAnalyticsLog[] newArray(int size) {
            return new GoogleAnalyticsLog[size];
        }
    };

    public String getTime() {
        return mTime;
    }

    public String getGACategory() {
        return mGACategory;
    }

    public String getGAAction() {
        return mGAAction;
    }

    public String getGALabel() {
        return mGALabel;
    }

    public String getGACustomDimen2() {
        return mGACustomDimen2;
    }

    public String getGACustomDimen3() {
        return mGACustomDimen3;
    }

    public String getGACustomDimen4() {
        return mGACustomDimen4;
    }

    public String getGACustomDimen5() {
        return mGACustomDimen5;
    }

    /**
     * Zero because only strings are stored, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTime);
        dest.writeString(mGACategory);
        dest.writeString(mGAAction);
        dest.writeString(mGALabel);
        dest.writeString(mGACustomDimen2);
        dest.writeString(mGACustomDimen3);
        dest.writeString(mGACustomDimen4);
        dest.writeString(mGACustomDimen5);
    }
}
