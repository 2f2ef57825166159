/*
 * Covers sharing from the videos page. A long click on a video row opens a popup, and its share
 * entry shows a confirmation dialog naming the file. Confirming starts a chooser wrapping an
 * ACTION_SEND intent, whose stream is a content URI from the app's FileProvider with read
 * permission granted.
 */
package com.example.savefromNew;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.videosAndAudios.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.example.savefromNew.FilesHost.file;
import static com.example.savefromNew.FilesHost.find;
import static com.example.savefromNew.FilesHost.openFiles;
import static com.example.savefromNew.FilesHost.page;
import static com.example.savefromNew.FilesHost.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing asks for confirmation, then hands the file to other apps through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SharingTest {

    @Test
    public void sharedFileIsConfirmedThenSentThroughTheFileProvider() throws Exception {
        File root = MediaStoreProvider.install();
        file(root, "Movies/clip_a.mp4", 3000, 10);
        MainActivity main = openFiles(new Launcher());
        // closeGuide is tapped before the row is long-clicked.
        page(main, VideosFragment.class).findViewById(R.id.closeGuide).performClick();

        find(page(main, VideosFragment.class), "clip_a.mp4").performLongClick();
        // The row's actions come up in a popup window, read here as the latest one the application
        // showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
        settle();
        // The confirmation is the latest dialog, and it shows the file's name.
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals("clip_a.mp4", ((TextView) confirmation.findViewById(R.id.text_view_name)).getText().toString());
        confirmation.findViewById(R.id.text_view_share).performClick();
        settle();

        // The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream URI uses the provider authority and an external_files path that mirrors the
        // file's place under the storage root.
        assertEquals(Uri.parse("content://com.example.savefromNew.provider/external_files/Movies/clip_a.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking checks that the read grant bit is set, whatever other flags there are.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
