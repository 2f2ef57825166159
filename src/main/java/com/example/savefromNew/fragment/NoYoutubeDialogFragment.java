package com.example.savefromNew.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.example.savefromNew.R;
import com.example.savefromNew.helper.ButtonAnimatorHelper;
import com.example.savefromNew.model.Constants;

/**
 * Dialog with a "got it" block that reports back to a target fragment and a review button that
 * hands off to the listener.
 */
public class NoYoutubeDialogFragment extends DialogFragment implements View.OnClickListener {


    private ConstraintLayout mClGotIt;
    private NoYoutubeDialogFragmentListener listener;

    public interface NoYoutubeDialogFragmentListener {
        void rateUs();
    }

    /**
     * The listener lives only in this field, not in the arguments; an instance the system
     * recreates takes it from the target fragment when the review button is tapped.
     */
    public static NoYoutubeDialogFragment getInstance(NoYoutubeDialogFragmentListener listener) {
        NoYoutubeDialogFragment noYoutubeDialogFragment = new NoYoutubeDialogFragment();
        noYoutubeDialogFragment.listener = listener;
        return noYoutubeDialogFragment;
    }

    public NoYoutubeDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_no_youtube, null);

        mClGotIt = view.findViewById(R.id.constraint_layout_got_it);
        mClGotIt.setOnClickListener(this);
        view.findViewById(R.id.addReview).setOnClickListener(v -> {
                    // Dismisses first, then hands control to the listener.
                    this.dismiss();
                    if (listener == null) listener = (NoYoutubeDialogFragmentListener) getTargetFragment();
                    listener.rateUs();
                }
        );
        return view;
    }


    @Override
    public void onClick(View view) {

        Intent intent = new Intent();

        if (getTargetFragment() != null) {
            // The request code and RESULT_OK go to whichever fragment was set as target, with
            // an empty intent; without a target nothing is reported.
            getTargetFragment().onActivityResult(Constants.NO_YOUTUBE_DIALOG_FRAGMENT_REQUEST_CODE, Activity.RESULT_OK, intent);
        }
        ButtonAnimatorHelper buttonAnimatorHelper = new ButtonAnimatorHelper();
        // The helper gets the pressed and the normal drawable; the dialog is dismissed right
        // after.
        buttonAnimatorHelper.initial(mClGotIt, getActivity().getResources().getDrawable(R.drawable.button_style_download_click_state), getActivity().getResources().getDrawable(R.drawable.button_style_download));
        this.dismiss();
    }
}
