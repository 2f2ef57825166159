package com.example.savefromNew;

import androidx.fragment.app.Fragment;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.BrowserFragment;
import com.example.savefromNew.fragment.categories.CategoriesFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunPassesOnboardingAndMainOpensBrowserWithBothTabsWorking() throws Exception {
        Launcher host = new Launcher();
        assertEquals(asList("SplashScreenActivity", "OnboardingActivity", "MainActivity"), host.launch());

        MainActivity main = (MainActivity) host.current;
        assertTrue(shown(main) instanceof BrowserFragment);
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation_bar);
        navigation.setSelectedItemId(R.id.action_finished);
        Launcher.idle(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof CategoriesFragment);
        navigation.setSelectedItemId(R.id.action_processing_link);
        Launcher.idle(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof BrowserFragment);

        host.screens.clear();
        assertEquals(asList("SplashScreenActivity", "MainActivity"), host.launch());
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
    }
}
