/*
 * Callback interface receiving the old and new file names during copy and paste.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnUpdateUIWhenCopyingAndPastingListener {
    void onUpdateUIWhenCopyingAndPasting(String oldFileName, String newFileName);
}
