package com.example.savefromNew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be turned off, whose swipe to the next page (a leftward swipe) can be
 * turned off alone, and which reports each leftward swipe to listener, also on the last page.
 */
public class CustomViewPager extends ViewPager {

    private boolean mDisable;
    private boolean mDisableLeftSwipe;
    private SwipeListener mListener;
    private float mDownX;

    public interface SwipeListener {
        void swiped();
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisable(boolean disable) {
        mDisable = disable;
    }

    public void setDisableLeftSwipe(boolean disableLeftSwipe) {
        mDisableLeftSwipe = disableLeftSwipe;
    }

    public void setListener(SwipeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isAllowed(event) && super.onTouchEvent(event);
    }

    private boolean isAllowed(MotionEvent event) {
        if (mDisable) return false;
        boolean left = event.getX() < mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (left && mListener != null) mListener.swiped();
                break;
        }
        return !(left && mDisableLeftSwipe);
    }
}
