/*
 * Holds a version string and a URL that Gson fills from the JSON keys "version" and "url"; a key
 * missing from the JSON leaves its field null.
 */
package com.example.savefromNew.model;

import com.google.gson.annotations.SerializedName;

public class CurrentVersionObject {

    @SerializedName("version")
    private String mVersion;

    @SerializedName("url")
    private String mUrl;

    public String getVersion() {
        return mVersion;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
