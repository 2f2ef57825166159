/*
 * Two-button dialog that asks whether the user likes the app and forwards the answer to the host
 * activity, which must implement RateUsDialogListener. Showing it records that the rate dialog
 * appeared, and each button dismisses the dialog before notifying the host.
 */
package com.example.savefromNew.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.savefromNew.App
import com.example.savefromNew.R

class RateUsDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = RateUsDialogFragment()
    }

    interface RateUsDialogListener {
        fun likeIsClicked()

        fun dislikeIsClicked()
    }

    private var listener: RateUsDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_dialog_rate_us, container)
        // Recorded as soon as the view is created, whichever answer follows.
        App.authentication.rateUsShown()

        view.findViewById<TextView>(R.id.like).apply {
            setOnClickListener {
                // Like records the shown state a second time before dismissing.
                App.authentication.rateUsShown()
                dismiss()
                listener?.likeIsClicked()
            }
        }

        view.findViewById<TextView>(R.id.donTLike).apply {
            setOnClickListener {
                dismiss()
                listener?.dislikeIsClicked()
            }
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks the listener throws at once.
        if (context !is RateUsDialogListener) {
            throw RuntimeException(context.toString() + " must implement RateUsDialogListener")
        } else {
            listener = context
        }
    }
}
