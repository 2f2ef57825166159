/*
 * Callback interface with one no-argument method for closing the search fragment.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnSearchFragmentCloseListener {
    void onSearchFragmentClose();
}
