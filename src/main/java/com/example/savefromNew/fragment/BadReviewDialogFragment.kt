/*
 * Dialog that collects a star rating, a subject and a review text and passes them to the host
 * activity. The host must implement BadReviewDialogListener, or onAttach throws. Leave review
 * checks all three fields, then calls the listener, sends an analytics event with the rating and
 * dismisses. Cancel only hides the keyboard and dismisses. Each creation of the view also records
 * that the rate dialog was shown.
 */
package com.example.savefromNew.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.helper.AnalyticHelper
import com.google.android.material.textfield.TextInputEditText
import com.iarcuschin.simpleratingbar.SimpleRatingBar

class BadReviewDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = BadReviewDialogFragment()
    }

    interface BadReviewDialogListener {
        fun addReview(rating: Int, subject: String, review: String)
    }

    private var listener: BadReviewDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_dialog_bad_review, container)

        view.findViewById<TextView>(R.id.cancel).apply {
            setOnClickListener {
                hideKeyboard()
                dismiss()
            }
        }

        view.findViewById<TextView>(R.id.leaveReview).apply {
            setOnClickListener {
                hideKeyboard()
                val rating = view.findViewById<SimpleRatingBar>(R.id.ratingBar).rating
                val subject = view.findViewById<TextInputEditText>(R.id.subject).text
                val review = view.findViewById<TextInputEditText>(R.id.review).text

                // A rating of 0 counts as not set; a blank subject or review likewise shows a
                // toast and keeps the dialog open.
                if (rating == 0f || subject == null || subject.isEmpty() || review == null || review.isEmpty()) {
                    Toast.makeText(this@BadReviewDialogFragment.context, R.string.fields_are_required, Toast.LENGTH_LONG).show()
                } else {
                    // The rating is truncated to Int, so 3.5 stars arrives as 3.
                    listener?.addReview(
                        view.findViewById<SimpleRatingBar>(R.id.ratingBar).rating.toInt(),
                        view.findViewById<TextInputEditText>(R.id.subject).text.toString(),
                        view.findViewById<TextInputEditText>(R.id.review).text.toString()
                    )
                    // The analytics event carries the rating as text, e.g. "4.0", in both value
                    // slots.
                    AnalyticHelper(this@BadReviewDialogFragment.context).sendDataAnalytics(
                        "system",
                        view.findViewById<SimpleRatingBar>(R.id.ratingBar).rating.toString(),
                        "rate_dislike_rank",
                        "system",
                        "rate_dislike_rank",
                        view.findViewById<SimpleRatingBar>(R.id.ratingBar).rating.toString(),
                        null,
                        0
                    )
                    dismiss()
                }
            }
        }
        // Runs on every view creation, not only when a review is sent.
        App.authentication.rateUsShown()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here at attach time rather than
        // silently dropping reviews.
        if (context !is BadReviewDialogListener) {
            throw RuntimeException(context.toString() + " must implement BadReviewDialogListener")
        } else {
            listener = context
        }
    }

    /**
     * Uses the review field's window token; with no activity or no view this does nothing.
     */
    private fun hideKeyboard() {
        activity?.apply {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.findViewById<TextInputEditText>(R.id.review)?.windowToken, 0)
        }
    }
}
