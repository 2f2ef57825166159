// Stand-in for PRDownloader (not served by the registry): bytes written so far and the full size
// (-1 when the server does not say).
package com.prdownloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
