/*
 * Shows a two-page swipe screen. A ViewPager's adapter creates one AnalyticLogsFragment per TITLES
 * entry and passes it the page index. A TabLayout bound to the pager takes its labels from
 * getPageTitle.
 */
package com.example.savefromNew.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.savefromNew.R;
import com.example.savefromNew.fragment.AnalyticLogsFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Debug screen with the logged analytics events: the Firebase page and the GA page.
 */
public class AnalyticsActivity extends AppCompatActivity {

    /**
     * The index of each title is also the position handed to newInstance, so reordering the
     * entries changes which label sits over which page.
     */
    private static final String[] TITLES = {"Firebase", "GA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        ViewPager viewPager = findViewById(R.id.view_pager_analytic_logs);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED; the
        // page off screen stays at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return AnalyticLogsFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout_analytic_logs);
        // setupWithViewPager builds the tabs from the adapter's count and titles, so it must come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
