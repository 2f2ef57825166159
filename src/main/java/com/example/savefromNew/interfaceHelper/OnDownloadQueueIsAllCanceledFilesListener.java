/*
 * Callback interface receiving a flag for whether all queued files are canceled.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnDownloadQueueIsAllCanceledFilesListener {
    void onDownloadQueueIsAllCanceled(boolean isAllFilesCanceled);
}
