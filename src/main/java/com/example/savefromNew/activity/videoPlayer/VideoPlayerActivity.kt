/*
 * Plays the app's video and audio files, or a single file handed over by another app, through the
 * shared player in App.mediaPlayer. onCreate picks the source: a shared stream, a viewed uri, an
 * in-app file list, or the existing player after a configuration change. The view model keeps the
 * list and the video/audio flag. A one-second timer shows a "play next" guide near the end of long
 * media. Audio mode adds notification controls and a swipe-down collapse. Back pauses playback and
 * records the viewing position for reminders. Destruction releases the player unless only the
 * configuration is changing.
 */
package com.example.savefromNew.activity.videoPlayer

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.activity.videoPlayer.player.MediaPlayerImpl
import com.example.savefromNew.extensions.getStringWithBoolets
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.CollapsedPlayerHelper
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.FileManagerItem
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_video_player.*

import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Intent extra key for the in-app list of FileManagerItem to play.
 */
const val VIDEOS = "files"

/**
 * Intent extra key for the list index to start from. It is read as 0 when absent.
 */
const val POSITION = "videoPosition"

/**
 * Intent extra key for a position in milliseconds. onResume seeks there whenever the value is not
 * 0.
 */
const val START_TIME = "startTime"

/**
 * The player's events: the tab is the Firebase event with the action as the key of the file
 * extension, and GA gets the tab, the action and the extension as category, action and label.
 */
fun AnalyticHelper.sendDataAnalytics(screen: String?, event: String?, extension: String?,
                                     triggeredTab: String?, fileExtension: String?, triggeredAction: String?) =
    sendDataAnalytics(screen, extension, event, triggeredTab, triggeredAction, fileExtension, null, 0)


/**
 * Besides the activity role, it receives the shared player's callbacks, which drive the guide and
 * analytics, and handles touches for the audio swipe-down.
 */
@Suppress("LocalVariableName", "UNUSED_ANONYMOUS_PARAMETER", "DEPRECATION")
class VideoPlayerActivity : AppCompatActivity(), MediaPlayerImpl.MediaPlayerListener, View.OnTouchListener {

    private lateinit var viewModel: VideoPlayerViewModel
    // Created in onCreate and cancelled by destroyLogic.
    private var timer: Timer? = null
    // Set only by a back press, so that onStop already runs the release instead of waiting for
    // onDestroy.
    private var mustDestroy = false

    // Created only for audio lists in setNotificationChannel, so it stays null for video.
    private var playerNotificationManager: PlayerNotificationManager? = null

    /**Loading ad fields*/
    private lateinit var adView: AdView

    // Read from the CALLING_TAB_INDEX extra. It is turned into analytics names by
    // getCallingTabName and returned to the caller by collapsePlayer.
    private var callingTabIndex = 1          /** 1 - video tab, 2 - audio tab, etc */

    private lateinit var mAnalyticHelper: AnalyticHelper
    // The player writes the current item's name here. Observers then update the title views and
    // reminders.
    private lateinit var titles: MutableLiveData<String>

    // The y coordinate of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch.
    var start = 0F
    // Holds "other_app" when no senderTab extra is given, which makes sendOtherAppAnalyticsEvent
    // report an outside play.
    private lateinit var sender: String

