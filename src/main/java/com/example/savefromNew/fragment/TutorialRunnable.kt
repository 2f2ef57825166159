package com.example.savefromNew.fragment

/**
 * Runs once the tutorial page has had time to load. The tutorial makes no lookup: its Download
 * button gets the sample video, which no lookup found, so downloadObject is cleared, and the button
 * guide shows because the guide has started.
 */
class TutorialRunnable(private val fragment: BrowserFragment) : Runnable {
    override fun run() {
        if (fragment.activity == null) return
        fragment.downloadObject = null
        fragment.setDownloadButtonEnabled()
    }
}
