/*
 * Asks for a new file name in a dialog and passes the cleaned name to a listener set by the
 * caller, together with the file item and list position the dialog was opened for. init creates
 * the dialog, shows it and stores the name, item and position as arguments; onCreateView reads
 * them back and fills the text field. OK strips a fixed set of characters and refuses a result
 * that would be empty; Cancel hides the keyboard and closes the dialog.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.savefromNew.R;
import com.example.savefromNew.model.FileManagerItem;

public class RenameFileDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText mEtFileName;
    private TextView mTvOk;
    private TextView mTvCancel;
    private String mFileName;
    private FileManagerItem mFileManagerItem;
    private int mPosition;

    /**
     * Held only in this field, so a dialog the system recreates has no listener until
     * setOnNewFileNameCreateListener is called again, and OK then sends nothing.
     */
    private OnNewFileNameCreateListener onNewFileNameCreateListener;

    /**
     * setCancelable(false) stops the back button from closing the dialog. show() commits its
     * transaction asynchronously, so the arguments set just after it are in place when
     * onCreateView reads them.
     */
    public static RenameFileDialogFragment init(String filename, FragmentManager fragmentManager, FileManagerItem fileManagerItem, int position) {
        RenameFileDialogFragment renameFileDialogFragment = new RenameFileDialogFragment();
        renameFileDialogFragment.setCancelable(false);
        renameFileDialogFragment.show(fragmentManager, "dialog_fragment_tag_rename_file");
        Bundle bundle = new Bundle();
        bundle.putString("file_name", filename);
        bundle.putParcelable("bundle_file_manager_item", fileManagerItem);
        bundle.putInt("bundle_file_manager_position", position);
        renameFileDialogFragment.setArguments(bundle);
        return renameFileDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            mFileName = getArguments().getString("file_name");
            mFileManagerItem = getArguments().getParcelable("bundle_file_manager_item");
            mPosition = getArguments().getInt("bundle_file_manager_position");
        }
        // Touching outside the dialog closes it.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.fragment_dialog_rename_file, null);

        mEtFileName = view.findViewById(R.id.edit_text_file_name);
        mEtFileName.setText(mFileName);
        mTvOk = view.findViewById(R.id.text_view_ok);
        mTvOk.setOnClickListener(this);
        mTvCancel = view.findViewById(R.id.text_view_cancel);
        mTvCancel.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view_cancel:
                hideKeyboard();
                this.dismiss();
                break;
            case R.id.text_view_ok:
                // The check runs on the text without the characters stripped below, so a name made
                // only of them, such as "??", is refused too.
                if (mEtFileName.getText().toString().replaceAll("[!'*?#<>/~]", "").equals("")) {
                    Toast.makeText(getActivity(), R.string.filename_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The listed characters are removed wherever they occur, so "my?clip*.mp4"
                    // becomes "myclip.mp4". OK does not close the dialog itself.
                    hideKeyboard();
                    if (onNewFileNameCreateListener != null) {
                        onNewFileNameCreateListener.onNewFileNameCreate(
                                mEtFileName.getText().toString()
                                        .replace("!", "")
                                        .replace("'", "")
                                        .replace("*", "")
                                        .replace("?", "")
                                        .replace("#", "")
                                        .replace("<", "")
                                        .replace(">", "")
                                        .replace("/", "")
                                        .replace("~", ""),
                                mFileManagerItem,
                                mPosition
                        );
                    }
                    break;
                }
        }
    }


    //получаем из внешнего класса слушатель
    public void setOnNewFileNameCreateListener(OnNewFileNameCreateListener onNewFileNameCreateListener) {
        this.onNewFileNameCreateListener = onNewFileNameCreateListener;
    }


    //интерфейс для передачи нового имени файла
    public interface OnNewFileNameCreateListener {
        void onNewFileNameCreate(String newFileName, FileManagerItem fileManagerItem, int position);
    }

    /**
     * Hides the soft keyboard using the name field's window token; nothing happens when the
     * activity is gone.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mEtFileName.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }
}
