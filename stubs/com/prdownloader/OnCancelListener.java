// Stand-in for PRDownloader (not served by the registry): cancel listener. The app registers one but never
// cancels, so this stand-in never calls it.
package com.prdownloader;

public interface OnCancelListener {
    void onCancel();
}
