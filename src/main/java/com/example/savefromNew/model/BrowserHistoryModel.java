package com.example.savefromNew.model;

/**
 * Plain holder for a browser history row: the page title and its URL, which is the key.
 */
public class BrowserHistoryModel {

    private String mName;
    private String mUrl;

    public BrowserHistoryModel(String mName, String mUrl) {
        this.mName = mName;
        this.mUrl = mUrl;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
