// Stand-in for PRDownloader (not served by the registry): end of a transfer, reported on the main thread.
package com.prdownloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
