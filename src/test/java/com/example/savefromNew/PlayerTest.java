/*
 * Drives media playback through the app's own screens under Robolectric. Each test puts files on
 * storage with AllFiles, starts the app with a Launcher and opens the all-files tab. play() then
 * taps a row, opens the activity the app started and waits until the shared player is ready. The
 * assertions read VideoPlayerActivity and MainActivity views, and also the ExoPlayer held in
 * App.mediaPlayer, the notification manager and the app database. The tests rely on one player
 * object staying in App.mediaPlayer while the screens come and go.
 */
package com.example.savefromNew;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.FileLocalNotification;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.example.savefromNew.AllFiles.text;
import static com.example.savefromNew.AllFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes views really lay out and draw, and the qualifiers pin the screen to
 * 360 by 640 dp, so view sizes and visibilities are the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerTest {

    /** A video and two songs put on the storage play from the all-files tab. */
    @Test
    public void videoAndSongsPlayFromTheFilesTabAndStoppingEarlyLeavesAReminder() throws Exception {
        AllFiles.put("Blue Clip.mp4");
        AllFiles.put("Second Song.mp3");
        AllFiles.put("First Song.mp3"); // the newest, so the list and the player's playlist start with it
        Launcher host = new Launcher();
        host.launch();
        AllFiles.open(host.current);

        // play() returns only once the player is READY, so the duration text is already filled in.
        VideoPlayerActivity video = play(host, "Blue Clip.mp4");
        assertEquals("Blue Clip.mp4", text(video, R.id.videoTitle));
        assertEquals("00:02", text(video, R.id.exo_duration));
        assertEquals(View.GONE, video.findViewById(R.id.image_view_collapse_player).getVisibility());
        // Playback must pass 500 ms first, which gives the stop time checked below its lower
        // bound.
        waitFor(() -> App.mediaPlayer.getPlayer().getCurrentPosition() > 500);
        // Leaving the player while the clip is unfinished is the step the reminder row is expected
        // from.
        video.onBackPressed();
        host.back();
        FileLocalNotification reminder = App.getInstance().getAppDatabase().fileLocalNotificationDao().getByName("Blue Clip.mp4");
        assertEquals(Constants.NOTIF_STATE_VIEWING_NOT_FINISHED, reminder.getState());
        // The stored stop time must lie between the 500 ms waited for and 1900 ms, so it is a
        // position part-way through the clip rather than zero.
        assertTrue(reminder.getStopTimeInMillis() > 500 && reminder.getStopTimeInMillis() < 1900);

        VideoPlayerActivity song = play(host, "Second Song.mp3");
        // The player is read once here and reused below, which relies on App.mediaPlayer keeping
        // the same ExoPlayer while the song plays.
        ExoPlayer player = App.mediaPlayer.getPlayer();
        // The current item's URI names the tapped song, not First Song, which heads the playlist,
        // so playback starts at the tapped position.
        assertEquals("Second Song.mp3", new File(player.getCurrentMediaItem().playbackProperties.uri.getPath()).getName());
        assertEquals("Second Song.mp3", text(song, R.id.audioTitle));
        assertEquals("00:04", text(song, R.id.exo_duration));
        NotificationManager notifications = (NotificationManager) song.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 1 is expected to carry the current song's title.
        assertEquals("Second Song.mp3", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // First Song sits just before Second Song in the playlist, so prev moves to it.
        song.findViewById(R.id.exo_prev).performClick();
        // The wait polls until both the title and the duration show First Song's values.
        waitFor(() -> text(song, R.id.audioTitle).equals("First Song.mp3") && text(song, R.id.exo_duration).equals("00:03"));
        song.findViewById(R.id.exo_next).performClick();
        waitFor(() -> text(song, R.id.audioTitle).equals("Second Song.mp3"));
        // The volume button toggles between mute and full: 0 after the first click, 1 after the
        // second, both compared with zero tolerance.
        song.findViewById(R.id.volume).performClick();
        assertEquals(0f, player.getVolume(), 0f);
        song.findViewById(R.id.volume).performClick();
        assertEquals(1f, player.getVolume(), 0f);
    }

    /** A collapsed song goes on in the bar of the main screen, which pauses, resumes, reopens and closes it. */
    @Test
    public void collapsedSongShowsInTheBarThatControlsIt() throws Exception {
        AllFiles.put("Second Song.mp3");
        AllFiles.put("First Song.mp3"); // the newest, so the playlist starts with it
        Launcher host = new Launcher();
        host.launch();
        MainActivity main = (MainActivity) host.current;
        AllFiles.open(main);
        // First Song is index 0 of the playlist, because it was put last.
        VideoPlayerActivity song = play(host, "First Song.mp3");
        ExoPlayer player = App.mediaPlayer.getPlayer();

        // Collapsing and then going back leaves the player running while the main screen's bar
        // takes over.
        song.findViewById(R.id.image_view_collapse_player).performClick();
        host.back();
        View bar = main.findViewById(R.id.constraint_layout_collapsed_player);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("First Song.mp3", text(main, R.id.text_view_player_item_name));
        // The bar writes times as 0:03, while the player screen writes them as 00:03.
        assertEquals("0:03", text(main, R.id.text_view_player_item_duration));
        // The elapsed-time text has to advance to 0:02, which shows the bar tracks live playback.
        waitFor(() -> text(main, R.id.text_view_player_item_time).equals("0:02"));

        // Pause clears playWhenReady and brings up the resume button in the pause button's place.
        main.findViewById(R.id.image_view_pause).performClick();
        assertTrue(!player.getPlayWhenReady() && main.findViewById(R.id.image_view_resume).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.image_view_resume).performClick();
        assertTrue(player.getPlayWhenReady());
        // the first song ends and the bar follows the player to the next one
        waitFor(() -> text(main, R.id.text_view_player_item_name).equals("Second Song.mp3"));
        assertEquals("0:04", text(main, R.id.text_view_player_item_duration));

        // Tapping the bar starts the player again for the current item.
        bar.performClick();
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The position passed is 1, Second Song's index after First Song at index 0, because
        // playback has moved on.
        assertEquals(1, reopen.getIntExtra("videoPosition", -1));
        host.open(reopen);
        assertEquals("Second Song.mp3", text(host.current, R.id.audioTitle));
        // Reopening must reuse the same ExoPlayer, not build a new one.
        assertEquals(player, App.mediaPlayer.getPlayer());
        host.current.findViewById(R.id.image_view_collapse_player).performClick();
        host.back();
        // Close hides the bar and leaves the player IDLE.
        main.findViewById(R.id.image_view_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    /** Taps the file in the list shown and opens the player the app starts for it, once it is ready. */
    private static VideoPlayerActivity play(Launcher host, String name) throws Exception {
        AllFiles.tap(host.current, name);
        // getNextStartedActivity takes the intent from the application's queue, so each call sees
        // only activities started since the last call.
        host.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The caller's duration and title checks need a prepared player, so this waits until the
        // state is READY.
        waitFor(() -> App.mediaPlayer.getPlayer().getPlaybackState() == Player.STATE_READY);
        return (VideoPlayerActivity) host.current;
    }
}
