/*
 * Callback interface receiving the DownloadObject of a deleted download file.
 */
package com.example.savefromNew.interfaceHelper;

import com.example.savefromNew.model.DownloadObject;

public interface OnDownloadFileIsDeletedListener {
    void onDownloadFileIsDeleted(DownloadObject file);
}
