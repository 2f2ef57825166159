// Stand-in for PRDownloader (not served by the registry): called on the main thread as bytes arrive.
package com.prdownloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
