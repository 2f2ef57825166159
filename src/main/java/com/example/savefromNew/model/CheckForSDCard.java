package com.example.savefromNew.model;

import android.os.Environment;

/**
 * Tells whether the external storage is mounted and writable.
 */
public class CheckForSDCard {

    public boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
