/*
 * Builds the process-wide state once, in onCreate, and exposes it through static fields and
 * getInstance so that any component can reach it without a Context. getInstance and getAppDatabase
 * return null until the platform has called onCreate. onCreate creates the authentication manager,
 * the media player and the Room database, then initializes Firebase and Intercom. The static
 * LiveData fields exist from class load, so observers can attach at any time. The analytics
 * tracker is built lazily on its first request.
 */
package com.example.savefromNew;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;

import com.example.savefromNew.activity.videoPlayer.player.MediaPlayer;
import com.example.savefromNew.activity.videoPlayer.player.MediaPlayerImpl;
import com.example.savefromNew.auth.AuthManager;
import com.example.savefromNew.auth.Authentication;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.DownloadedLiveDataObject;
import com.example.savefromNew.room.AppDatabase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import io.intercom.android.sdk.Intercom;
import kotlin.Unit;

/**
 * Application holding the state that screens, services and receivers share: the settings, the
 * player, the download state and the database.
 */
public class App extends Application {

    /**
     * Assigned in onCreate; it stays null until then.
     */
    private static App sInstance;

    public static Authentication authentication;

    public static MediaPlayer mediaPlayer;
    /**
     * All three start false, and nothing in this class ties them to mediaPlayer's actual state.
     */
    public static boolean mediaPlayerIsPlaying, mediaPlayerReleased, mediaPlayerIsPaused;

    /**
     * LiveData rules apply: setValue only on the main thread, postValue from any other thread.
     */
    public static MutableLiveData<DownloadedLiveDataObject> downloadedLiveData = new MutableLiveData<>();
    public static MutableLiveData<ArrayList<DownloadObject>> downloadedQueue = new MutableLiveData<>();
    /**
     * Unit carries no data, so only the emission itself is the signal, as with mustReload below.
     */
    public static MutableLiveData<Unit> goBack = new MutableLiveData<>();
    public static MutableLiveData<Unit> mustReload = new MutableLiveData<>();

    public static String downloadingFileName = "";
    public static boolean isWritePermissionGranted;
    public static String updateUrl;
    /**
     * Held in a static field, so the bitmap stays in memory for the whole process until it is
     * replaced or set to null.
     */
    public static Bitmap bitmap;

    public static boolean videosTooltipShown, audiosTooltipShown, imagesTooltipShown, docsTooltipShown;

    private AppDatabase mAppDatabase;
    private Tracker mTracker;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the objects built below can already reach the instance through
        // getInstance.
        sInstance = this;
        authentication = new AuthManager(this);
        mediaPlayer = new MediaPlayerImpl();
        // DAOs are called from the UI thread.
        mAppDatabase = Room.databaseBuilder(this, AppDatabase.class, "app_database")
                .allowMainThreadQueries()
                .build();
        FirebaseApp.initializeApp(this);
        // Intercom takes its API key and app id from string resources rather than from code.
        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id));
    }

    /**
     * Null if it is called before onCreate has run.
     */
    public AppDatabase getAppDatabase() {
        return mAppDatabase;
    }

    /**
     * synchronized, so that two threads asking at once cannot each build a tracker. The first call
     * creates it from the global_tracker XML config, and later calls return that same object.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