    companion object {
        const val CALLING_TAB_INDEX = "calling_tab_index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        mAnalyticHelper = AnalyticHelper(this)

        sender = intent.getStringExtra("senderTab") ?: "other_app"


        // on a fresh start with nothing playing, release the previous player
        if (!App.mediaPlayerIsPlaying && savedInstanceState == null) {

            // While this flag is true, destroyLogic skips releasing the player. Only stopPlayer
            // clears it, so leaving by collapse keeps the new player alive, while leaving by back
            // releases it.
            App.mediaPlayerReleased = true
            timer?.cancel()
            // Notification id 1 is the id passed to PlayerNotificationManager in
            // setNotificationChannel.
            NotificationManagerCompat.from(this).cancel(1)
            App.mediaPlayer.releasePlayer()
            playerNotificationManager?.setPlayer(null)
        }

        disableScreenSleepMode()

        titles = MutableLiveData()
        // The view model survives recreation, so files and isVideo are still set when the
        // configuration-change branch below runs.
        viewModel = ViewModelProviders.of(this).get(VideoPlayerViewModel::class.java)

        clicks()

        // receive operation index from bottom navigation tab
        if (intent != null) {
            callingTabIndex = intent.getIntExtra(CALLING_TAB_INDEX, 1)
        }

        /* Open file from external app */
        if (Intent.ACTION_SEND == intent.action && intent.type != null && savedInstanceState == null) {

            // ACTION_SEND carries the uri in EXTRA_STREAM, whereas ACTION_VIEW carries it in the
            // data. Every source branch requires a null saved state, so recreation never restarts
            // playback.
            init(intent.getParcelableExtra(Intent.EXTRA_STREAM))

        } else if (Intent.ACTION_VIEW == intent.action && intent.type != null && savedInstanceState == null) {

            init(intent.data)

        } else if (savedInstanceState == null) {

            /* Open file from own app */
            init()

        } else {
            /** If config changed */
            setLiveData()
            // After recreation the running player is reattached to the view. A new one is built
            // only if none exists.
            videoView.player = App.mediaPlayer.getPlayer() ?: App.mediaPlayer.getPlayerImpl(this)
        }

        videoView.useArtwork = false

        // Both events are sent on every creation, including recreation after a configuration
        // change.
        sendBrowserPlayAnalyticEvent()
        sendOtherAppAnalyticsEvent()

        /* Check if video end */
        timer = Timer()
        // First run after 1 s, then every 1 s. The check is posted to the UI thread because it
        // reads the view and shows views.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Example: a 60,000 ms item at position 45,000 has 15,000 ms left, which is
                    // under 20,000, so the guide shows unless it was closed for good or for this
                    // session. Media of 20 s or less never triggers it.
                    if (videoView.player?.duration!! > 20000 && videoView.player?.duration!! -
                        videoView.player?.contentPosition!! < 20000 && !App.authentication.isVideoGuideClosed()
                        && !viewModel.guideClosed) {

                        videoView.showController()
                        showGuide()
                    }
                }
            }
        }, 1000, 1000)

        /* Set previous button image when there is only one file */
        if (viewModel.files?.size == 1) {
            // With only one file there is no previous item, so the button gets its shadow image.
            Glide.with(this)
                .load(resources.getDrawable(R.drawable.ic_previus_shadow))
                .into(exo_prev)
        }

        App.mediaPlayerIsPaused = false

        /* Audio: swipe down collapses the player */
        if (!viewModel.isVideo) {
            // Only audio gets the touch listener; a downward drag then collapses the player in
            // onTouch.
            videoView.setOnTouchListener(this)
        }

        /** Loading FB ad*/
        adView = AdView(
            this,
            "YOUR_PLACEMENT_ID",
            AdSize.BANNER_HEIGHT_50
        )
        // The banner is added to its container before the load starts.
        bannerContainer.addView(adView)
        adView.loadAd()
    }

    override fun finish() {
        super.finish()
        // Every exit, including collapse and back, uses the slide-down animation.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_to_bottom)
    }

    // Reads the shared player's position to decide what reminder to keep for the stopped file. The
    // work runs inside titles observers, so it happens when titles delivers a value. That value is
    // the current one if already set, and any later ones.
    private fun checkViewingTimeInterval() {

        val currentPosition = App.mediaPlayer.getPlayer()?.currentPosition ?: 0
        val duration = App.mediaPlayer.getPlayer()?.duration ?: 0

        // Past 97% but before the end counts as finished. Example: with a duration of 100,000 ms,
        // stopping at 98,000 removes the reminder, while stopping at 50,000 takes the next branch.
        // At or past the end, neither branch runs.
        if (currentPosition > duration * 0.97 && currentPosition < duration) {

            /* End Playing - remove notification alarm */
            titles.observe(this, Observer<String> {

                if (viewModel.isVideo) {
                    videoTitle.text = it
                    image_view_collapse_player.visibility = View.GONE
                } else {
                    audioTitle.text = it
                }

                FileLocalNotificationsHelper(this).checkFileInDatabaseAndRemoveAlarm(it)
            })

        } else if (currentPosition < duration) {

            /* Stop playing - leave notification alert for this file */
            val stopTime = currentPosition
            titles.observe(this, Observer<String> {

                if (viewModel.isVideo) {
                    videoTitle.text = it
                    image_view_collapse_player.visibility = View.GONE

                } else {
                    audioTitle.text = it
                }

                // Any existing alarm for the file is removed before the "not finished" one is
                // saved, so the file keeps only this one.
                FileLocalNotificationsHelper(this).checkFileInDatabaseAndRemoveAlarm(it)
                FileLocalNotificationsHelper(this).saveLocalNotifInDatabaseAndStartAlarm(
                    it, Constants.NOTIF_STATE_VIEWING_NOT_FINISHED, stopTime
                )
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reattaches this screen as the player's listener; stopPlayer detaches it again.
        App.mediaPlayer.setListener(this)

        // Only a non-zero START_TIME extra causes a seek, so the absence of the extra and a value
        // of 0 behave alike.
        intent.getLongExtra(START_TIME, 0).let { startTime ->
            if (startTime != 0L) App.mediaPlayer.getPlayer()?.seekTo(startTime)
        }
        App.mediaPlayer.resumePlayer()
        // Immersive mode is applied 150 ms later, through setFullScreenDelayed.
        setFullScreenDelayed()

        // Audio uses a portrait layout whose controller never hides: the timeout is 0 and touches
        // do not hide it.
        if (!viewModel.isVideo) {

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            videoTopBar.visibility = View.GONE
            audioContainer.visibility = View.VISIBLE
            videoView.controllerShowTimeoutMs = 0
            videoView.controllerHideOnTouch = false
            videoTopBar.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs only after a back press; otherwise the release waits for onDestroy.
        if (mustDestroy) destroyLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyLogic()
        adView.destroy()
    }

    private fun destroyLogic() {
        /* Cancel the timer and release the player unless the configuration is changing */
        timer?.cancel()

        // During rotation the player is kept playing. It is also skipped while mediaPlayerReleased
        // is true, which is how a collapsed player keeps running.
        if (!isChangingConfigurations && !App.mediaPlayerReleased) {
            NotificationManagerCompat.from(this).cancel(1)
            App.mediaPlayer.releasePlayer()
            playerNotificationManager?.setPlayer(null)
        }
    }

    override fun onBackPressed() {
        mustDestroy = true
        super.onBackPressed()
        // finish has only been requested at this point, so views and the view model are still
        // usable by stopPlayer.
        stopPlayer()
    }

    // The guide is shown only when it is hidden and there is more than one file, since a single
    // file has no next item. A controller timeout of 0 keeps the controls up while the guide
    // points at the next button.
    fun showGuide() {
        if (guide.visibility != View.VISIBLE) {
            if ((viewModel.files?.size ?: 0) > 1) {
                tooltipText.text =
                    if (viewModel.isVideo) getString(R.string.tap_to_play_next_video)
                    else getString(R.string.tap_to_play_next_audio)

                videoView.controllerShowTimeoutMs = 0
                guide.visibility = View.VISIBLE
                exo_next.setBackgroundResource(R.drawable.next_button_bg)

                val animation = AnimationUtils.loadAnimation(this, R.anim.floating_animation_vertical)
                guide.animation = animation
            }
        }

    }

    private fun hideGuide() {
        // Restores the 10-second auto-hide that showGuide had turned off.
        videoView.controllerShowTimeoutMs = 10_000
        guide.animation = null
        guide.visibility = View.GONE
        exo_next.background = null
    }

    private fun setFullScreenDelayed() {
        val h = Handler()
        h.postDelayed({
            runOnUiThread { setFullScreen() }
        }, 150)
    }

    fun setFullScreen() {
        // Sticky immersive mode hides the status and navigation bars, which reappear only briefly
        // after an edge swipe.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    // A drag that ends more than 150 px below where it started collapses the player and consumes
    // the event. Example: down at y 300 and up at y 500 collapses. Anything else returns false, so
    // the player view still handles taps.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                event?.y?.let { start = it }
            }
            MotionEvent.ACTION_UP -> {
                event?.y?.let {
                    if (start + 150 < it){                              /** If fling from the top to the bottom*/
                        collapsePlayer()
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun disableScreenSleepMode() {
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Main initialization player method
     */
    private fun init(uri: Uri? = null) {
        setLiveData()
        // When something is already playing, the existing player is reused, so opening the screen
        // does not restart playback.
        if (!App.mediaPlayerIsPlaying) {
            /** Start player if it has not been started yet*/
            videoView.player = App.mediaPlayer.getPlayerImpl(this)
        } else {
            /** Use the player if it has already been initialized*/
            videoView.player = App.mediaPlayer.getPlayer()
        }

        if (uri != null) {
            /** If opening media from another application */

            var title = ""
            // A content uri gets its name from the DISPLAY_NAME column. Any other uri goes through
            // toFile, which needs a file scheme.
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val cursor = contentResolver.query(uri, null, null, null, null)
                cursor?.let {
                    it.moveToFirst()
                    title = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    it.close()
                }
            } else {
                title = uri.toFile().name
            }
            videoTitle.text = title
            image_view_collapse_player.visibility = View.GONE
            // The outside file is wrapped as a one-item list, so the view model, guide and
            // notification code work as they do on the in-app path.
            val files = ArrayList<FileManagerItem>()
            val file = FileManagerItem(title)
            files.add(file)
            initPlayerView(files, 0)
            App.mediaPlayer.play(uri)
        } else {
            initForInAppIntent()
        }
    }

    private fun stopPlayer() {
        App.mediaPlayer.setListener(null)
        App.mediaPlayerReleased = false
        App.mediaPlayerIsPlaying = false
        if (!isChangingConfigurations && viewModel.isVideo) App.mediaPlayer.pausePlayer()
        checkViewingTimeInterval()
    }

    private fun initForInAppIntent() {
        // Without the VIDEOS extra nothing is set up or played.
        val videos = intent.getParcelableArrayListExtra<FileManagerItem>(VIDEOS)
        videos?.let {
            /** Initialize player view elements if start player from own app*/
            initPlayerView(videos, intent.getIntExtra(POSITION, 0))

            // A new playlist starts only when nothing is playing; otherwise the running one
            // continues.
            if (!App.mediaPlayerIsPlaying) {
                val startPosition = intent.getIntExtra(POSITION, 0)
                App.mediaPlayer.play(videos, startPosition)
                App.mediaPlayerIsPlaying = true
            }

            /* Print the started item */
            val title = videos[intent.getIntExtra(POSITION, 0)].name
            println(title)
            val position = intent.getIntExtra(POSITION, 0)
            println(position)
        }
    }

    private fun initPlayerView(videos: ArrayList<FileManagerItem>, position: Int) {
        videoTopBar.visibility = View.VISIBLE
        viewModel.files = videos
        // The type is decided from the first item only. For example, "mp4" marks the list as
        // video, while "mp3" or any other extension marks it as audio.
        viewModel.isVideo = when (videos[0].extension) {
            "3gpp", "webm", "mp4" -> true
            else -> false
        }

        if (!viewModel.isVideo) {
            /* Create item metadata to notification manager  */
            setNotificationChannel(videos)
        }
    }

    private fun setNotificationChannel(videos: ArrayList<FileManagerItem>) {
        // The channel id is the channel name string. Notification id 1 is the one cancelled in
        // onCreate and destroyLogic.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
            this,
            getString(R.string.channel_name),
            R.string.channel_name,
            R.string.channel_description,
            1,
            DescriptionAdapter(videos)
        )

        playerNotificationManager?.setSmallIcon(R.drawable.ic_audio_player)
        playerNotificationManager?.setPlayer(videoView.player)
    }

    private fun setLiveData() {
        // The top bar is shown and hidden together with the player controller.
        videoView.setControllerVisibilityListener {

                visibility -> videoTopBar.visibility = visibility
        }

        // For audio, the title is matched to a file by name to find its album art. The default
        // icon is used when there is no path, no art, or setImageURI left no drawable.
        titles.observe(this, androidx.lifecycle.Observer<String> {

                if (viewModel.isVideo) {
                    videoTitle.text = it
                    image_view_collapse_player.visibility = View.GONE
                } else {
                    val path = viewModel.files?.firstOrNull { file -> file.name == it }?.path
                    val albumArtUri: Uri = if (path == null) Uri.EMPTY else getArtUriFromMusicFile(File(path))
                    if (albumArtUri != Uri.EMPTY) audioImage.setImageURI(albumArtUri)
                    if (audioImage.drawable == null || albumArtUri == Uri.EMPTY) audioImage.setImageResource(R.drawable.ic_audio_player)
                    audioTitle.text = it
                }
            })

        // Once it has this LiveData, the player publishes the current name at once and again on
        // every track change.
        App.mediaPlayer.setLiveData(titles)

        /* Stop the collapsed player timer */
        CollapsedPlayerHelper().stopTimer(this)

        // send play analytics event
        sendBrowserPlayAnalyticEvent()
    }

    private fun clicks() {

        // The guide is closed for this session only; the stored flag is set by the next button.
        closeGuide.setOnClickListener {
            viewModel.guideClosed = true
            hideGuide()
        }

        volume.setOnClickListener {
            // The icon shows the state after the click: after unmuting the plain icon is shown,
            // and after muting the dark icon on its background is shown.
            if (App.mediaPlayer.isMuted()) {
                App.mediaPlayer.unmute()
                volume.setImageResource(R.drawable.ic_volume_off)
                volume.background = null
            } else {
                App.mediaPlayer.mute()
                volume.setImageResource(R.drawable.ic_volume_off_black)
                volume.setBackgroundResource(R.drawable.volume_off_bg)
            }
        }

        close.setOnClickListener { onBackPressed() }

        exo_prev.setOnClickListener {
            // The move and the "play" event happen only when not on the first item. The
            // "previous_play" event below is sent either way.
            if (App.mediaPlayer.getPlayer()?.currentWindowIndex != 0) {
                App.mediaPlayer.getPlayer()?.previous()
                sendAnalyticsEvent()
            }
            mAnalyticHelper.sendDataAnalytics(
                triggeredTab = getCallingTabName(callingTabIndex),
                fileExtension = getExtension(),
                triggeredAction = "previous_play",
                screen = getCallingTabName(callingTabIndex),
                event = "previous_play",
                extension = getExtension()
            )
        }

        exo_next.setOnClickListener {
            hideGuide()
            // Pressing next also stores that the guide was closed, so the timer and pauseClicked
            // stop showing it.
            App.authentication.videoGuideClosed()
            App.mediaPlayer.getPlayer()?.next()
            sendAnalyticsEvent()
            mAnalyticHelper.sendDataAnalytics(
                triggeredTab = getCallingTabName(callingTabIndex),
                fileExtension = getExtension(),
                triggeredAction = "next_play",
                screen = getCallingTabName(callingTabIndex),
                event = "next_play",
                extension = getExtension()
            )
        }

        image_view_collapse_player.setOnClickListener {
            mAnalyticHelper.sendDataAnalytics(
                triggeredTab = getCallingTabName(callingTabIndex),
                fileExtension = getExtension(),
                triggeredAction = "hide",
                screen = getCallingTabName(callingTabIndex),
                event = "hide",
                extension = getExtension(),
            )
            collapsePlayer()
        }

        edit.setOnClickListener {
            sendEditEvent()
            showBuyDialog()
        }
    }

    private fun collapsePlayer() {
        // The extension comes from the file whose name matches the audio title text. When nothing
        // matches, for example in video mode where that text is not set here, it is an empty
        // string.
        val extension = viewModel.files?.firstOrNull { file -> file.name == audioTitle.text.toString() }?.extension ?: ""
        mAnalyticHelper.sendDataAnalytics(
            "tab",
            "hide",
            extension,
            "tab",
            extension,
            "hide"
        )
        // RESULT_OK returns the calling tab index, while playback continues because stopPlayer is
        // not called on this path.
        val intent = Intent()
        intent.putExtra(CALLING_TAB_INDEX, callingTabIndex)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun sendEditEvent() {
        mAnalyticHelper.sendDataAnalytics(
            triggeredTab = getCallingTabName(callingTabIndex),
            fileExtension = getExtension(),
            triggeredAction = "edit",
            screen = getCallingTabName(callingTabIndex),
            event = "edit",
            extension = getExtension()
        )
    }

    private fun sendBrowserPlayAnalyticEvent() {
        // Uses the current window index to check whether the playing file's path contains the
        // given folder name. With no player or no files both values are null, and nothing is sent.
        val browserPlay = App.mediaPlayer.getPlayer()?.currentWindowIndex?.let { viewModel.files?.get(it)?.path?.contains("VideoDownloaderPro") }
        val browserExtension = App.mediaPlayer.getPlayer()?.currentWindowIndex?.let { viewModel.files?.get(it)?.extension }
        if (browserPlay == true) mAnalyticHelper.sendDataAnalytics(
            getCallingTabName(callingTabIndex),
            browserExtension,
            "browser_play",
            getCallingTabName(callingTabIndex),
            "browser_play",
            browserExtension
        )
    }

    private fun sendOtherAppAnalyticsEvent() {
        // Triggered by the default sender value, so any intent without senderTab counts as an
        // outside play. The first file's extension is reported.
        if (sender == "other_app") {
            mAnalyticHelper.sendDataAnalytics(
                "undefined_tab",
                viewModel.files?.get(0)?.extension,
                "oa_play",
                "undefined_tab",
                "oa_play",
                viewModel.files?.get(0)?.extension
            )
        }
    }

    private fun sendAnalyticsEvent() {
        mAnalyticHelper.sendDataAnalytics(
            triggeredTab = getCallingTabName(callingTabIndex),
            fileExtension = getExtension(),
            triggeredAction = "play",
            screen = getCallingTabName(callingTabIndex),
            event = "play",
            extension = getExtension()
        )

        sendBrowserPlayAnalyticEvent()
    }

    // Supplies notification content from the list passed in, indexed by the player's current
    // window.
    inner class DescriptionAdapter(private val items: ArrayList<FileManagerItem>) : PlayerNotificationManager.MediaDescriptionAdapter {
        override fun getCurrentContentTitle(player: Player): String {
            return items[player.currentWindowIndex].name ?: ""
        }

        override fun createCurrentContentIntent(player: Player): PendingIntent? {
            // A notification tap reopens the screen with this activity's intent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
            return PendingIntent.getActivity(this@VideoPlayerActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        override fun getCurrentContentText(player: Player): String? {
            return null
        }

        override fun getCurrentLargeIcon(player: Player?, callback: PlayerNotificationManager.BitmapCallback?): Bitmap? {
            if (player != null) {
                // The art lookup uses the view model's list and the player's current window.
                val path = player.let { viewModel.files?.get(it.currentWindowIndex)?.path }
                val albumArtUri: Uri = getArtUriFromMusicFile(File(path))
                if (albumArtUri != Uri.EMPTY) {
                    try {
                        // MediaStore may have a row whose art file is gone, which surfaces as
                        // FileNotFoundException and leads to the default image.
                        return MediaStore.Images.Media.getBitmap(contentResolver, albumArtUri)
                    } catch (error: FileNotFoundException) {
                        // Otherwise, fall through and use the default image below.
                    }
                }
            }
            // For the default icon, a BitmapDrawable gives its bitmap directly. Other drawables
            // are drawn into a new bitmap of their own size.
            return ContextCompat.getDrawable(this@VideoPlayerActivity, R.drawable.ic_audio_player)!!.let {
                if (it is BitmapDrawable) {
                    return it.bitmap
                }
                // Drawables without an intrinsic size report -1, so each side is at least 1 px.
                val bitmap = Bitmap.createBitmap(it.intrinsicWidth.takeIf { width -> width > 0 } ?: 1,
                    it.intrinsicHeight.takeIf { height -> height > 0 } ?: 1, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                it.setBounds(0, 0, canvas.width, canvas.height)
                it.draw(canvas)
                return bitmap
            }
        }
    }

    /* Attempts to retrieve the album art uri
    * @param file
    * @return albumartUri
    */
    @Suppress("SameParameterValue")
    private fun getArtUriFromMusicFile(file: File?): Uri {

        if (file != null) {
            val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Audio.Media.ALBUM_ID)
            val selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.DATA + " = ?"

            try {
                val cursor = contentResolver.query(musicUri, projection, selection, arrayOf(file.absolutePath), null)

                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    val albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
                    val sArtworkUri = Uri.parse("content://media/external/audio/albumart")

                    val uri = ContentUris.withAppendedId(sArtworkUri, albumId)
                    cursor.close()
                    return uri
                }
            } catch (e: SQLiteException) {
                return Uri.EMPTY
            }
        }
        return Uri.EMPTY
    }

    override fun pauseClicked() {
        // The player calls this for any playWhenReady false, not only taps, so each pause shows
        // the guide until it is closed.
        if (!App.authentication.isVideoGuideClosed() && !viewModel.guideClosed) showGuide()
        App.mediaPlayerIsPaused = true
        mAnalyticHelper.sendDataAnalytics(
            triggeredTab = getCallingTabName(callingTabIndex),
            fileExtension = getExtension(),
            triggeredAction = "stop_playing",
            screen = getCallingTabName(callingTabIndex),
            event = "stop_playing",
            extension = getExtension()
        )
    }

    override fun resumeClicked() {
        hideGuide()
        // resumeClicked also runs on every automatic move to the next item, which hides the guide.
        App.mediaPlayerIsPaused = false
    }

    override fun autoplayNext() {
        // Sent after the player moved on by itself. The extension is that of the newly current
        // item.
        mAnalyticHelper.sendDataAnalytics(
            triggeredTab = getCallingTabName(callingTabIndex),
            fileExtension = getExtension(),
            triggeredAction = "auto_next_play",
            screen = getCallingTabName(callingTabIndex),
            event = "auto_next_play",
            extension = getExtension()
        )
    }

    // Returns the extension of the file at the player's current window, or null when there is no
    // player or no list.
    private fun getExtension(): String? {
        val index = App.mediaPlayer.getPlayer()?.currentWindowIndex
        return index?.let { viewModel.files?.get(it)?.extension }
    }

    /* Show full screen buy dialog without force off navigation bar and systemUIVisibility flags */
    private fun showBuyDialog() {
        val buyBottomDialog = AlertDialog.Builder(this)
        // Title, message and the later analytics all depend on whether the list is video or audio.
        buyBottomDialog.setTitle(if (viewModel.isVideo) R.string.video_edit_title else R.string.audio_edit_title)
            .setPositiveButton(R.string.buy) { dialogInterface: DialogInterface, i: Int ->
                val snackBar = Snackbar.make(edit, R.string.coming_soon, Snackbar.LENGTH_LONG)
                // The snackbar stops applying system window insets, so it is not padded for bars
                // that the immersive screen hides.
                ViewCompat.setFitsSystemWindows(snackBar.view, false)
                ViewCompat.setOnApplyWindowInsetsListener(snackBar.view, null)
                snackBar.show()
                mAnalyticHelper.sendDataAnalytics(
                    triggeredTab = getCallingTabName(callingTabIndex),
                    fileExtension = getFileExtension(),
                    triggeredAction = "buy",
                    screen = getCallingTabName(callingTabIndex),
                    event = "buy",
                    extension = getFileExtension()
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .setMessage(getString(if (viewModel.isVideo) R.string.video_edit_desc
                else R.string.audio_edit_desc).getStringWithBoolets(this))

        val dialog = buyBottomDialog.create()
        // The window stays unfocusable while it is shown and given the immersive flags below. It
        // becomes focusable again only afterwards, so the dialog does not take focus with the bars
        // still showing.
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.show()
        dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    // Unlike getExtension, which uses the player index, this matches the file by the visible title
    // text. It returns an empty string when nothing matches.
    private fun getFileExtension(): String {
        val title = if (viewModel.isVideo) videoTitle.text.toString() else audioTitle.text.toString()
        return viewModel.files?.firstOrNull { file -> file.name == title }?.extension ?: ""
    }

    // Values 1 to 5 map to named tabs; anything else, for example 0 or 6, is reported as
    // "tab_files".
    private fun getCallingTabName(callingTabIndex: Int) = when (callingTabIndex) {
        1 -> "tab_video"
        2 -> "tab_audio"
        3 -> "tab_images"
        4 -> "tab_doc"
        5 -> "tab_downloads"
        else -> "tab_files"
    }
}
