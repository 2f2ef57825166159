/*
 * Drives the file list of the sixth tab of a Launcher-started MainActivity the way a user would,
 * then checks each result both on disk and in the shown list. Storage is filled with
 * FilesHost.file under the folder that MediaStoreProvider.install returns. Rows are tapped through
 * the private open and item helpers. Every step is followed by settle, because listings and file
 * operations finish on background threads and the list only redraws once the main looper runs.
 * Each test installs its own storage and opens its own activity.
 */
package com.example.savefromNew;

import android.content.Intent;
import android.view.View;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.PdfViewerActivity;
import com.example.savefromNew.fragment.FileManagerFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.example.savefromNew.FilesHost.dialog;
import static com.example.savefromNew.FilesHost.file;
import static com.example.savefromNew.FilesHost.menu;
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

/** The file manager of the all-files tab changes the storage as the user asks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FileManagerTest {

    @Test
    public void folderMadeRenamedCopiedMovedAndDeletedIsSoOnDisk() throws Exception {
        File root = MediaStoreProvider.install();
        // Sizes are in bytes and ages in minutes, so each file gets its own modification time.
        File songA = file(root, "Music/song_a.mp3", 2000, 10);
        File songB = file(root, "Music/song_b.mp3", 3000, 20);
        File report = file(root, "Documents/report.pdf", 2000, 30);
        file(root, "Documents/note.txt", 700, 40);
        MainActivity main = openFiles(new Launcher());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        settle();

        open(main, "Music");
        // texts lists the visible texts in view order, so this regex over the list's toString
        // requires HOME to come before MUSIC once Music is entered.
        assertTrue(texts(page(main, FileManagerFragment.class)).toString().matches(".*HOME.*MUSIC.*"));
        main.findViewById(R.id.newFolder).performClick();
        settle();
        // Types the name into the latest dialog and taps OK; the folder must then exist on disk,
        // not only in the list.
        dialog(R.id.edit_text_directory_name, "Trips", R.id.text_view_ok);
        assertTrue(new File(root, "Music/Trips").isDirectory());
        item(main, "Trips", R.id.action_rename);
        dialog(R.id.edit_text_file_name, "Holidays", R.id.text_view_ok);
        File holidays = new File(root, "Music/Holidays");
        assertTrue(holidays.isDirectory());
        assertFalse(new File(root, "Music/Trips").exists());
        assertTrue(texts(page(main, FileManagerFragment.class)).contains("Holidays"));
        // A second folder of the same name is refused and the dialog stays open.
        main.findViewById(R.id.newFolder).performClick();
        settle();
        dialog(R.id.edit_text_directory_name, "Holidays", R.id.text_view_ok);
        // The refusal is read from the latest toast and compared with the string resource rather
        // than a fixed text.
        assertEquals(main.getString(R.string.such_directory_name_already_exists), ShadowToast.getTextOfLatestToast());
        // With a null text the field id is never read, so 0 serves; only Cancel is tapped, to
        // close the dialog that stayed open.
        dialog(0, null, R.id.text_view_cancel);

        // Copy: the bar replaces the navigation while the user walks to the target folder.
        item(main, "song_a.mp3", R.id.action_copy_to);
        // The copy bar shows as soon as Copy to is picked, before any folder is entered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.constraint_layout_copy).getVisibility());
        open(main, "Holidays");
        main.findViewById(R.id.text_view_copy).performClick();
        settle();
        assertTrue(new File(holidays, "song_a.mp3").exists());
        assertTrue(songA.exists());
        // After the copy, the list shows the target folder, Holidays, which holds only the copied
        // song.
        assertEquals(asList("song_a.mp3"), names(page(main, FileManagerFragment.class)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_navigation_bar).getVisibility());

        // Back leads to the parent folder; a move removes the source.
        main.onBackPressed();
        settle();
        item(main, "song_b.mp3", R.id.action_move_to);
        open(main, "Holidays");
        // A move is confirmed with the paste button, where the copy above used text_view_copy.
        main.findViewById(R.id.text_view_paste).performClick();
        settle();
        assertTrue(new File(holidays, "song_b.mp3").exists());
        assertFalse(songB.exists());

        main.onBackPressed();
        settle();
        item(main, "Holidays", R.id.action_delete);
        dialog(0, null, R.id.text_view_delete);
        assertFalse(holidays.exists());
        // names keeps only texts shaped like name.extension, so a folder row such as Holidays
        // never counts. song_b went away with the deleted folder, which leaves song_a alone in
        // Music.
        assertEquals(asList("song_a.mp3"), names(page(main, FileManagerFragment.class)));

        // From the storage root, a PDF opens in the app's PDF viewer.
        main.onBackPressed();
        settle();
        open(main, "Documents");
        // Under 0.1 Mb a size shows as 0.1 Mb.
        assertTrue(texts(row(page(main, FileManagerFragment.class), "note.txt")).contains("0.1 Mb \u2022"));
        open(main, "report.pdf");
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the PDF's full path in the fileKey extra.
        assertEquals(report.getPath(), viewer.getStringExtra("fileKey"));
    }

    @Test
    public void movedFolderWithSubfoldersLeavesNothingBehind() throws Exception {
        File root = MediaStoreProvider.install();
        // The song sits three folders down, so the move has to carry every level of Albums and not
        // only its direct children.
        file(root, "Albums/Live/Day1/song_a.mp3", 2000, 10);
        file(root, "Backup/note.txt", 700, 20);
        MainActivity main = openFiles(new Launcher());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        settle();
        item(main, "Albums", R.id.action_move_to);
        open(main, "Backup");
        main.findViewById(R.id.text_view_paste).performClick();
        settle();
        assertTrue(new File(root, "Backup/Albums/Live/Day1/song_a.mp3").exists());
        // Nothing of the source tree may remain at the root after the paste.
        assertFalse(new File(root, "Albums").exists());
    }

    @Test
    public void failedRenameKeepsTheOldNameInTheList() throws Exception {
        File root = MediaStoreProvider.install();
        File song = file(root, "Music/song_c.mp3", 2000, 10);
        MainActivity main = openFiles(new Launcher());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        settle();
        open(main, "Music");
        // Another app removes the file while it is listed, so the rename cannot happen.
        song.delete();
        item(main, "song_c.mp3", R.id.action_rename);
        // The rename is typed and confirmed even though no file is left on disk to rename.
        dialog(R.id.edit_text_file_name, "tune.mp3", R.id.text_view_ok);
        // The row still reads song_c.mp3, and tune.mp3 must not appear.
        assertEquals(asList("song_c.mp3"), names(page(main, FileManagerFragment.class)));
    }

    @Test
    public void imagesGetAPreviewAndANameCleanedOnDiskIsListedAsSuch() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Pictures/beach.png", 2000, 10);
        file(root, "Pictures/it's_mine!.jpg", 3000, 20);
        MainActivity main = openFiles(new Launcher());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(5).select();
        settle();

        open(main, "Pictures");
        View page = page(main, FileManagerFragment.class);
        // The PNG's row shows its image_view_mask view.
        assertEquals(View.VISIBLE, row(page, "beach.png").findViewById(R.id.image_view_mask).getVisibility());
        // The ' and ! are taken out of the name on disk; the list shows the file under its new name.
        assertTrue(new File(root, "Pictures/its_mine.jpg").isFile());
        // names could never match the old name anyway, because ' and ! are not word characters in
        // its pattern.
        assertTrue(names(page).contains("its_mine.jpg"));
        // The row of the renamed file still shows a size in Mb, so it is listed with its details.
        assertTrue(texts(row(page, "its_mine.jpg")).toString().contains("Mb"));
    }

    private static void open(MainActivity main, String name) throws InterruptedException {
        // Taps the row's main click area, which enters a folder or opens a file, then waits.
        row(page(main, FileManagerFragment.class), name).findViewById(R.id.view_click_area_item).performClick();
        settle();
    }

    private static void item(MainActivity main, String name, int action) throws InterruptedException {
        // Opens the row's own menu and picks the action from the latest popup; menu settles
        // afterwards.
        row(page(main, FileManagerFragment.class), name).findViewById(R.id.view_click_area_menu).performClick();
        menu(action);
    }
}
