package com.example.savefromNew.fragment

import android.view.View
import kotlinx.android.synthetic.main.fragment_browser.*

/**
 * Hides the "downloaded" bar that downloadEnded showed.
 */
class DownloadEndedRunnable(private val fragment: BrowserFragment) : Runnable {
    override fun run() {
        fragment.snakeBar?.visibility = View.GONE
    }
}
