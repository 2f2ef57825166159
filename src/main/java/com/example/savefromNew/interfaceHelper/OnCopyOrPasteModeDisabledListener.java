/*
 * Callback interface with one no-argument method for disabling copy-or-paste mode.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnCopyOrPasteModeDisabledListener {
    void onCopyOrPasteModeDisabled();
}
