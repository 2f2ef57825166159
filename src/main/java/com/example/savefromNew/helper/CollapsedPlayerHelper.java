/*
 * Drives the mini player shown for the shared App.mediaPlayer. setDataInCollapsedPlayer fills in
 * the title, durations and pause/resume state from the track whose name matches the player's
 * title, and starts the once-a-second position label. setCollapsedPlayerListeners wires up the
 * tap, upward swipe, close, pause and resume actions. Opening the full player sends the whole
 * track list and the current index to VideoPlayerActivity.
 */
package com.example.savefromNew.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.activity.videoPlayer.player.MediaPlayerImpl;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.FileManagerItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Binds the collapsed mini-player views to the shared App.mediaPlayer. The timer's running flag
 * lives in preferences and its label and the track listener in static fields, so the many
 * short-lived instances created here all see the same state.
 */
public class CollapsedPlayerHelper {

    /**
     * Recorded by both setup methods from the caller's tab.
     */
    private int callingTabIndex = 0;
    private int count = 0;

    /**
     * Set from the start position and advanced by interval on each tick; the label itself shows
     * the player's live position instead.
     */
    private long trackTime;
    /**
     * Tick period in milliseconds.
     */
    private static final long interval = 1000;
    /**
     * Y coordinate of the last ACTION_DOWN on the mini player, compared on ACTION_UP to tell a tap
     * or upward swipe from a downward drag.
     */
    private float mStartPoint;
    // The label the running tick chain updates, so a new bind moves the chain to its own label.
    // It is null in a new process, where no chain runs whatever the stored flag says.
    private static WeakReference<TextView> timerView;
    // The one track listener kept on the shared player; each bind replaces it.
    private static Player.EventListener trackListener;

