/*
 * Shows the pressed background on a view, then restores the released one 5 ms later by posting to
 * the view's message queue.
 */
package com.example.savefromNew.helper;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ButtonAnimatorHelper {

    public void initial(View v, Drawable pressedDrawable, Drawable releasedDrawable) {
        v.setBackground(pressedDrawable);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setBackground(releasedDrawable);
            }
        }, 5);
    }
}
