/*
 * Callback interface with one no-argument method for showing the browser home.
 */
package com.example.savefromNew.interfaceHelper;

public interface OnShowBrowserHomeListener {
    void onShowBrowserHome();
}