    /**
     * Formats milliseconds as minutes and zero-padded seconds, with no upper limit on minutes. For
     * example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "2:05", and 3,725,000 ms
     * gives "62:05". A null argument throws when unboxed.
     */
    public String getDuration(Long milliseconds) {
        return String.format("%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }

    /**
     * The shared preference flag keeps a second call from starting another tick chain while one is
     * running in this process; that chain then updates this call's label.
     */
    public void startTimer(long trackCurrentPosition, TextView timeView, Context context) {
        trackTime = trackCurrentPosition;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "shared_prefs_events", Context.MODE_PRIVATE);
        boolean isStarted = timerView != null
                && sharedPreferences.getBoolean("collapsed_players_timer_is_running", false);
        // The label is set before the check below starts the chain, so the first tick already
        // finds it and a running chain switches to it.
        timerView = new WeakReference<>(timeView);
        if (!isStarted) {
            startHandler(context);
            sharedPreferences.edit()
                    .putBoolean("collapsed_players_timer_is_running", true).apply();
        }
    }

    // Updates the timer every second while the running flag is set
    private void startHandler(Context context) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, in practice the UI thread that owns the label.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackTime = trackTime + interval;
                // The label is only weakly held, so a destroyed screen's view can be collected;
                // the tick then skips the update but keeps running.
                TextView timeView = timerView.get();
                if (timeView != null) {
                    if (App.mediaPlayer.getPlayer() != null)
                        timeView.setText(getDuration(App.mediaPlayer.getPlayer().getCurrentPosition()));
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "shared_prefs_events", Context.MODE_PRIVATE);
                // The flag is read after the update, so after stopTimer the chain still refreshes
                // the label once more at its next tick and then ends.
                boolean isStarted
                        = sharedPreferences.getBoolean("collapsed_players_timer_is_running", false);
                if (isStarted)
                    startHandler(context);
            }
        }, interval);
    }

    /**
     * Only clears the shared flag; the pending tick sees it and does not reschedule.
     */
    public void stopTimer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "shared_prefs_events", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean("collapsed_players_timer_is_running", false).apply();
    }

    /**
     * Matches items by name against the player's title, and the last match wins. true returns the
     * matching item; false returns the one after it, or the last item itself. With no title, no
     * list or no match, a placeholder item with an empty name is returned.
     */
    public FileManagerItem getTrack(Boolean current) {
        // The cast requires App.mediaPlayer to be a MediaPlayerImpl, otherwise it throws
        // ClassCastException.
        MediaPlayerImpl mediaPlayerImpl = (MediaPlayerImpl) App.mediaPlayer;
        ArrayList<FileManagerItem> audioFilesList = mediaPlayerImpl.getItems();
        FileManagerItem fileManagerItem = new FileManagerItem("");
        if (mediaPlayerImpl.getTitle() != null) {
            String titleName = mediaPlayerImpl.getTitle().getValue();
            if (audioFilesList != null) {
                for (int i = 0; i < audioFilesList.size(); i++) {
                    if (audioFilesList.get(i).getName().equals(titleName)) {
                        if (current)
                            fileManagerItem = audioFilesList.get(i);
                        else
                            // The last item has no next one; it stays the shown track.
                            fileManagerItem = audioFilesList.get(Math.min(i + 1, audioFilesList.size() - 1));
                    }
                }
            }
        }
        return fileManagerItem;
    }

    public ArrayList<FileManagerItem> getTrackList() {
        MediaPlayerImpl mediaPlayerImpl = (MediaPlayerImpl) App.mediaPlayer;
        return mediaPlayerImpl.getItems();
    }

    /**
     * Uses the same last-match rule as getTrack. It returns 0 both for a match at index 0 and when
     * there is no title, no list or no match.
     */
    public int getCurrentPositionInList() {
        MediaPlayerImpl mediaPlayerImpl = (MediaPlayerImpl) App.mediaPlayer;
        ArrayList<FileManagerItem> audioFilesList = mediaPlayerImpl.getItems();
        int position = 0;
        if (mediaPlayerImpl.getTitle() != null) {
            String titleName = mediaPlayerImpl.getTitle().getValue();
            if (audioFilesList != null) {
                for (int i = 0; i < audioFilesList.size(); i++) {
                    if (audioFilesList.get(i).getName().equals(titleName)) {
                        position = i;
                    }
                }
            }
        }
        return position;
    }

    /**
     * With no player, every view is left unchanged, including the mini player's visibility. Resume
     * is shown when App.mediaPlayerIsPaused is set, and pause is shown otherwise.
     */
    public void setDataInCollapsedPlayer(Context context, TextView timer, ImageView playerPause,
                                         ImageView playerResume, TextView playerName,
                                         TextView playerTotalDuration,
                                         ConstraintLayout collapsedPlayer,
                                         int callingTabIndex) {

        this.callingTabIndex = callingTabIndex;
        ExoPlayer player = App.mediaPlayer.getPlayer();
        if (player != null) {
            // Starts the tick chain, or points a running one at this screen's timer label.
            new CollapsedPlayerHelper().startTimer(player.getCurrentPosition(), timer, context);
            FileManagerItem trackItem = new CollapsedPlayerHelper().getTrack(true);

            if (App.mediaPlayerIsPaused) {
                playerPause.setVisibility(View.GONE);
                playerResume.setVisibility(View.VISIBLE);
            } else {
                playerResume.setVisibility(View.GONE);
                playerPause.setVisibility(View.VISIBLE);
            }

            // Set now so the label is correct before the first tick a second later.
            timer.setText(new CollapsedPlayerHelper().getDuration(player.getCurrentPosition()));
            playerName.setText(trackItem.getName());
            playerTotalDuration.setText(new CollapsedPlayerHelper().getDuration(trackItem.getDuration()));
            collapsedPlayer.setVisibility(View.VISIBLE);

            // Each call replaces the listener the previous one added to the same player.
            if (trackListener != null)
                player.removeListener(trackListener);
            trackListener = new Player.EventListener() {
                @Override
                public void onPositionDiscontinuity(int reason) {

                    // automatic transition to the next track
                    if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {

                        // getTrack(false) finds the item after the title match and uses it for the
                        // new name and total length.
                        FileManagerItem trackItem = new CollapsedPlayerHelper().getTrack(false);
                        playerName.setText(trackItem.getName());
                        playerTotalDuration.setText(new CollapsedPlayerHelper().getDuration(trackItem.getDuration()));
                        collapsedPlayer.setVisibility(View.VISIBLE);
                    }
                }
            };
            player.addListener(trackListener);
        }
    }

    public void setCollapsedPlayerListeners(Activity context, ImageView close, ImageView playerPause,
                                            ImageView playerResume,
                                            ConstraintLayout collapsedPlayer,
                                            int callingTabIndex) {

        this.callingTabIndex = callingTabIndex;
        collapsedPlayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openPlayer(context);
            }
        });

        collapsedPlayer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                float eventPoint = event.getY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        mStartPoint = eventPoint;
                        break;
                    case MotionEvent.ACTION_UP:

                        // A release less than 20 px below the press point, or anywhere above it,
                        // counts as a tap or upward swipe. For example, with a press at y 100, a
                        // release at 115 opens the player (120 > 115) and a release at 130 does
                        // not. Returning true consumes the up event, so the click listener does
                        // not open the player a second time.
                        if (mStartPoint + 20 > eventPoint) {

                            openPlayer(context);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.mediaPlayer.setListener(null);
                App.mediaPlayerReleased = false;
                App.mediaPlayerIsPlaying = false;
                collapsedPlayer.setVisibility(View.GONE);
                // Ends the tick chain at its next tick before the shared player is released.
                new CollapsedPlayerHelper().stopTimer(context);
                App.mediaPlayer.releasePlayer();
            }
        });

        playerPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The visibility check keeps a click on the hidden pause button from pausing
                // again.
                if (playerPause.getVisibility() == View.VISIBLE) {
                    playerPause.setVisibility(View.GONE);
                    playerResume.setVisibility(View.VISIBLE);
                    App.mediaPlayer.pausePlayer();
                }
            }
        });

        playerResume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                playerResume.setVisibility(View.GONE);
                playerPause.setVisibility(View.VISIBLE);
                App.mediaPlayer.resumePlayer();
            }
        });
    }

    /**
     * Passes the whole track list and the current index. The activity opens only for extensions
     * accepted by isNotLosslessAudio. Its request code identifies the result, and the slide
     * animation is applied right after the start.
     */
    private void openPlayer(Activity context) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The tab index sent is always 5, whatever callingTabIndex holds.
        intent.putExtra("calling_tab_index", 5);
        ArrayList<FileManagerItem> list = new CollapsedPlayerHelper().getTrackList();
        int currentTrackPosition = new CollapsedPlayerHelper().getCurrentPositionInList();
        intent.putParcelableArrayListExtra("files", list);
        intent.putExtra("videoPosition", currentTrackPosition);

        // For any other extension nothing happens and the tap is ignored.
        if (new FileManagerItemHelper().isNotLosslessAudio(list.get(currentTrackPosition).getExtension())) {
            context.startActivityForResult(intent, Constants.REQUEST_CODE_COLLAPSED_PLAYER);
            context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_to_top);
        }
    }

    /**
     * Maps tab indices 0 to 5 to tab names; any other index keeps the "all_files" default.
     */
    private String getCallingTab(int callingTabIndex) {
        String callingTab = "all_files";

        switch (callingTabIndex) {
            case 0:
                callingTab = "all_files";
                break;
            case 1:
                callingTab = "videos";
                break;
            case 2:
                callingTab = "audios";
                break;
            case 3:
                callingTab = "images";
                break;

            case 4:
                callingTab = "documents";
                break;
            case 5:
                callingTab = "downloads";
                break;
        }

        return callingTab;
    }

    /**
     * Uses the same index scheme as getCallingTab but with "tab_" names; indices outside 0 to 5
     * give "tab_files".
     */
    public String getCallingTabIndex(int i) {

        String tabIndex = "tab_files";
        switch (i) {
            case 0:
                tabIndex = "tab_files";
                break;
            case 1:
                tabIndex = "tab_video";
                break;
            case 2:
                tabIndex = "tab_audio";
                break;
            case 3:
                tabIndex = "tab_images";
                break;

            case 4:
                tabIndex = "tab_doc";
                break;
            case 5:
                tabIndex = "tab_downloads";
                break;
        }

        return tabIndex;
    }
}
