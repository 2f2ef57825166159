/*
 * A ProgressBar that passes each setProgress value to one optional listener, so other code can
 * react to progress without polling the bar.
 */
package com.example.savefromNew.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnProgressChangedListener mOnProgressChangedListener;

    @Override
    public synchronized void setProgress(int progress) {
        // The bar updates before the listener runs, so the listener sees the new value already
        // applied. While no listener is set, the call acts like a plain ProgressBar.
        super.setProgress(progress);
        if (mOnProgressChangedListener != null) {
            mOnProgressChangedListener.onProgressChanged(progress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.mOnProgressChangedListener = onProgressChangedListener;
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(int progress);
    }
}
