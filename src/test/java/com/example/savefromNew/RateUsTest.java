/*
 * Covers the rate-us question that MainActivity shows after a video has been played.
 * launchWithAVideo inserts a video row into the MediaStore and starts the app. playVideo opens the
 * videos section, taps the first title, checks that the player was started and moves main through
 * pause, stop, restart and resume as on its return from the player. Dialogs are found by their
 * class name used as the fragment tag. A sent bad review is checked by reading the document that
 * Firestore writes under the app's files folder, so Firebase is reset before each test.
 */
package com.example.savefromNew;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.fragment.BadReviewDialogFragment;
import com.example.savefromNew.fragment.RateUsDialogFragment;
import com.example.savefromNew.fragment.ReviewSentDialog;
import com.example.savefromNew.fragment.videosAndAudios.VideosFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Before
    public void freshFirebase() {
        // Firebase keeps its default app from an earlier test, with that test's files folder: start afresh as a new process does.
        FirebaseApp.clearInstancesForTest();
        // A fresh default app is tied to this test's application and its files folder.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterPlayingAFileDontLikeStoresAReviewWithAllFieldsAndTheQuestionStops() throws Exception {
        Launcher host = launchWithAVideo();
        MainActivity main = playVideo(host);
        // The rate-us dialog is expected to be showing after a single play and return.
        click(shown(main, RateUsDialogFragment.class), R.id.donTLike);

        DialogFragment badReview = shown(main, BadReviewDialogFragment.class);
        this.<TextView>view(badReview, R.id.subject).setText("Playback");
        click(badReview, R.id.leaveReview);
        // With the rating and review still empty, sending gives the required-fields toast, and no
        // Reviews folder is created.
        assertEquals(main.getString(R.string.fields_are_required), ShadowToast.getTextOfLatestToast());
        File reviews = new File(main.getFilesDir(), "firestore/Reviews");
        assertFalse(reviews.exists());

        this.<SimpleRatingBar>view(badReview, R.id.ratingBar).setRating(2);
        this.<TextView>view(badReview, R.id.review).setText("The sound stops after a minute");
        click(badReview, R.id.leaveReview);
        // Exactly one document is written once all three fields are set.
        File[] documents = reviews.listFiles();
        assertEquals(1, documents.length);
        // The document file holds JSON whose subject, review and rating keys carry the dialog's
        // values.
        JSONObject review = new JSONObject(new String(Files.readAllBytes(documents[0].toPath())));
        assertEquals("Playback", review.getString("subject"));
        assertEquals("The sound stops after a minute", review.getString("review"));
        assertEquals(2, review.getInt("rating"));
        assertTrue(shown(main, ReviewSentDialog.class).getDialog().isShowing());

        // A second play after the review must not bring the rate-us dialog back.
        playVideo(host);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RateUsDialogFragment.class.getName()));
    }

    @Test
    public void likeOpensTheStorePage() throws Exception {
        // This intent is built only for its data URI, which is compared with the started intent's
        // data.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.savefromNew"));
        ComponentName storeApp = new ComponentName("store", "store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Registering an activity with a market view filter lets the package manager resolve the
        // store intent to something.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(storeApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(storeApp, filter);

        MainActivity main = playVideo(launchWithAVideo());
        click(shown(main, RateUsDialogFragment.class), R.id.like);
        // Only the data URI is compared, not the component or flags.
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    /** A video the media scanner has indexed, then the app's start. */
    private Launcher launchWithAVideo() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "holiday.mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // The row is placed in Movies/, where the videos list looks for files.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Launcher host = new Launcher();
        host.launch();
        return host;
    }

    /** Plays the video from the videos tab; the player then closes and the main screen comes back. */
    private MainActivity playVideo(Launcher host) throws Exception {
        MainActivity main = (MainActivity) host.current;
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_bar)).setSelectedItemId(R.id.action_finished);
        // The videos page is built asynchronously inside another fragment, so the test waits until
        // it has a view with firstTitle before tapping.
        Launcher.await(() -> videos(main) != null && videos(main).requireView().findViewById(R.id.firstTitle) != null);
        videos(main).requireView().findViewById(R.id.firstTitle).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The pause, stop, restart and resume cycle brings main back to the front the way leaving
        // the player would.
        host.controller.pause().stop().restart().resume();
        // An idle second lets posted work, such as showing the rate-us dialog, run before the
        // caller checks.
        Launcher.idle(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Looks two levels down, through each added top-level fragment's children, and returns the
     * first VideosFragment that has a view, or null, which the await above treats as not ready.
     */
    private static Fragment videos(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof VideosFragment && page.getView() != null) return page;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no dialog of that type is showing under its class name, which the check
     * after the second play relies on.
     */
    private static DialogFragment shown(MainActivity main, Class<? extends DialogFragment> type) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * T is inferred from the caller's type argument, so a wrong id or type fails at the cast.
     */
    private <T extends View> T view(DialogFragment dialog, int id) {
        return dialog.requireView().findViewById(id);
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // The 500 ms idle lets the click's follow-up work, such as a dialog, toast or file write,
        // finish before the asserts.
        Launcher.idle(Duration.ofMillis(500));
    }
}
