/*
 * Asks the user to confirm deleting one file and shows the name it was given. The full constructor
 * stores a listener, a list position, the file name, a Context and two analytics strings. Pressing
 * delete calls the listener with that position, sends an analytics event built from the tab and
 * extension, then closes the dialog. Cancel only closes it.
 */
package com.example.savefromNew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.savefromNew.R;
import com.example.savefromNew.helper.AnalyticHelper;

public class ConfirmDeleteDialogFragment extends DialogFragment implements View.OnClickListener{

    private TextView mTvCancel, mTvDelete, mTvFileName;
    private int mPosition;
    private OnFileDeleteConfirmListener onFileDeleteConfirmListener;
    private String mFileName;
    /**
     * Used only to build the AnalyticHelper when the delete event is sent.
     */
    private Context mContext;
    private String mCallingTab;
    private String mExtension;

    /**
     * The system recreates the dialog through this constructor. The listener is then gone, so the
     * dialog closes.
     */
    public ConfirmDeleteDialogFragment() {
    }

    public ConfirmDeleteDialogFragment(OnFileDeleteConfirmListener onFileDeleteConfirmListener, int position, String fileName, Context context, String callingTab, String extension) {
        this.onFileDeleteConfirmListener = onFileDeleteConfirmListener;
        this.mPosition = position;
        this.mFileName = fileName;
        this.mContext = context;
        this.mCallingTab = callingTab;
        this.mExtension = extension;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation still continues after dismiss is requested, so the view is built and returned
        // either way.
        if (onFileDeleteConfirmListener == null) dismiss();
        View view = inflater.inflate(R.layout.fragment_dialog_confirm_delete, null);
        mTvCancel = view.findViewById(R.id.text_view_cancel);
        mTvCancel.setOnClickListener(this);
        mTvDelete = view.findViewById(R.id.text_view_delete);
        mTvDelete.setOnClickListener(this);
        mTvFileName = view.findViewById(R.id.text_view_file_name);
        mTvFileName.setText(mFileName);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_cancel:
                this.dismiss();
                break;
            case R.id.text_view_delete:
                // The listener runs first with the position stored at construction. The analytics
                // event and the dismiss follow only if it returns normally.
                onFileDeleteConfirmListener.onFileDeleteConfirm(mPosition);
                sendAnalyticsEvent(mCallingTab, mExtension);
                this.dismiss();
                break;
        }
    }

    public interface OnFileDeleteConfirmListener {
        void onFileDeleteConfirm(int position);
    }

    private void sendAnalyticsEvent(String category, String label) {
        AnalyticHelper analyticHelper = new AnalyticHelper(mContext);
        // category fills the first and fourth arguments and label fills the second and sixth, with
        // "delete_confirmed" as the third and fifth.
        analyticHelper.sendDataAnalytics(category, label, "delete_confirmed", category, "delete_confirmed", label, null, 0);
    }
}
