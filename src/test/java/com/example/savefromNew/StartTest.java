/*
 * Checks the start flow and the splash timing. Launcher.launch returns the names of the screens it
 * passed through: onboarding appears on the first run and not after, once its recorded screens are
 * cleared. The bottom navigation swaps BrowserFragment and CategoriesFragment in the main
 * container. The splash must start MainActivity after its timer, wait for a resume if it was
 * paused, and do this only once.
 */
package com.example.savefromNew;

import androidx.fragment.app.Fragment;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.SplashScreenActivity;
import com.example.savefromNew.fragment.BrowserFragment;
import com.example.savefromNew.fragment.categories.CategoriesFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunPassesOnboardingAndMainOpensBrowserWithBothTabsWorking() throws Exception {
        Launcher host = new Launcher();
        // The first run goes through onboarding on the way to MainActivity.
        assertEquals(asList("SplashScreenActivity", "OnboardingActivity", "MainActivity"), host.launch());

        MainActivity main = (MainActivity) host.current;
        assertTrue(shown(main) instanceof BrowserFragment);
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation_bar);
        // action_finished shows CategoriesFragment and action_processing_link shows
        // BrowserFragment again, each after an idle second for the fragment change.
        navigation.setSelectedItemId(R.id.action_finished);
        Launcher.idle(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof CategoriesFragment);
        navigation.setSelectedItemId(R.id.action_processing_link);
        Launcher.idle(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof BrowserFragment);

        // The recorded screens are cleared so the second launch's list stands alone, and
        // onboarding is no longer in it.
        host.screens.clear();
        assertEquals(asList("SplashScreenActivity", "MainActivity"), host.launch());
    }

    @Test
    public void theSplashOpensTheNextScreenOnceAndLeavesTheBackStack() throws Exception {
        // A first launch gets past onboarding, so the splashes built afterwards go to
        // MainActivity.
        new Launcher().launch();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Two idle seconds outlast the splash's timer.
        Launcher.idle(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Paused when its second ran out: the next screen opens on resume, and only on the first one.
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().pause();
        Launcher.idle(Duration.ofSeconds(2));
        // Nothing starts while the splash is paused.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().resume();
        // A second pause and resume starts nothing more.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * The fragment currently in the main container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
    }
}
