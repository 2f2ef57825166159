/*
 * Dialog that asks for a new directory name and hands it to a listener. init creates the dialog,
 * calls setCancelable(false) and shows it under a fixed tag. OK with empty text shows a toast and
 * keeps the dialog open. Otherwise OK hides the keyboard and passes the text to the listener set
 * through setOnNewDirectorySelectedNameListener, and the dialog does not dismiss itself. Cancel
 * hides the keyboard and dismisses.
 */
package com.example.savefromNew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.savefromNew.R;
import com.example.savefromNew.model.FileManagerItem;

public class CreateDirectoryDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnNewDirectorySelectedNameListener {
        // Receives the name entered for the new directory.
        void onNewDirectorySelectedName(String directoryName);
    }

    private EditText mEtDirectoryName;
    private TextView mTvOk, mTvCancel;
    private OnNewDirectorySelectedNameListener onNewDirectorySelectedNameListener;
    private FileManagerItem mFileManagerItem;
    private int mPosition;
    private String mFileName;

    /**
     * The listener has to be set on the returned instance. Until it is, OK with a name only hides
     * the keyboard.
     */
    public static CreateDirectoryDialogFragment init(FragmentManager fragmentManager) {
        CreateDirectoryDialogFragment createDirectoryDialogFragment = new CreateDirectoryDialogFragment();
        createDirectoryDialogFragment.setCancelable(false);
        createDirectoryDialogFragment.show(fragmentManager, "dialog_fragment_tag_create_directory");
        return createDirectoryDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Asks the dialog to close on a touch outside it, separately from the setCancelable(false)
        // call made in init.
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.fragment_dialog_create_direcory, null);
        mEtDirectoryName = view.findViewById(R.id.edit_text_directory_name);
        mTvOk = view.findViewById(R.id.text_view_ok);
        mTvOk.setOnClickListener(this);
        mTvCancel = view.findViewById(R.id.text_view_cancel);
        mTvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_cancel:
                hideKeyboard();
                this.dismiss();
                break;
            case R.id.text_view_ok:
                // Only the exact empty string is refused, so a name made of spaces is passed on.
                if (mEtDirectoryName.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.directory_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    // The dialog stays open after this call; closing it is left to whoever handles
                    // the name.
                    if (onNewDirectorySelectedNameListener != null) onNewDirectorySelectedNameListener.onNewDirectorySelectedName(mEtDirectoryName.getText().toString());
                }
                break;
        }
    }

    public void setOnNewDirectorySelectedNameListener(OnNewDirectorySelectedNameListener onNewDirectorySelectedNameListener) {
        this.onNewDirectorySelectedNameListener = onNewDirectorySelectedNameListener;
    }

    /**
     * Does nothing when the fragment is not attached to an activity. The flag 0 asks for no extra
     * hide options.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mEtDirectoryName.getWindowToken(), 0);
        }
    }

}
