/*
 * Callback interface for a copy or move selection, passing the mode flag, the chosen item and its
 * absolute path, plus the list adapter and the sending fragment.
 */
package com.example.savefromNew.interfaceHelper;

import androidx.fragment.app.Fragment;

import com.example.savefromNew.adapter.FileManagerListRecyclerAdapter;
import com.example.savefromNew.model.FileManagerItem;

public interface OnFileCopyOrMoveSelectListener {
    void onFileCopyOrMoveSelected(boolean isCopyMode, FileManagerItem file, String absolutePath, FileManagerListRecyclerAdapter fileManagerListRecyclerAdapter, Fragment sendFragment);
}
