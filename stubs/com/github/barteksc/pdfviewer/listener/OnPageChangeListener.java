// Stand-in for android-pdf-viewer's page listener (the native-rendering library cannot run on this JVM):
// told the 0-based page shown and the document's page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
