/*
 * Callback interface receiving a restarted queued DownloadObject and its list position.
 */
package com.example.savefromNew.interfaceHelper;

import com.example.savefromNew.model.DownloadObject;

public interface OnFileInQueueRestartedListener {
    void onFileInQueueRestarted(DownloadObject file, int position);
}
