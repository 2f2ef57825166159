package com.example.savefromNew.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_browser.*

/**
 * Folds the bookmarks above the history list away once the list is scrolled further than their
 * height, and brings them back when its first row is in full view again.
 */
class HistoryScrollListener(private val fragment: BrowserFragment, private val layoutManager: LinearLayoutManager)
    : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val section = fragment.topBookmarksSection ?: return
        if (fragment.bookmarksHight == 0) fragment.bookmarksHight = section.height
        fragment.browserHistoryDy += dy
        if (fragment.hideBookmarks && fragment.browserHistoryDy > fragment.bookmarksHight) {
            fragment.hideBookmarks = false
            section.layoutParams.height = 0
            section.requestLayout()
        } else if (!fragment.hideBookmarks && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            fragment.hideBookmarks = true
            fragment.browserHistoryDy = 0
            section.layoutParams.height = fragment.bookmarksHight
            section.requestLayout()
        }
    }
}
