/*
 * Runs the Files screen of MainActivity under Robolectric on a storage tree filled by the test.
 * MediaStoreProvider.install gives the root that every file() call and later File check is
 * relative to. openFiles launches the app on the Files item, and each tab change is followed by
 * settle() so the tab's fragment has loaded. page, names and texts then read what that fragment
 * shows. The tests check the new-file badges, the sort menu, download-progress rows, the row
 * popup's rename and delete, and the first-run guide and tooltip, using three private helpers that
 * count banners, read a badge and tap a popup item.
 */
package com.example.savefromNew;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.FileManagerFragment;
import com.example.savefromNew.fragment.documentsAndDownloads.DocumentsFragment;
import com.example.savefromNew.fragment.documentsAndDownloads.DownloadsFragment;
import com.example.savefromNew.fragment.images.ImagesFragment;
import com.example.savefromNew.fragment.images.adapter.ImagesAdapter;
import com.example.savefromNew.fragment.videosAndAudios.AudiosFragment;
import com.example.savefromNew.fragment.videosAndAudios.VideosFragment;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.SortType;
import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Objects;

import static com.example.savefromNew.FilesHost.dialog;
import static com.example.savefromNew.FilesHost.file;
import static com.example.savefromNew.FilesHost.find;
import static com.example.savefromNew.FilesHost.names;
import static com.example.savefromNew.FilesHost.openFiles;
import static com.example.savefromNew.FilesHost.page;
import static com.example.savefromNew.FilesHost.row;
import static com.example.savefromNew.FilesHost.settle;
import static com.example.savefromNew.FilesHost.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tabs of the Files item list the device's files, sorted by the sort menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CategoriesTest {

    @Test
    public void tabsListTheStorageWithBadgesSortMenuAndRowPopup() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Movies/clip_a.mp4", 3000, 10);
        // Kept so the test can check after the rename that the old path no longer exists on disk.
        File clipB = file(root, "Movies/clip_b.mp4", 5000, 30);
        file(root, "Music/song_a.mp3", 4000, 20);
        file(root, "Music/song_b.mp3", 2000, 40);
        file(root, "Pictures/photo_a.jpg", 2000, 50);
        file(root, "Pictures/photo_b.png", 2500, 60);
        file(root, "Documents/report.pdf", 2000, 70);
        file(root, "Download/setup.txt", 1500, 80);
        // Per the comment in the guide test, openFiles also closes the first-run guide with Back,
        // so the tabs can be used right away.
        MainActivity main = openFiles(new Launcher());
        TabLayout tabs = main.findViewById(R.id.tabs);

        // Videos first, newest first; the tabs not yet seen carry a badge with their count of new files.
        assertEquals(asList("clip_a.mp4", "clip_b.mp4"), names(page(main, VideosFragment.class)));
        // Tab 1 is audios and tab 2 is images; each shows "2" for its two seeded files, while the
        // videos tab being shown has no badge checked.
        assertEquals("2", badge(tabs, 1));
        assertEquals("2", badge(tabs, 2));
        tabs.getTabAt(1).select();
        settle();
        assertEquals(asList("song_a.mp3", "song_b.mp3"), names(page(main, AudiosFragment.class)));
        // Visiting the audios tab hides its badge, and badge() turns a hidden badge into null.
        assertEquals(null, badge(tabs, 1));
        tabs.getTabAt(2).select();
        settle();
        // Photos of two days (near midnight) come in two groups, the first padded with empty cells.
        ImagesAdapter images = (ImagesAdapter) ((RecyclerView) page(main, ImagesFragment.class).findViewById(R.id.recycler)).getAdapter();
        // The adapter's list holds null padding cells besides the photos, so only the non-null
        // entries are counted to get the two pictures.
        assertEquals(2, images.getImages().stream().filter(Objects::nonNull).count());
        // The images tab stores how many files it has seen under "tab_images_files"; -1 as the
        // default tells a missing value apart from a count of 0.
        assertEquals(2, main.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE).getInt("tab_images_files", -1));
        tabs.getTabAt(3).select();
        settle();
        // Only membership is checked here, not the whole list.
        assertTrue(names(page(main, DocumentsFragment.class)).contains("report.pdf"));
        tabs.getTabAt(4).select();
        settle();
        assertEquals(asList("setup.txt"), names(page(main, DownloadsFragment.class)));
        tabs.getTabAt(5).select();
        settle();
        // Tab 5 is the plain file manager, which lists the top-level folders of the storage root
        // as texts.
        assertTrue(texts(page(main, FileManagerFragment.class)).containsAll(asList("Movies", "Music", "Pictures", "Documents", "Download")));

        // Sort by name (descending in these lists), then by name again (ascending); the choice is stored.
        tabs.getTabAt(0).select();
        settle();
        // The sort button opens a menu, and FilesHost.menu taps the item with the given id in it.
        main.findViewById(R.id.sort).performClick();
        FilesHost.menu(R.id.action_sort_by_name);
        // The chosen sort type is kept on App.authentication, so it applies to the lists shown
        // afterwards.
        assertEquals(SortType.NAME, App.authentication.getSort());
        // The first choice of name sort orders descending, clip_b before clip_a; picking it again
        // at the next step flips the order to ascending.
        assertEquals(asList("clip_b.mp4", "clip_a.mp4"), names(page(main, VideosFragment.class)));
        main.findViewById(R.id.sort).performClick();
        FilesHost.menu(R.id.action_sort_by_name);
        assertEquals(asList("clip_a.mp4", "clip_b.mp4"), names(page(main, VideosFragment.class)));
        // Each rebind of the first row keeps the one banner it holds.
        assertEquals(1, banners(page(main, VideosFragment.class)));
        // The audio list has a row for each song under that sort too.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(asList("song_a.mp3", "song_b.mp3"), names(page(main, AudiosFragment.class)));
        assertEquals(1, banners(page(main, AudiosFragment.class)));
        tabs.getTabAt(0).select();
        settle();

        // A download in progress shows inside the videos tab, not inside the audios tab.
        DownloadObject download = new DownloadObject("http://127.0.0.1/v.mp4", "", "MP4", "", false, "Concert", "", 8192, "", false);
        // setPackage limits the broadcast to this app; the extra names, including the spelling
        // "file_lenght", must match the keys the receiver reads.
        main.sendBroadcast(new Intent("intent_filter_broadcast_download_progress").setPackage(main.getPackageName())
                .putExtra("download_object", download).putExtra("count", 4).putExtra("file_lenght", 8192L));
        settle();
        assertTrue(texts(page(main, VideosFragment.class)).contains("Concert"));
        // The progress row is placed by its format, so an MP4 appears under videos and not under
        // audios.
        assertFalse(texts(page(main, AudiosFragment.class)).contains("Concert"));

        // The row popup renames, then deletes, the file on storage.
        page(main, VideosFragment.class).findViewById(R.id.closeGuide).performClick();
        find(page(main, VideosFragment.class), "clip_b.mp4").performLongClick();
        popup(R.id.edit);
        // dialog() types the text into the given field and presses the given button; the rename is
        // expected to move the file on storage.
        dialog(R.id.edit_text_file_name, "holiday.mp4", R.id.text_view_ok);
        assertFalse(clipB.exists());
        assertTrue(new File(root, "Movies/holiday.mp4").exists());
        assertTrue(names(page(main, VideosFragment.class)).contains("holiday.mp4"));
        find(page(main, VideosFragment.class), "holiday.mp4").performLongClick();
        popup(R.id.delete);
        // With 0 and null no text is typed; only the delete button of the confirm dialog is
        // pressed.
        dialog(0, null, R.id.text_view_delete);
        assertFalse(new File(root, "Movies/holiday.mp4").exists());
        assertEquals(asList("clip_a.mp4"), names(page(main, VideosFragment.class)));

        // A file newer than the last one seen gives its tab a badge again when Files is opened anew.
        file(root, "Music/song_c.mp3", 3000, 0);
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation_bar);
        // Leaving for the processing screen and returning to Files rebuilds the tabs, so the badge
        // count is worked out again; the tabs are looked up anew for that reason.
        navigation.setSelectedItemId(R.id.action_processing_link);
        settle();
        navigation.setSelectedItemId(R.id.action_finished);
        settle();
        assertEquals("1", badge((TabLayout) main.findViewById(R.id.tabs), 1));
    }

    @Test
    public void videosTooltipShowsOnceWhileTheAppRuns() throws Exception {
        // These static flags live for the whole process and so carry over between tests; they are
        // reset so the first open can show the tooltip.
        App.videosTooltipShown = false;
        App.audiosTooltipShown = false;
        File root = MediaStoreProvider.install();
        file(root, "Movies/clip_a.mp4", 3000, 10);
        MainActivity main = openFiles(new Launcher());
        assertEquals(View.VISIBLE, page(main, VideosFragment.class).findViewById(R.id.guide).getVisibility());

        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation_bar);
        navigation.setSelectedItemId(R.id.action_processing_link);
        settle();
        navigation.setSelectedItemId(R.id.action_finished);
        settle();
        // Reopening Files in the same run leaves the guide hidden, because the flag was set by the
        // first showing.
        assertEquals(View.GONE, page(main, VideosFragment.class).findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void backClosesTheFirstRunGuideShownOnALaterTab() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Documents/report.pdf", 2000, 10);
        // With no videos, audios or images, the first run moves on to the documents tab and shows the guide there;
        // openFiles closes it with Back.
        MainActivity main = openFiles(new Launcher());
        // With only a PDF on storage, the first run skips the empty videos, audios and images tabs
        // and lands on tab 3, documents.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(View.GONE, main.findViewById(R.id.guide_bg).getVisibility());
        assertTrue(names(page(main, DocumentsFragment.class)).contains("report.pdf"));
    }

    @Test
    public void audioDownloadRowSitsAboveTheSongsAndItsDeleteRemovesItsPart() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Music/song_a.mp3", 4000, 20);
        file(root, "Music/song_b.mp3", 2000, 40);
        // The part file lives in the download folder as the download's title plus ".temp", which
        // is what the row's delete must remove.
        File part = file(root, "VideoDownloaderPro/Tune.mp3.temp", 100, 0);
        MainActivity main = openFiles(new Launcher());
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        settle();
        DownloadObject download = new DownloadObject("http://127.0.0.1/t.mp3", "", "MP3", "", false, "Tune.mp3", "", 8192, "", false);
        main.sendBroadcast(new Intent("intent_filter_broadcast_download_progress").setPackage(main.getPackageName())
                .putExtra("download_object", download).putExtra("count", 4).putExtra("file_lenght", 8192L));
        settle();
        // The download row comes first, ahead of the songs, and shows the download's title.
        assertEquals(asList("Tune.mp3", "song_a.mp3", "song_b.mp3"), names(page(main, AudiosFragment.class)));

        // This row's popup is opened with its menu button instead of a long press.
        row(page(main, AudiosFragment.class), "Tune.mp3").findViewById(R.id.menu).performClick();
        popup(R.id.delete);
        assertFalse(part.exists());
        assertTrue(names(page(main, AudiosFragment.class)).containsAll(asList("song_a.mp3", "song_b.mp3")));
    }

    @Test
    public void renameOntoANameTakenOnDiskKeepsTheRow() throws Exception {
        File root = MediaStoreProvider.install();
        File clip = file(root, "Movies/clip_a.mp4", 3000, 10);
        File report = file(root, "Documents/report.pdf", 2000, 10);
        // A directory created at the target name makes that name taken on disk, so the rename must
        // fail and leave the original file and row in place.
        new File(root, "Movies/trip.mp4").mkdirs();
        new File(root, "Documents/summary.pdf").mkdirs();
        MainActivity main = openFiles(new Launcher());
        page(main, VideosFragment.class).findViewById(R.id.closeGuide).performClick();
        find(page(main, VideosFragment.class), "clip_a.mp4").performLongClick();
        popup(R.id.edit);
        dialog(R.id.edit_text_file_name, "trip.mp4", R.id.text_view_ok);
        assertTrue(clip.exists());
        assertEquals(asList("clip_a.mp4"), names(page(main, VideosFragment.class)));

        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        settle();
        row(page(main, DocumentsFragment.class), "report.pdf").performLongClick();
        popup(R.id.edit);
        dialog(R.id.edit_text_file_name, "summary.pdf", R.id.text_view_ok);
        assertTrue(report.exists());
        assertTrue(names(page(main, DocumentsFragment.class)).contains("report.pdf"));
        assertFalse(names(page(main, DocumentsFragment.class)).contains("summary.pdf"));
    }

    /**
     * Counts AdView instances in a view tree: the view itself counts 1 if it is an AdView, and a
     * ViewGroup adds the counts of all its children recursively; a group holding one AdView gives
     * 1.
     */
    private static int banners(View view) {
        int count = view instanceof AdView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += banners(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Reads the badge inside the tab's custom view; a badge that is not VISIBLE gives null, so
     * tests compare a hidden badge with null instead of reading stale text.
     */
    private static String badge(TabLayout tabs, int tab) {
        TextView badge = tabs.getTabAt(tab).getCustomView().findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /**
     * Takes the latest popup window the application shadow recorded, clicks the view with the
     * given id in it, then settles so the action's result is on screen.
     */
    private static void popup(int item) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle();
    }
}
