/*
 * Callback interface receiving two flags: downloaded, and a received item-count status.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnFileDownloadedInProcessingLinkFragmentListener {
    void onFileDownloadedInProcessingLinkFragment(boolean downloaded, boolean receivedFileItemCountStatus);
}
