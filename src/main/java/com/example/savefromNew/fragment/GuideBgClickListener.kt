package com.example.savefromNew.fragment

import android.view.View

/**
 * Takes the taps on the tutorial's shade, so the page under it can't be used until the guide ends.
 */
class GuideBgClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
