/*
 * Dialog that lets the user choose between maximum quality and maximum speed and reports the
 * choice through QualityDialogFragmentListener. The stored choice arrives as a position argument
 * and preselects a radio button; apply dismisses, then reports the chosen enum ordinal, or -1.
 */
package com.example.savefromNew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.savefromNew.R
import com.example.savefromNew.model.Quality

/**
 * Same text as the tag BrowserFragment uses when it shows this dialog.
 */
const val QUALITY_DIALOG = "QualityDialogFragment"
private const val POSITION = "position"

class QualityDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int): QualityDialogFragment {
            val args = Bundle()
            args.putInt(POSITION, position)
            val instance = QualityDialogFragment()
            instance.arguments = args
            return instance
        }
    }
    var listener: QualityDialogFragmentListener? = null
    private var position = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_quality, null)

        // Arguments must be set, so create instances through newInstance; -1 means nothing is
        // stored.
        position = arguments?.getInt(POSITION, -1)!!

        if (position != -1) {
           // Position 0 checks maximum quality; any other value except -1 checks maximum speed.
           view.findViewById<RadioGroup>(R.id.radioGroup).check(if (position == 0) R.id.maxQuality else R.id.maxSpeed)
        }

        view.findViewById<TextView>(R.id.cancel).apply {
            setOnClickListener {
                dismiss()
            }
        }

        view.findViewById<TextView>(R.id.apply).apply {
            setOnClickListener {
                dismiss()
                // Reports -1 when neither button is checked.
                position = if (view.findViewById<RadioButton>(R.id.maxQuality).isChecked) Quality.MAX_QUALITY.ordinal else if (view.findViewById<RadioButton>(R.id.maxSpeed).isChecked) Quality.MAX_SPEED.ordinal else -1
                listener?.qualitySelected(position)
            }
        }
        return view
    }

    interface QualityDialogFragmentListener {
        fun qualitySelected(quality: Int)
    }
}
