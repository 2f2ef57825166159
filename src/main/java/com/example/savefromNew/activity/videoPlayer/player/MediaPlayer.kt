package com.example.savefromNew.activity.videoPlayer.player

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.example.savefromNew.model.FileManagerItem
import com.google.android.exoplayer2.ExoPlayer

/**
 * Contract for the shared playback engine. It covers starting a file list or a single uri,
 * exposing the ExoPlayer, pause, resume, release, mute state, a collapsed flag, a title LiveData,
 * and one event listener.
 */
interface MediaPlayer {

/**
 * position is the index in items that playback starts from.
 */
fun play(items: ArrayList<FileManagerItem>, position: Int)

fun play(uri: Uri)

fun getPlayer(): ExoPlayer?

fun getPlayerImpl(context: Context): ExoPlayer

fun pausePlayer()

fun resumePlayer()

fun releasePlayer()

fun mute()

fun unmute()

fun isMuted(): Boolean

fun isCollapsed(): Boolean

fun collapsePlayer()

fun restoreFullScreenPlayer()

fun setLiveData(liveData: MutableLiveData<String>)

/**
 * Passing null detaches the current listener.
 */
fun setListener(listener: MediaPlayerImpl.MediaPlayerListener?)
}
