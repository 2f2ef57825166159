package com.example.savefromNew;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.FileManagerFragment;
import com.example.savefromNew.fragment.documentsAndDownloads.DownloadsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.example.savefromNew.FilesHost.page;
import static com.example.savefromNew.FilesHost.row;
import static com.example.savefromNew.FilesHost.settle;
import static com.example.savefromNew.FilesHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An archive opened from another app or from a list is unpacked next to itself and its folder shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ZipTest {

    @Test
    public void archiveFromAnotherAppOrTheDownloadsTabIsUnpackedAndItsFolderOpened() throws Exception {
        File root = MediaStoreProvider.install();
        File photos = zip(new File(root, "Download/photos.zip"), "trip/beach.jpg", "../../outside.jpg");
        zip(new File(root, "Download/songs.zip"), "track.mp3");

        // A file manager hands the archive over by its media id; the system starts the app's main screen.
        Launcher host = new Launcher();
        host.open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), mediaId(photos)), "application/zip")
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        host.follow();
        settle();
        MainActivity main = (MainActivity) host.current;
        assertTrue(new File(root, "Download/photos/trip/beach.jpg").isFile());
        assertFalse(new File(root, "outside.jpg").exists());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        List<String> shown = texts(page(main, FileManagerFragment.class));
        assertTrue(shown.toString().contains("DOWNLOAD") && shown.contains("photos") && shown.contains("photos.zip"));
        assertNotNull(App.getInstance().getAppDatabase().zipLocalNotificationDao().getByName("photos"));

        // Tapped in the downloads tab, an archive is unpacked too and the all-files tab shows its folder.
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        settle();
        row(page(main, DownloadsFragment.class), "songs.zip").performClick();
        settle();
        assertTrue(new File(root, "Download/songs/track.mp3").isFile());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(texts(page(main, FileManagerFragment.class)).contains("songs"));

        // Tapped in the all-files tab, an archive is unpacked in its folder, and Back leads to the parent folder.
        new File(root, "Download/songs/track.mp3").delete();
        row(page(main, FileManagerFragment.class), "songs.zip").findViewById(R.id.view_click_area_item).performClick();
        settle();
        assertTrue(new File(root, "Download/songs/track.mp3").isFile());
        main.onBackPressed();
        settle();
        assertFalse(texts(page(main, FileManagerFragment.class)).toString().contains("DOWNLOAD"));
        assertTrue(texts(page(main, FileManagerFragment.class)).contains("Download"));
    }

    @Test
    public void archiveFromAFileProviderIsUnpackedAndADamagedOneIsOfferedAsAnArchive() throws Exception {
        File root = MediaStoreProvider.install();
        File photos = zip(new File(root, "Download/photos.zip"), "trip/beach.jpg");
        File broken = zip(new File(root, "Download/broken.zip"), "track.mp3");
        // Cut off inside its entry's data.
        try (RandomAccessFile cut = new RandomAccessFile(broken, "rw")) {
            cut.setLength(40);
        }

        // A file manager shares the archive through its file provider, whose rows have no file path.
        Launcher host = new Launcher();
        host.open(view(photos));
        host.follow();
        settle();
        assertTrue(new File(root, "Download/photos/trip/beach.jpg").isFile());

        // An archive that cannot be unpacked, sent while the app runs, goes to an outside app as an archive.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.current, view(broken));
        settle();
        Intent offered;
        while ((offered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !Intent.ACTION_VIEW.equals(offered.getAction())) {
        }
        assertEquals("application/zip", offered.getType());
    }

    private static Intent view(File file) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.example.savefromNew.provider", file), "application/zip")
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    private static File zip(File file, String... entries) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(new byte[2048]);
                out.closeEntry();
            }
        }
        return file;
    }

    /** The file's id in the media provider, as the sending app looks it up. */
    private static String mediaId(File file) {
        String[] columns = {MediaStore.MediaColumns._ID};
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                columns, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getPath()}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
