/*
 * Checks the onboarding pager: a finger swipe on the first page must not move it, the swipe button
 * moves it one page, and a left swipe on the last page (index 4) marks onboarding as shown, starts
 * MainActivity and finishes the screen. swipeLeft builds that gesture from raw touch events sized
 * to the pager.
 */
package com.example.savefromNew;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.onboarding.OnboardingActivity;
import com.example.savefromNew.ui.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void theIntroMovesOnlyByTapAndALeftSwipeOnTheLastPageOpensMain() {
        // setup creates, starts and resumes the activity, so the pager has been laid out and has
        // the size swipeLeft needs.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        CustomViewPager pager = onboarding.findViewById(R.id.onboardingPager);

        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        onboarding.findViewById(R.id.swipe).performClick();
        Launcher.idle(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        // Jumps without animation to index 4, the last page, without tapping through the pages
        // between.
        pager.setCurrentItem(4, false);
        Launcher.idle(Duration.ofSeconds(1));
        // Still false before the swipe, so only the swipe on the last page sets the flag.
        assertFalse(App.authentication.isOnboardingShown());
        swipeLeft(pager);
        assertTrue(App.authentication.isOnboardingShown());
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    private static void swipeLeft(CustomViewPager pager) {
        // A 50 ms drag at half height from 80% to 10% of the width; down, both moves and up share
        // one down time, and the two moves give the pager both distance and speed.
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.8f, to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_MOVE, to, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, to, y, 0));
        // Lets the pager settle and any started activity be recorded before the caller checks.
        Launcher.idle(Duration.ofSeconds(1));
    }
}
