/*
 * Callback interface receiving a parent file name together with the file manager list adapter it
 * applies to.
 */
package com.example.savefromNew.interfaceHelper;

import com.example.savefromNew.adapter.FileManagerListRecyclerAdapter;

public interface OnPopBackStackClickListener {
    void onPopBackStackClick(String parentFileName, FileManagerListRecyclerAdapter fileManagerListRecyclerAdapter);
}
