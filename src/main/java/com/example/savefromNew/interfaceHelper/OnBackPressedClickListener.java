/*
 * Callback interface receiving a parent file name as its only argument.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnBackPressedClickListener {
    void onBackPressedClick(String parentFileName);
}
