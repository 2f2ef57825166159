/*
 * Simple dialog inflated into the given container, whose close button only dismisses it and
 * reports nothing to the host.
 */
package com.example.savefromNew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.savefromNew.R

class ReviewSentDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ReviewSentDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_dialog_review_sent, container)

        // No listener is involved, so closing has no other effect.
        view.findViewById<TextView>(R.id.close).apply {
            setOnClickListener {
                dismiss()
            }
        }
        return view
    }
}
