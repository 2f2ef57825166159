/*
 * Shows a no-title, transparent dialog whose apply text hands a request code back to the host
 * activity and then closes the dialog. The code is read from the "permissions_request_code"
 * argument in onCreateView. The host is captured in onAttach and must implement
 * OnGotItClickListener. isAdded is true from onCreate until onDestroy.
 */
package com.example.savefromNew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.savefromNew.R;

public class RequestPermissionsDialogFragment extends DialogFragment implements View.OnClickListener    {
    /**
     * Public flag that outside code can read, true between onCreate and onDestroy; it is a field
     * distinct from Fragment's isAdded() method.
     */
    public boolean isAdded = false;
    private TextView apply;
    private OnGotItClickListener onGotItClickListener;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);
        isAdded = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_request_permissions, null);
        apply = v.findViewById(R.id.text_view_request_permission_apply);
        apply.setOnClickListener(this);
        if(getArguments() != null){
            mRequestCode = getArguments().getInt("permissions_request_code");
        }
        if(getDialog() != null){
            // Touches outside the dialog no longer dismiss it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //the host context must implement the required interface
        if (context instanceof OnGotItClickListener) {
            onGotItClickListener = (OnGotItClickListener) context;
        } else {
            // A host without the interface fails at attach time, so onClick can use the listener
            // without a null check.
            throw new RuntimeException(context + " must implements OnGotItClickListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAdded = false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.text_view_request_permission_apply){
            // The host is notified before dismiss, while the dialog is still shown.
            onGotItClickListener.onGotItClick(mRequestCode);
            dismiss();
        }
    }

    /**
     * Adds the fragment with a state-loss-tolerant commit, so a call after the host saved its
     * state does not throw; any exception from the transaction is swallowed and the dialog is just
     * not shown.
     */
    public void show(FragmentManager fm, String tag) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();

        } catch (Exception e) {
        }
    }

    public interface OnGotItClickListener{
        void onGotItClick(int requestCode);
    }
}
