// Stand-in for PRDownloader (not served by the registry): called on the main thread when a transfer starts or resumes.
package com.prdownloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
