/*
 * Inflates every layout XML under src/main/res/layout in a context themed with AppTheme, finds
 * each layout id by reflection on R.layout, and fails on any layout that returns null or throws.
 */
package com.example.savefromNew;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesInTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] layouts = new File("src/main/res/layout").list();
        // The relative path depends on the working directory. A wrong one gives null or a short
        // list, which this guard catches.
        assertTrue(layouts.length > 50);
        for (String file : layouts) {
            // A file name such as main.xml becomes the field name main in R.layout.
            String name = file.replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            // A parent is passed without attaching, so the root's layout parameters resolve as
            // they would in the app.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
        }
    }
}
