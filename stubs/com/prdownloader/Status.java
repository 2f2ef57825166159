// Stand-in for PRDownloader (not served by the registry): state of a request; UNKNOWN means this process
// holds no request with that id.
package com.prdownloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    FAILED,
    UNKNOWN
}
