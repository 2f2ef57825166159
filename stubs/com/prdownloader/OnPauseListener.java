// Stand-in for PRDownloader (not served by the registry): called on the main thread once a transfer has paused.
package com.prdownloader;

public interface OnPauseListener {
    void onPause();
}
