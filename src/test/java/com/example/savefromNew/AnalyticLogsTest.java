/*
 * Drives the app from the splash screen to the analytics log screen. The logo is tapped three
 * times (two taps leave the flag off), the downloads page then shows the analytic button, and each
 * log page lists the event names that were recorded. On each page the clear button must empty the
 * list, and afterwards both stored log strings must be empty.
 */
package com.example.savefromNew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticLogsTest {

    @Test
    public void threeLogoTapsLetTheAnalyticButtonShowTheRecordedEventsAndClearEmptiesThem() throws Exception {
        // This is the same preference file the app writes its flag and event logs to, read
        // directly so the test can check what the taps stored.
        SharedPreferences events = RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
        Launcher host = new Launcher();
        host.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        View logo = host.current.findViewById(R.id.image_view_logo);
        logo.performClick();
        logo.performClick();
        // The flag is still off after two taps, so the third tap below is the one that has to turn
        // it on.
        assertFalse(events.getBoolean("shared_prefs_show_analytic_logs", false));
        logo.performClick();
        host.follow();

        MainActivity main = (MainActivity) host.current;
        main.findViewById(R.id.downloads).performClick();
        // Polls until the button exists instead of looking it up once right after the click.
        Launcher.await(() -> main.findViewById(R.id.button_analytic) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_analytic).getVisibility());
        host.click(R.id.button_analytic);
        host.follow();
        assertEquals("AnalyticsActivity", host.screens.get(host.screens.size() - 1));

        for (int page : new int[]{R.id.recycler_view_analytic_logs_firebase, R.id.recycler_view_analytic_logs_ga}) {
            RecyclerView logs = host.current.findViewById(page);
            // A RecyclerView only has child views for rows on screen, so scrolling to the end
            // binds the newest rows for texts() to read.
            logs.scrollToPosition(logs.getAdapter().getItemCount() - 1);
            Launcher.idle(Duration.ofMillis(300));
            // The downloads tap above must have logged this event on both pages.
            assertTrue(texts(logs).contains("click_manager_download"));
            ((ViewGroup) logs.getParent()).findViewById(R.id.button_clear_logs).performClick();
            Launcher.idle(Duration.ofMillis(300));
            assertEquals(0, logs.getChildCount());
        }
        // Clearing stores an empty string rather than removing the key; a missing key would return
        // the null default and fail here.
        assertEquals("", events.getString("firebase_logs", null));
        assertEquals("", events.getString("ga_logs", null));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A depth-first walk over every TextView, so the check does not depend on the row layout.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
