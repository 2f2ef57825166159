/*
 * Callback interface receiving the DownloadObject of a file deleted from the queue.
 */
package com.example.savefromNew.interfaceHelper;

import com.example.savefromNew.model.DownloadObject;

public interface OnFileInQueueDeletedListener {
    void onFileInQueueDeleted(DownloadObject file);
}
