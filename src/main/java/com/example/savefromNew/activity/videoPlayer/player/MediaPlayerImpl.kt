/*
 * Wraps one SimpleExoPlayer and makes it the app's playlist player. getPlayerImpl must run first:
 * it stores the context and builds the player. Both play methods need that context and do nothing
 * to the player while it is null. play with a list concatenates one progressive source per file
 * path and starts at the given index, while play with a uri plays a single source. As a
 * Player.EventListener it republishes the current item's name into the title LiveData on track
 * changes. It also forwards play/pause state and automatic item changes to its single listener.
 */
package com.example.savefromNew.activity.videoPlayer.player

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.example.savefromNew.R
import com.example.savefromNew.model.FileManagerItem
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.io.File

class MediaPlayerImpl() : MediaPlayer, Player.EventListener {

    /**
     * Assigned only by getPlayerImpl. Reading it earlier, as play does, throws because it is
     * lateinit.
     */
    private lateinit var context: Context

    private var exoPlayer: SimpleExoPlayer? = null

    private var listener: MediaPlayerListener? = null

    /**
     * Set by the list form of play and cleared by releasePlayer. setTitle reads names from it.
     */
    var items: ArrayList<FileManagerItem>? = null

    /**
     * The LiveData that setTitle writes the current item's name into.
     */
    var title: MutableLiveData<String>? = null

    /**
     * The volume saved by mute for unmute to restore; releasePlayer resets it to 0.
     */
    private var volume: Float = 0f

    private var muted: Boolean = false

    /**
     * Only stored here; collapsePlayer and restoreFullScreenPlayer toggle it, and isCollapsed
     * reports it.
     */
    private var collapsed = false

    override fun setLiveData(liveData: MutableLiveData<String>) {
        title = liveData
        // Publishes the current name at once, so a newly attached screen shows the title without
        // waiting for a track change.
        setTitle()
    }

    override fun play(items: ArrayList<FileManagerItem>, position: Int) {
        this.items = items
        val userAgent = Util.getUserAgent(context,
            context.getString(R.string.app_name))
        var concatenatingMediaSource = ConcatenatingMediaSource()
        // Sources are added in list order. For example, three files give windows 0, 1 and 2, so
        // currentWindowIndex indexes straight into items.
        for (i in 0 until items.size) {
            val mediaSourceFactory = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(context, userAgent), DefaultExtractorsFactory())
            val item = items[i]
            val videoPath = item.path
            val source = mediaSourceFactory.createMediaSource(
                Uri.fromFile(File(videoPath)))
            concatenatingMediaSource.addMediaSource(source)
        }
        exoPlayer?.let { player ->
            player.currentWindowIndex
            // Prepared without resetting position or state. The seek below then chooses the
            // starting item.
            player.prepare(concatenatingMediaSource, false, false)

            player.addListener(this)
            // C.TIME_UNSET seeks to the default start of that window, which is the beginning of
            // the chosen file.
            player.seekTo(position, C.TIME_UNSET)
            player.playWhenReady = true
        }
    }

    override fun play(uri: Uri) {
        val userAgent = Util.getUserAgent(context,
            context.getString(R.string.app_name))
        val mediaSourceFactory = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(context, userAgent), DefaultExtractorsFactory())
        // The uri goes to the source as it is, whether it uses a content or a file scheme. items
        // stays as it was.
        val videoSource = mediaSourceFactory.createMediaSource(uri)

            exoPlayer?.run {
                addListener(this@MediaPlayerImpl)
                prepare(videoSource)
            }
        exoPlayer?.playWhenReady = true
    }

    override fun getPlayer() = exoPlayer

    override fun getPlayerImpl(context: Context): ExoPlayer {
        this.context = context
        initializePlayer()
        // initializePlayer has just assigned the field, so the cast only narrows it to a non-null
        // type.
        return exoPlayer as ExoPlayer
    }

    private fun initializePlayer() {
        val trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl()
        // Each call builds a new player and replaces any previous reference.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl)
    }

    override fun pausePlayer() {
        // Pausing is done by clearing playWhenReady, which also makes onPlayerStateChanged report
        // pauseClicked.
        exoPlayer?.playWhenReady = false
        exoPlayer?.playbackState
    }

    override fun resumePlayer() {
        exoPlayer?.playWhenReady = true
        exoPlayer?.playbackState
    }

    override fun releasePlayer() {
        exoPlayer?.stop()
        exoPlayer?.release()
        // Clearing the list stops setTitle from publishing names from the old playlist.
        items = null
        volume = 0f
        muted = false
    }

    override fun mute() {
        exoPlayer?.let {
            // Example: a volume of 0.8 is saved here and set back by unmute.
            volume = it.volume
            it.volume = 0f
            muted = true
        }
    }

    override fun unmute() {
        exoPlayer?.let {
            // Restores the volume saved by the last mute.
            it.volume = volume
            muted = false
        }
    }

    override fun isMuted() = muted

    override fun isCollapsed() = collapsed

    override fun collapsePlayer() {
        collapsed = true
    }

    override fun restoreFullScreenPlayer() {
        collapsed = false
    }

    private fun setTitle() {
        // With no list, as after the uri form of play or after release, no title is published.
        items?.let {
            if (title != null) {
                title?.value =
                    it[exoPlayer?.currentWindowIndex ?: 0].name
            }
        }
    }

    override fun setListener(listener: MediaPlayerListener?) {
        this.listener = listener
    }

    interface MediaPlayerListener {

        fun autoplayNext()

        fun pauseClicked()

        fun resumeClicked()
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        // Tracks change when playback enters another item, so the title follows the playlist.
        setTitle()
    }

    override fun onPositionDiscontinuity(reason: Int) {
        // On an automatic move to the next item, the listener gets resumeClicked before autoplayNext.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            // Only automatic moves to the next item report autoplayNext; seeks and next or
            // previous calls do not.
            listener?.resumeClicked()
            listener?.autoplayNext()
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // This fires on every state change, so listeners hear resumeClicked or pauseClicked from
        // playWhenReady alone, including after buffering or the end of playback.
        if (playWhenReady) {
            listener?.resumeClicked()
        } else {
            listener?.pauseClicked()
        }
    }


    /**
     * The remaining events are not used.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
    override fun onSeekProcessed() {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlayerError(error: ExoPlaybackException?) {}
    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
}
