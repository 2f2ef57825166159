package com.example.savefromNew;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** The user's part around the all-files tab: files put on the storage, the tab opened, a row tapped. */
final class AllFiles {

    /** Modification time of the next file put, so that the last one put is the newest. */
    private static long time = 1_700_000_000_000L;

    private AllFiles() {
    }

    /**
     * Copies src/test/resources/media/{name} to the storage root, newer than the files put before
     * (the lists show the newest first). For a song, the host also answers
     * MediaMetadataRetriever with its length as the device would, read here by ExoPlayer.
     */
    static File put(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (InputStream in = AllFiles.class.getResourceAsStream("/media/" + name)) {
            Files.copy(in, file.toPath());
        }
        file.setLastModified(time += 60_000);
        if (name.endsWith(".mp3")) {
            SimpleExoPlayer probe = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
            probe.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            probe.prepare();
            waitFor(() -> probe.getDuration() != C.TIME_UNSET);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(probe.getDuration()));
            probe.release();
        }
        return file;
    }

    /** Opens the categories screen and its all-files tab, and waits for the storage root's list. */
    static void open(android.app.Activity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_bar)).setSelectedItemId(R.id.action_finished);
        Launcher.idle(Duration.ofSeconds(1));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        waitFor(() -> row(main, "VideoDownloaderPro") != null);
    }

    /** Taps the row of the file or folder named so in the list shown. */
    static void tap(android.app.Activity main, String name) throws Exception {
        waitFor(() -> row(main, name) != null);
        row(main, name).findViewById(R.id.view_click_area_item).performClick();
        Launcher.idle(Duration.ofMillis(500));
    }

    private static View row(android.app.Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.recycler_view_files);
        for (int position = 0; list != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Launcher.idle(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text_view_name);
                if (name.contentEquals(text.getText())) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets the app's threads and the main looper run until the condition holds, for up to 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Launcher.idle(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
