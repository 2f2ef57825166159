/*
 * Callback interface receiving a new file name and the fragment that sent it.
 */
package com.example.savefromNew.interfaceHelper;

import androidx.fragment.app.Fragment;

public interface OnScrollRecyclerViewToNewFileListener {
    void onScrollRecyclerViewToNewFile(String newFileName, Fragment sendFragment);
}
