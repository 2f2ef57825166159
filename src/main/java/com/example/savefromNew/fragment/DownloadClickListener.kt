package com.example.savefromNew.fragment

import android.view.View
import com.example.savefromNew.helper.HttpConnectionHelper

/**
 * The browser's Download button. Pressed before the lookup has finished, it downloads when the
 * result arrives. Without a found file (the tutorial) the sample video is copied to
 * the download folder instead. Of a page with several playlists the first one's file is downloaded
 * and the others' files are queued once their headers pass HttpConnectionHelper's check.
 */
class DownloadClickListener(private val fragment: BrowserFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!fragment.downloadEnabled) {
            fragment.mustDownload = true
            return
        }
        val downloadObject = fragment.downloadObject
        if (downloadObject == null) {
            fragment.hideButtonGuide()
            fragment.copyToDownloadFolder()
            fragment.listener?.changeBadgesCount()
            fragment.downloadEnded(FILE_NAME, false)
            return
        }
        val host = fragment.getUrlHost(fragment.currentUrl) ?: ""
        fragment.listener?.sendEvent("browser", host, "download_click", "browser", "download_click",
                fragment.getInsertMode(), "0", "")
        val first = fragment.downloadObjectList.firstOrNull() ?: downloadObject
        for (other in fragment.downloadObjectList.drop(1)) {
            other?.let { HttpConnectionHelper(it.url, it, fragment).execute() }
        }
        fragment.mustDestroy = false
        fragment.listener?.onDownloadClick(first, fragment.currentUrl)
        fragment.lastDownloadUrl = first.url
    }
}
