/*
 * Callback interface receiving a file name and its absolute path name.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnShowFileInDirectoryListener {
    void onShowFileInDirectory(String fileName, String absolutePathFileName);
}
