/*
 * Checks search and the file actions reached from its results. MediaStoreProvider.install gives a
 * storage root, FilesHost.file creates the files under it, and openFiles starts the app on the
 * files screen. Search opens from the toolbar, the term is typed into SearchFragment's field, and
 * settle() lets the results update before names() reads the list. The row menu then drives
 * go-to-folder, rename and delete, and the dialog helper fills a text field and presses a button.
 * searchAllFiles stores main in a field, and unpackedFileWithoutAReminderOpens reads it later, so
 * that helper has to run first.
 */
package com.example.savefromNew;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.activity.ImagesActivity;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.FileManagerFragment;
import com.example.savefromNew.fragment.SearchFragment;
import com.example.savefromNew.model.ZipLocalNotification;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.example.savefromNew.FilesHost.dialog;
import static com.example.savefromNew.FilesHost.file;
import static com.example.savefromNew.FilesHost.menu;
import static com.example.savefromNew.FilesHost.names;
import static com.example.savefromNew.FilesHost.openFiles;
import static com.example.savefromNew.FilesHost.page;
import static com.example.savefromNew.FilesHost.row;
import static com.example.savefromNew.FilesHost.settle;
import static com.example.savefromNew.FilesHost.shown;
import static com.example.savefromNew.FilesHost.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from a tab lists that tab's files by part of their name and shows one in its folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SearchTest {

    @Test
    public void searchFindsTheTabsFilesByPartOfTheNameAndShowsOneInItsFolder() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Movies/clip_a.mp4", 3000, 10);
        file(root, "Movies/clip_b.mp4", 3000, 20);
        file(root, "Movies/chocolate_cake.mp4", 3000, 25);
        file(root, "Music/song_b.mp3", 3000, 30);
        file(root, "Pictures/photo_b.png", 3000, 40);
        MainActivity main = openFiles(new Launcher());

        main.findViewById(R.id.search).performClick();
        settle();
        View search = page(main, SearchFragment.class);
        EditText term = search.findViewById(R.id.edit_text_search);
        RecyclerView results = search.findViewById(R.id.recycler_view_found_files);
        // With the search opened from the starting tab, "_b" matches only clip_b.mp4. song_b.mp3
        // and photo_b.png match by name too but are left out, so results are limited to that tab's
        // files.
        term.setText("_b");
        settle();
        assertEquals(asList("clip_b.mp4"), names(results));

        // An emptied term clears and hides the results without searching.
        term.setText("");
        settle();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());

        // A term that is also part of a folder's name above the storage root still finds the files.
        term.setText("late");
        settle();
        assertEquals(asList("chocolate_cake.mp4"), names(results));

        // CLIP in capitals finds both clip files, so matching ignores case. chocolate_cake.mp4 has
        // no "clip" in it and stays out.
        term.setText("CLIP");
        settle();
        // The list size and containsAll are checked, not the order of the results.
        assertEquals(2, names(results).size());
        assertTrue(names(results).containsAll(asList("clip_a.mp4", "clip_b.mp4")));
        row(results, "clip_b.mp4").findViewById(R.id.view_click_area_menu).performClick();
        // Go to folder closes the search and selects tab 5. Its path texts run HOME then MOVIES,
        // and clip_b.mp4 is listed there.
        menu(R.id.action_go_to_folder);
        assertNull(shown(main.getSupportFragmentManager(), SearchFragment.class));
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(texts(page(main, FileManagerFragment.class)).toString().matches(".*HOME.*MOVIES.*"));
        assertTrue(names(page(main, FileManagerFragment.class)).contains("clip_b.mp4"));
    }

    @Test
    public void renameToANameTakenInTheFolderIsRefusedAndKeepsThatFile() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Movies/clip_a.mp4", 3000, 10);
        File other = file(root, "Movies/other.mp4", 5000, 20);
        RecyclerView results = searchAllFiles("clip");
        item(results, "clip_a.mp4", R.id.action_rename);
        // dialog() types other.mp4 into the name field and presses OK.
        dialog(R.id.edit_text_file_name, "other.mp4", R.id.text_view_ok);
        // Being refused leaves other.mp4 at length 5000, the figure it was created with, and
        // clip_a.mp4 stays in place.
        assertEquals(5000, other.length());
        assertTrue(new File(root, "Movies/clip_a.mp4").exists());
    }

    @Test
    public void renamedResultShowsItsNewNameAndTheNextActionReachesIt() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Movies/clip_a.mp4", 3000, 10);
        RecyclerView results = searchAllFiles("clip");
        item(results, "clip_a.mp4", R.id.action_rename);
        dialog(R.id.edit_text_file_name, "clip_z.mp4", R.id.text_view_ok);
        // The result row takes the new name, and the next menu action finds it by that name.
        assertEquals(asList("clip_z.mp4"), names(results));
        item(results, "clip_z.mp4", R.id.action_delete);
        // The delete confirmation has no text field to fill, so the id is 0 and the text is null.
        dialog(0, null, R.id.text_view_delete);
        assertFalse(new File(root, "Movies/clip_z.mp4").exists());
    }

    @Test
    public void deletedFolderGoesWithItsSubfolders() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Movies/Trips/Day1/clip_a.mp4", 3000, 10);
        // The folder matches by its own name, Trips.
        RecyclerView results = searchAllFiles("Trips");
        item(results, "Trips", R.id.action_delete);
        dialog(0, null, R.id.text_view_delete);
        // Deleting Trips must also remove the Day1 subfolder and the clip in it.
        assertFalse(new File(root, "Movies/Trips").exists());
    }

    @Test
    public void unpackedFileWithoutAReminderOpens() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Pictures/photo_a.png", 3000, 10);
        RecyclerView results = searchAllFiles("photo");
        // The ZipLocalNotification row for the file is stored after the search, and the tap must
        // still start ImagesActivity.
        App.getInstance().getAppDatabase().zipLocalNotificationDao().insert(new ZipLocalNotification("photo_a.png"));
        row(results, "photo_a.png").findViewById(R.id.view_click_area_item).performClick();
        settle();
        assertEquals(ImagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Set by searchAllFiles and read by the tests that call it.
     */
    private MainActivity main;

    /** Searches the all-files tab for the term and returns the result list. */
    private RecyclerView searchAllFiles(String text) throws Exception {
        main = openFiles(new Launcher());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        settle();
        main.findViewById(R.id.search).performClick();
        settle();
        View search = page(main, SearchFragment.class);
        ((EditText) search.findViewById(R.id.edit_text_search)).setText(text);
        settle();
        return search.findViewById(R.id.recycler_view_found_files);
    }

    /**
     * Opens the row's menu and picks the given action.
     */
    private static void item(RecyclerView results, String name, int action) throws InterruptedException {
        row(results, name).findViewById(R.id.view_click_area_menu).performClick();
        menu(action);
    }
}
