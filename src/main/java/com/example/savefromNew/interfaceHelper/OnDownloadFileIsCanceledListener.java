/*
 * Callback interface receiving the DownloadObject of a canceled download file.
 */
package com.example.savefromNew.interfaceHelper;

import com.example.savefromNew.model.DownloadObject;

public interface OnDownloadFileIsCanceledListener {
    void onDownloadFileIsCanceled(DownloadObject file);
}
