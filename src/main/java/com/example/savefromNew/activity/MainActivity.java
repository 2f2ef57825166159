/*
 * Hosts the app's one screen, where a bottom navigation bar swaps the browser, categories,
 * processing list and search fragments in a single container. It also owns the download queue and
 * hands its head to DownloadService one object at a time. Start, progress, finish, stop and resume
 * arrive as in-app broadcasts, which are relayed to the processing fragment through the listener
 * fields and to App.downloadedLiveData and App.downloadedQueue. Permission results pick the next
 * step: request code 1 queues the pending download, and code 2 opens the start tab or a folder.
 * The "current_fragment" string and the finished-files badge count, both kept in shared
 * preferences, are read across navigation, back handling and badges.
 */
package com.example.savefromNew.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.adapter.FileManagerListRecyclerAdapter;
import com.example.savefromNew.broadcastReceiver.NetworkStateBroadcastReceiver;
import com.example.savefromNew.fragment.BadReviewDialogFragment;
import com.example.savefromNew.fragment.BrowserFragment;
import com.example.savefromNew.fragment.FileManagerFragment;
import com.example.savefromNew.fragment.ProcessingFilesFragment;
import com.example.savefromNew.fragment.RateUsDialogFragment;
import com.example.savefromNew.fragment.RequestPermissionsDialogFragment;
import com.example.savefromNew.fragment.ReviewSentDialog;
import com.example.savefromNew.fragment.SearchFragment;
import com.example.savefromNew.fragment.categories.CategoriesFragment;
import com.example.savefromNew.helper.AlarmsHelper;
import com.example.savefromNew.helper.AnalyticHelper;
import com.example.savefromNew.helper.CollapsedPlayerHelper;
import com.example.savefromNew.helper.FileLocalNotificationsHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.helper.GetDirectoryHelper;
import com.example.savefromNew.helper.GetDirectoryMapHelper;
import com.example.savefromNew.helper.LocalNotificationIntentsHelper;
import com.example.savefromNew.helper.NotificationProcessingHelper;
import com.example.savefromNew.interfaceHelper.OnBackPressedClickListener;
import com.example.savefromNew.interfaceHelper.OnBrowserBackPressedListener;
import com.example.savefromNew.interfaceHelper.OnCanceledFileFinishedListener;
import com.example.savefromNew.interfaceHelper.OnCopyOrPasteModeDisabledListener;
import com.example.savefromNew.interfaceHelper.OnDownloadFileIsCanceledListener;
import com.example.savefromNew.interfaceHelper.OnDownloadFileIsDeletedListener;
import com.example.savefromNew.interfaceHelper.OnDownloadQueueIsAllCanceledFilesListener;
import com.example.savefromNew.interfaceHelper.OnFileCopyOrMoveSelectListener;
import com.example.savefromNew.interfaceHelper.OnFileDownloadedInProcessingLinkFragmentListener;
import com.example.savefromNew.interfaceHelper.OnFileInQueueDeletedListener;
import com.example.savefromNew.interfaceHelper.OnFileInQueueRestartedListener;
import com.example.savefromNew.interfaceHelper.OnFileManagerSearchClickListener;
import com.example.savefromNew.interfaceHelper.OnPopBackStackClickListener;
import com.example.savefromNew.interfaceHelper.OnSearchFragmentCloseListener;
import com.example.savefromNew.interfaceHelper.OnShowFileInDirectoryListener;
import com.example.savefromNew.interfaceHelper.OnUpdateUIWhenCopyingAndPastingListener;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.CurrentVersionObject;
import com.example.savefromNew.model.DirectoryPathElement;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.DownloadedLiveDataObject;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.room.DownloadObjectDao;
import com.example.savefromNew.service.DownloadService;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;

import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * Each implemented interface is a callback that fragments, dialogs or helpers invoke on this
 * activity. Many of the public methods below exist only to satisfy them, and several of them
 * change the queue, the shared preferences or the visible fragment.
 */
public class MainActivity extends AppCompatActivity implements OnCanceledFileFinishedListener,
        OnDownloadFileIsDeletedListener,
        OnFileInQueueDeletedListener,
        OnFileInQueueRestartedListener,
        GetDirectoryHelper.OnGetFileManagerItemsListener,
        OnPopBackStackClickListener,
        OnBackPressedClickListener,
        OnFileDownloadedInProcessingLinkFragmentListener,
        OnUpdateUIWhenCopyingAndPastingListener,
        OnDownloadFileIsCanceledListener,
        BrowserFragment.BrowserFragmentListener,
        OnFileManagerSearchClickListener,
        OnSearchFragmentCloseListener,
        OnShowFileInDirectoryListener,
        RequestPermissionsDialogFragment.OnGotItClickListener,
        RateUsDialogFragment.RateUsDialogListener,
        BadReviewDialogFragment.BadReviewDialogListener,
        CategoriesFragment.CategoriesPagerFragmentListener,
        LocalNotificationIntentsHelper.OnDirectoryExecuteListener {

    private Fragment mFileManagerFragment;
    private RequestPermissionsDialogFragment mRequestPermissionsDialogFragment;
    /**
     * Starts true. On a storage grant (request code 2) a true value is cleared and openStartTab
     * runs once. openStartTab sets it back to true when no launch intent applies and storage
     * access is still missing, so the next grant tries again.
     */
    private boolean mustShowStartTab = true;
    /**
     * Raised by the mustShowRateUs callback and consumed by the next onResume, which clears it
     * whether or not the dialog was shown.
     */
    private boolean mustShowRateUs = false;
    /**
     * Set before a shared-text intent is handled. The helper's selection of the processing-link tab
     * then only marks the item selected, without replacing the fragment or its arguments, and
     * clears the flag.
     */
    private boolean mustReturnFromNavigation = false;
    /**
     * The first four listener fields are bound to mProcessingFilesFragment in onCreate. The
     * broadcast receivers and queue methods call them without a null check, so they must be set
     * before any download event arrives.
     */
    private OnDownloadProgressUpdateListener onDownloadProgressUpdateListener;
    private OnDownloadQueueChangeListener onDownloadQueueChangeListener;
    /**
     * These two are bound to the file-manager fragment by onFileCopyOrMove or
     * setFileManagerFragment, and are used by the copy and paste bar buttons.
     */
    private OnCopyOrPasteModeDisabledListener onCopyOrPasteModeDisabledListener;
    private OnFileCopyOrMoveSelectListener onFileCopyOrMoveSelectListener;
    private OnAllFilesDownloadedListener onAllFilesDownloadedListener;
    private OnDownloadQueueIsAllCanceledFilesListener onDownloadQueueIsAllCanceledFilesListener;
    private OnBrowserBackPressedListener onBrowserBackPressedListener;
    private Fragment mSearchFragment;
    private boolean isFirstRun;
    /**
     * The tab that started the player, taken from the player broadcast's "calling_tab_index" extra
     * with a default of 0. It is passed to every CollapsedPlayerHelper call.
     */
    private int playerCallingTabIndex = 0;

    /**
     * Progress is a percentage. The pre-download receiver sends 0, the progress receiver sends the
     * computed value, and the finish receiver sends 100.
     */
    public interface OnDownloadProgressUpdateListener {
        void onDownloadProgressUpdate(int progress, String fileName, boolean audioTrackIsOn, String fileUrl, long sizeInBytes, long downloadTimeInMs, DownloadObject currentDownloadObject);
    }

    /**
     * onDownloadQueueChange receives the waiting list after an item is started, added, removed or
     * restarted. onNetworkConnectionLost is fired by the stop-download broadcast and only while a
     * current download exists.
     */
    public interface OnDownloadQueueChangeListener {
        void onDownloadQueueChange(ArrayList<DownloadObject> downloadQueue);

        void onNetworkConnectionLost(DownloadObject currentDownloadObject, Activity activity);
    }

    /**
     * Invoked by checkDownloadQueueAndStartDownload when it finds the waiting list empty.
     */
    public interface OnAllFilesDownloadedListener {
        void onAllFilesDownloaded();
    }

    /**
     * One instance is created in onCreate and reused for the life of the activity. Before each
     * show its arguments are replaced, carrying the saved web view state under key "true".
     */
    private Fragment browserFragment;

    /**
     * Set by openVideoDownloaderProDirectory, and by getFiles when the badge count is nonzero.
     * openDirectoryVideoDownloaderPro reads it and clears it, so one request opens the folder
     * once.
     */
    private boolean isDirectoryVideoDownloaderProToOpen = false;

    /**
     * Items waiting to download, with index 0 next in line. It is loaded from the database in
     * onCreate. An item is removed from here as it starts and is then held in
     * mCurrentDownloadObject, and canceled items are appended back at the end.
     */
    private ArrayList<DownloadObject> mAlDownloadQueue = new ArrayList<>();
    private DownloadObject mCurrentDownloadObject;
    /**
     * Holds the object between the permission request and its result. Request code 1 appends it to
     * the queue only when write access is granted.
     */
    private DownloadObject mRequestedDownloadObject;
    /**
     * The seven receivers are created and registered in createBroadcastReceivers and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mBrDownloadFinished;
    private BroadcastReceiver mBrDownloadProgress;
    private BroadcastReceiver mBrNoFreeSpace;
    private BroadcastReceiver mBrPreDownload;
    private BroadcastReceiver mBrStopDownload;
    private BroadcastReceiver mBrResumeDownload;
    private BroadcastReceiver mBrPlayer;

    /**
     * Used both as the fragment tag and as the back-stack name for the processing list, so
     * showDownloads can find and remove an earlier instance.
     */
    private static final String DOWNLOADS = "downloads";
    private String mCurrentDownloadedFileName;

    /**
     * Opened on the "shared_prefs_events" file, the same file initAdjustEventFirstDownload and
     * changeBadgesCount open by name. Writes through either handle therefore land in one store.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * The fragment last put into the container by the setFragment family or showDownloads. The
     * guards compare against it so the same instance is not committed twice.
     */
    private Fragment mCurrentFragment;

    private ProcessingFilesFragment mProcessingFilesFragment;

    /**
     * mParentPath and mAdapter come from the file-manager callbacks and are passed on when the
     * user confirms a copy or a move.
     */
    private String mParentPath;
    private FileManagerListRecyclerAdapter mAdapter;

    private ImageView mIvArrowPrevious;
    private ImageView mIvClosePlayer;
    private ImageView mIvResumePlayer;
    private ImageView mIvPausePlayer;

    private CurrentVersionObject mCurrentVersionObject;
    private AnalyticHelper mAnalyticHelper;
    private TextView mTvPlayerName;
    private TextView mTvPlayerDuration;

    private TextView mTvPlayerTime;
    private ConstraintLayout mClCollapsedPlayer;
    private ConstraintLayout mClCopyTo;
    private ConstraintLayout mClMoveTo;
    private ConstraintLayout mClCreator;
    private ConstraintLayout mClTitleCopyMode;
    private BottomNavigationView mBnvNavigationBar;
    private ProgressBar mPbDownload;

    /**
     * While isGuideMode is true every bottom-bar selection is refused. While isGuideLastStep is
     * true only the processing-link tab is refused.
     */
    private boolean isGuideMode = false;
    private boolean isGuideLastStep = false;

    /**
     * True while a copy or move bar replaces the bottom bar. Each button that closes the bar sets
     * it back to false.
     */
    private boolean mHideMenu = false;
    /**
     * Web view state handed over by saveWebViewBundle. It is passed back to the browser fragment
     * in its arguments each time the fragment is shown.
     */
    private Bundle browserBundle;

    /**
     * Drops the manufacturer prefix when the model already starts with it. For example,
     * manufacturer "Maker" with model "Maker 5" gives "Maker 5", while model "M5" gives "Maker
     * M5". addReview sends the result as "osName".
     */
    public String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Appends a copy whose name has every "!", "'", "*" and "~" removed, so "a!b~c" becomes "abc",
     * and keeps the original id. It only queues the copy; nothing starts until
     * checkDownloadQueueAndStartDownload runs.
     */
    @Override
    public void fillDownloadQueue(DownloadObject downloadObject) {
        DownloadObject queuedObject = new DownloadObject(downloadObject.getUrl(), downloadObject.getParentUrl(),
                downloadObject.getName().replace("!", "").replace("'", "").replace("*", "").replace("~", ""), downloadObject.getSubname(),
                downloadObject.isNoAudio(), downloadObject.getTitle(), downloadObject.getImage(),
                downloadObject.getFilesize(), downloadObject.getDuration(), downloadObject.isCanceled());
        queuedObject.setId(downloadObject.getId());

        mAlDownloadQueue.add(queuedObject);
    }

    @Override
    public void saveWebViewBundle(Bundle bundle) {

        this.browserBundle = bundle;
    }

    /**
     * Sets the guide flag before the animation, so navigation is blocked at once. Below API 21
     * only the flag changes and the overlay stays hidden.
     */
    @Override
    public void showGuideBg() {
        isGuideMode = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlphaAnimation transparentToOpaque = new AlphaAnimation(0.0f, 1.0f);
            transparentToOpaque.setDuration(1000);
            findViewById(R.id.guide_bg).startAnimation(transparentToOpaque);
            findViewById(R.id.guide_bg).setVisibility(View.VISIBLE);

        }
    }

    /**
     * The flag is cleared even when the overlay is already gone. GONE is applied in
     * onAnimationEnd, so the overlay stays visible for the whole 1000 ms fade.
     */
    @Override
    public void hideGuideBg() {
        isGuideMode = false;
        if (findViewById(R.id.guide_bg).getVisibility() == View.GONE) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlphaAnimation opaqueToTransparent = new AlphaAnimation(1.0f, 0.0f);
            opaqueToTransparent.setDuration(1000);
            opaqueToTransparent.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.guide_bg).setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            findViewById(R.id.guide_bg).startAnimation(opaqueToTransparent);
        }
    }

    /**
     * Frames the first bottom-bar item with two shadow views. The right view gets a width of the
     * item's x position plus one frame width, and the left view gets a margin of the item spacing
     * minus two frame widths. For example, with items at x 0 and 270 and a frame of 10 px, the
     * right width is 10 and the left margin is 250.
     */
    @Override
    public void showGuideDownloaded() {
        isGuideLastStep = true;
        View view = findViewById(R.id.right);
        int frameWidth = getResources().getDimensionPixelSize(R.dimen.bottom_sheet_shadow_width);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getPosition() + frameWidth;
        view.setLayoutParams(params);
        view = findViewById(R.id.left);
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        leftParams.leftMargin = getDiffPosition() - frameWidth * 2;
        final LinearLayout shadowLayout = findViewById(R.id.shadow_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlphaAnimation transparentToOpaque = new AlphaAnimation(0.0f, 1.0f);
            transparentToOpaque.setDuration(1000);
            shadowLayout.startAnimation(transparentToOpaque);
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the last-step flag at once and fades the shadow out over 1000 ms. It is marked GONE
     * only when the fade ends, and only on API 21 and up.
     */
    @Override
    public void hideGuideDownloaded() {
        isGuideLastStep = false;
        final LinearLayout shadowLayout = findViewById(R.id.shadow_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlphaAnimation opaqueToTransparent = new AlphaAnimation(1.0f, 0.0f);
            opaqueToTransparent.setDuration(1000);
            opaqueToTransparent.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shadowLayout.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shadowLayout.startAnimation(opaqueToTransparent);
        }
    }

    @Override
    public void sendEvent(String event, String value, String parameter, String category, String action, String
            label, String dimen, String dimenValue) {
        mAnalyticHelper.sendDataAnalytics(event, value, parameter, category, action, label, null, 0);
    }

    /**
     * The bar's first child is its BottomNavigationMenuView, whose children are the item views in
     * menu order. This returns the on-screen x of the first item, which is 0 until the bar is laid
     * out.
     */
    @Override
    public int getPosition() {
        BottomNavigationMenuView viewGroup = (BottomNavigationMenuView) mBnvNavigationBar.getChildAt(0);
        View view = viewGroup.getChildAt(0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Gives the horizontal distance from the first item to the second. For example, items at x 40
     * and 310 give 270.
     */
    public int getDiffPosition() {
        BottomNavigationMenuView viewGroup = (BottomNavigationMenuView) mBnvNavigationBar.getChildAt(0);
        View view = viewGroup.getChildAt(1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] - getPosition();
    }

    /**
     * Drops the search fragment, records the file manager as current in both the preferences and
     * mCurrentFragment, and asks GetDirectoryHelper to load the mapped path together with the file
     * name. The loaded items return through onGetFileManagerItems.
     */
    @Override
    public void onShowFileInDirectory(String path, String fileName) {
        getSupportFragmentManager().beginTransaction().remove(mSearchFragment).commitAllowingStateLoss();
        mSharedPreferences.edit().putString("current_fragment", "fragment_file_manager").apply();
        mCurrentFragment = mFileManagerFragment;
        new GetDirectoryHelper(new GetDirectoryMapHelper().getPathForHelper(path), this, this, false, true, false, fileName);
    }

    /**
     * Re-requests write access with the dialog's own code. The result then reaches the same branch
     * of onRequestPermissionsResult: 1 queues the pending download, 2 opens the start tab or the
     * files.
     */
    @Override
    public void onGotItClick(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, requestCode);
    }

    @Override
    public void sendEventToFbWith2Parameters(String eventNumber, String eventName, String firstParameterName,
                                             String firstParameterValue, String secondParameterName, String
                                                     secondParameterValue, String method, String term, String searchSuccess) {
        mAnalyticHelper.sendAnalyticsWithFirebaseParams(eventNumber, eventName, firstParameterName,
                firstParameterValue, secondParameterName, secondParameterValue, method, term, searchSuccess);
    }

    /**
     * Selecting the item runs the navigation listener's processing-link branch, and that branch is
     * what actually shows the browser.
     */
    @Override
    public void showBrowser() {
        mBnvNavigationBar.setSelectedItemId(R.id.action_processing_link);

    }

    /**
     * Index 0 is the tab that carries the finished-files badge.
     */
    @Override
    public void removeBadge() {
        removeBadge(mBnvNavigationBar, 0);
    }

    /**
     * Logs the like, then opens the store page through the store app's scheme and falls back to a
     * web page. If neither intent resolves, nothing opens. NO_HISTORY keeps the store out of the
     * back stack, and on API 21 and up NEW_DOCUMENT together with MULTIPLE_TASK opens it as a
     * separate task.
     */
    @Override
    public void likeIsClicked() {
        mAnalyticHelper.sendDataAnalytics("system", "", "rate_like", "system", "rate_like", "", null, 0);
        Uri uri = Uri.parse("market://details?id=com.example.savefromNew");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        if (goToMarket.resolveActivity(getPackageManager()) != null) {
            startActivity(goToMarket);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.savefromNew"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Logs the dislike and shows the bad-review dialog, whose submission comes back through
     * addReview.
     */
    @Override
    public void dislikeIsClicked() {
        mAnalyticHelper.sendDataAnalytics("system", "", "rate_dislike", "system", "rate_dislike", "", null, 0);
        BadReviewDialogFragment badReviewDialogFragment = BadReviewDialogFragment.newInstance();
        badReviewDialogFragment.show(getSupportFragmentManager(), BadReviewDialogFragment.class.getName());
    }

    /**
     * The dialog is shown on the next onResume, and only if App.authentication.canShowRateUs
     * allows it.
     */
    @Override
    public void mustShowRateUs() {
        mustShowRateUs = true;
    }

    /**
     * Writes rating, subject, text, SDK level, device name and a fixed build label to the
     * Firestore "Reviews" collection. The document id is the current time in milliseconds. The
     * confirmation dialog is shown right after set() is called, without waiting for the write to
     * finish.
     */
    @Override
    public void addReview(int rating, String topic, String review) {
        Map<String, Object> data = new HashMap<>();
        data.put("subject", topic);
        data.put("review", review);
        data.put("rating", rating);
        data.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        data.put("osName", getDeviceName());
        data.put("buildVersion", "2.0.0 (59)");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("Reviews").document(String.valueOf(Calendar.getInstance().getTimeInMillis())).set(data);
        ReviewSentDialog reviewSentDialog = ReviewSentDialog.newInstance();
        reviewSentDialog.show(getSupportFragmentManager(), ReviewSentDialog.class.getName());
    }

    /**
     * The order of steps matters here. The views are looked up before any listener uses them. The
     * fragments are created before the listener fields point at them. "current_fragment" is set to
     * "fragment_processing" so that the storage-grant branch does not take the file-manager path.
     * The navigation listener is installed before getWritePermission, whose result may select a
     * tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerIntercom();

        mAnalyticHelper = new AnalyticHelper(this);
        mAnalyticHelper.sendAnalyticsEventsTotalFreeSpace(mAnalyticHelper);

        new GetDirectoryMapHelper(this);

        mBnvNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mClCopyTo = findViewById(R.id.constraint_layout_copy);
        mClMoveTo = findViewById(R.id.constraint_layout_paste);
        mClCreator = findViewById(R.id.constraint_layout_creator);
        mClTitleCopyMode = findViewById(R.id.constraint_layout_title_copy);
        mClCollapsedPlayer = findViewById(R.id.constraint_layout_collapsed_player);
        mTvPlayerName = findViewById(R.id.text_view_player_item_name);
        mTvPlayerDuration = findViewById(R.id.text_view_player_item_duration);
        mTvPlayerTime = findViewById(R.id.text_view_player_item_time);
        mIvClosePlayer = findViewById(R.id.image_view_close);
        mIvPausePlayer = findViewById(R.id.image_view_pause);
        mIvResumePlayer = findViewById(R.id.image_view_resume);
        mIvArrowPrevious = findViewById(R.id.image_view_arrow_previous);


        // The toolbar arrow goes through onBackPressed, so it follows the same browser and
        // categories rules as the system back key.
        mIvArrowPrevious.setOnClickListener((view) -> {
            onBackPressed();
        });

        mSharedPreferences = getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);

        browserFragment = new BrowserFragment();
        mProcessingFilesFragment = new ProcessingFilesFragment();
        mSearchFragment = new SearchFragment();
        createRequestPermissionsDialogFragment();

        // This replaces the empty list created at the field. The cast succeeds only when the DAO's
        // list is an ArrayList.
        getDownloadQueueFromDatabase();

        onDownloadProgressUpdateListener = mProcessingFilesFragment;
        onDownloadQueueChangeListener = mProcessingFilesFragment;
        onAllFilesDownloadedListener = mProcessingFilesFragment;
        onDownloadQueueIsAllCanceledFilesListener = mProcessingFilesFragment;
        onBrowserBackPressedListener = (OnBrowserBackPressedListener) browserFragment;
        mSharedPreferences.edit().putString("current_fragment", "fragment_processing").apply();
        isFirstRun = true;
        createBroadcastReceivers();


        setOnNavigationItemSelectedListenerToBottomNavBar(mBnvNavigationBar);
        initBottomNavigationBarBadges();
        // The permission dialog's answer arrives in onRequestPermissionsResult with code 2, which
        // opens the start tab on first use.
        getWritePermission();
        new AlarmsHelper().setRetentionAndRediscoverAlarms(this);
        new AlarmsHelper().setWhatsAppAlarms(this);

        // Binds the player buttons with tab index 0. The player broadcast binds them again with
        // the index it carries.
        new CollapsedPlayerHelper().setCollapsedPlayerListeners(this, mIvClosePlayer, mIvPausePlayer, mIvResumePlayer, mClCollapsedPlayer, playerCallingTabIndex);
    }

    /**
     * The collapsed player is filled only while App.mediaPlayerIsPlaying and hidden otherwise. The
     * rate-us request is used up by this one resume even when canShowRateUs declines it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.mediaPlayerIsPlaying) {
            new CollapsedPlayerHelper().setDataInCollapsedPlayer(this, mTvPlayerTime, mIvPausePlayer, mIvResumePlayer, mTvPlayerName, mTvPlayerDuration, mClCollapsedPlayer, playerCallingTabIndex);
        } else {
            mClCollapsedPlayer.setVisibility(View.GONE);
        }
        // Set by a file played from the tabs; the dialog stops once it was answered.
        if (mustShowRateUs && App.authentication.canShowRateUs()) {
            RateUsDialogFragment.newInstance().show(getSupportFragmentManager(), RateUsDialogFragment.class.getName());
        }
        mustShowRateUs = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        new CollapsedPlayerHelper().stopTimer(this);
    }

    /**
     * Any request that returns RESULT_OK refreshes the collapsed player, whatever its request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            new CollapsedPlayerHelper().setDataInCollapsedPlayer(this, mTvPlayerTime, mIvPausePlayer, mIvResumePlayer, mTvPlayerName, mTvPlayerDuration, mClCollapsedPlayer, playerCallingTabIndex);
        }
    }

    /**
     * Returning false rejects the selection. The categories tab is refused and storage access
     * requested again (code 2) while write access is missing, and otherwise gets a new
     * CategoriesFragment each time. The processing-link tab is refused on the last guide step or
     * while the browser is already added. The isAdded check also keeps setArguments off an
     * attached fragment.
     */
    private void setOnNavigationItemSelectedListenerToBottomNavBar(@NonNull BottomNavigationView bottomNavigationView) {
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (isGuideMode) return false;
            switch (item.getItemId()) {
                case R.id.action_finished:

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        getWritePermission();
                        return false;
                    }
                    CategoriesFragment categoriesFragment = CategoriesFragment.newInstance();
                    setFragment(categoriesFragment);
                    return true;
                case R.id.action_processing_link:
                    // The lines from this check to the analytics call match startBrowser, except
                    // that this copy first consumes mustReturnFromNavigation and sends an
                    // analytics event.
                    if (isGuideLastStep) return false;
                    if (browserFragment.isAdded()) {
                        return false;
                    }
                    if (mustReturnFromNavigation) {
                        mustReturnFromNavigation = false;
                        return true;
                    }
                    isFirstRun = false;
                    Bundle bundle = new Bundle();
                    bundle.putBundle("true", browserBundle);
                    // "hasDownloads" is true when a download is running or items are waiting. For
                    // example, no current object and a queue of two gives true.
                    bundle.putBoolean("hasDownloads", mCurrentDownloadObject != null || !mAlDownloadQueue.isEmpty());
                    browserFragment.setArguments(bundle);
                    // The processing list sits on the back stack above the previous fragment. Back
                    // pops it to reveal what lies beneath instead of replacing it with the
                    // browser.
                    if (mCurrentFragment == mProcessingFilesFragment) {
                        onBackPressed();
                        mCurrentFragment = mFileManagerFragment;
                    } else {
                        // Both branches end in a replace committed with commitAllowingStateLoss,
                        // because setFragment delegates to setFragmentWithoutCheck.
                        if (mSharedPreferences.getString("current_fragment", "").equals("fragment_file_manager")) {
                            setFragmentAllowingStateLoss(browserFragment);
                        } else {
                            setFragment(browserFragment);
                        }
                    }
                    mSharedPreferences.edit().putString("current_fragment", "fragment_processing").apply();
                    mAnalyticHelper.sendDataAnalytics("browser", "", "show", "browser", "show", "", "true", 5);
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Shows the browser in the same way as the processing-link branch of the navigation listener,
     * but does not touch the bar's selection or send analytics. It returns false when the guide's
     * last step is active or the browser is already added.
     */
    private boolean startBrowser() {
        if (isGuideLastStep) return false;
        if (browserFragment.isAdded()) {
            return false;
        }
        isFirstRun = false;
        Bundle bundle = new Bundle();
        bundle.putBundle("true", browserBundle);
        bundle.putBoolean("hasDownloads", mCurrentDownloadObject != null || !mAlDownloadQueue.isEmpty());
        browserFragment.setArguments(bundle);
        if (mCurrentFragment == mProcessingFilesFragment) {
            onBackPressed();
            mCurrentFragment = mFileManagerFragment;
        } else {
            if (mSharedPreferences.getString("current_fragment", "").equals("fragment_file_manager")) {
                setFragmentAllowingStateLoss(browserFragment);
            } else {
                setFragment(browserFragment);
            }
        }
        mSharedPreferences.edit().putString("current_fragment", "fragment_processing").apply();
        return true;
    }

    /**
     * Unregisters the seven receivers from createBroadcastReceivers and logs out Intercom. When
     * the in-progress flag is set, the player's listener is cleared before the shared player is
     * released and its two App flags are reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intercom.client().logout();
        unregisterReceiver(mBrDownloadFinished);
        unregisterReceiver(mBrPreDownload);
        unregisterReceiver(mBrDownloadProgress);
        unregisterReceiver(mBrNoFreeSpace);
        unregisterReceiver(mBrStopDownload);
        unregisterReceiver(mBrResumeDownload);
        unregisterReceiver(mBrPlayer);
        if (mSharedPreferences.getBoolean("shared_prefs_is_download_in_progress", false)) {
            App.mediaPlayer.setListener(null);
        }
        App.mediaPlayerReleased = false;
        App.mediaPlayerIsPlaying = false;
        App.mediaPlayer.releasePlayer();
    }

    /**
     * Intents delivered to a running instance are handled here. The launch intent is handled by
     * openStartTab after the first storage grant.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processingNewIntent(intent);
    }

    /**
     * Only the first matching case runs, in this order: shared text, a nonzero
     * "local_notif_state", the "retention" action, then a zip type with a data URI. The helper
     * calls receive false here, where openStartTab passes true for the same argument.
     */
    private void processingNewIntent(Intent intent) {
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            mustReturnFromNavigation = true;
            new NotificationProcessingHelper()
                    .processingIntentWithExtraText(mSharedPreferences, this, intent, browserFragment, false, mAnalyticHelper, mBnvNavigationBar);
        } else if (intent.getIntExtra("local_notif_state", 0) != 0) {
            new NotificationProcessingHelper()
                    .processingIntentToContinueWork(intent, this, this, browserFragment, mAlDownloadQueue,
                            mBnvNavigationBar, false, mAnalyticHelper);
        } else if (intent.getAction() != null && intent.getAction().equals("retention")) {
            new FileLocalNotificationsHelper(this).clearFileLocalNotificationDB();
            new NotificationProcessingHelper().processingIntentRetention(this, mAnalyticHelper);
        } else if (intent.getType() != null && intent.getType().equals("application/zip")) {
            if (intent.getData() != null) {
                new NotificationProcessingHelper().processingIntentWithArchive(intent, mSharedPreferences, this);
            }
        }
    }

    private void createRequestPermissionsDialogFragment() {
        mRequestPermissionsDialogFragment = new RequestPermissionsDialogFragment();
    }

    /**
     * Each receiver turns a download or player event into calls on the listener fields, App
     * LiveData and the queue. They are registered as non-exported at the end of this method.
     */
    private void createBroadcastReceivers() {
        mBrDownloadFinished = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reports 100% first, also to downloadedLiveData, which a progress broadcast still on
                // its way would otherwise leave below 100. It then saves the finished title for a
                // local notification, adds a badge and starts the next queued item.
                DownloadObject obj = intent.getParcelableExtra("download_object");

                onDownloadProgressUpdateListener.onDownloadProgressUpdate(100, obj.getTitle(), obj.isNoAudio(),
                        obj.getName(), intent.getLongExtra("file_lenght", 0), intent.getLongExtra("file_download_time", 1), obj);
                App.downloadedLiveData.postValue(new DownloadedLiveDataObject(100, obj.getTitle(), intent.getLongExtra("file_lenght", 0), intent.getLongExtra("file_download_time", 1), obj));
                saveObjectForLocalNotif(obj);
                changeBadgesCount();
                checkDownloadQueueAndStartDownload();
            }
        };

        mBrPreDownload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    DownloadObject obj = intent.getParcelableExtra("download_object");
                    // The service's object supplies the id and the file name for
                    // mCurrentDownloadObject. The update is skipped when either object is null, and
                    // any exception here is dropped.
                    if (obj != null && mCurrentDownloadObject != null) {
                        mCurrentDownloadObject.setId(obj.getId());
                        mCurrentDownloadObject.setTitle(obj.getTitle());
                        onDownloadProgressUpdateListener.onDownloadProgressUpdate(0, obj.getTitle(), obj.isNoAudio(),
                                obj.getName(), intent.getLongExtra("file_lenght", 0), intent.getLongExtra("file_download_time", 1), obj);
                        App.downloadedLiveData.postValue(new DownloadedLiveDataObject(0, obj.getTitle(), intent.getLongExtra("file_lenght", 0), intent.getLongExtra("file_download_time", 1), obj));
                    }
                } catch (Exception e) {
                }
            }
        };
        // "count" is divided by the file length in KB and the result is truncated to an int. For
        // example, count 300 and a length of 1,000,000 bytes give 1,000,000 / 1024 = 976.56, so
        // 300 × 100 / 976.56 = 30.72, which becomes 30.
        mBrDownloadProgress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final float bytesInKilobyte = 1024.0f;
                int downloadedSizeOfFile = intent.getIntExtra("count", 0);
                long fileSizeInBytes = intent.getLongExtra("file_lenght", 1);
                DownloadObject obj = intent.getParcelableExtra("download_object");
                onDownloadProgressUpdateListener.onDownloadProgressUpdate((int) (downloadedSizeOfFile * 100 / (fileSizeInBytes / bytesInKilobyte)),
                        obj.getTitle(), obj.isNoAudio(), obj.getName(), fileSizeInBytes, intent.getLongExtra("file_download_time", 1), obj);
                App.downloadedLiveData.postValue(new DownloadedLiveDataObject((int) (downloadedSizeOfFile * 100 / (fileSizeInBytes / bytesInKilobyte)),
                        obj.getTitle(), fileSizeInBytes, intent.getLongExtra("file_download_time", 1), obj));
            }
        };
        mBrNoFreeSpace = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        mBrStopDownload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reported only while a download is current. The processing fragment receives the
                // current object and this activity.
                if (onDownloadQueueChangeListener != null) {
                    if (mCurrentDownloadObject != null)
                        onDownloadQueueChangeListener.onNetworkConnectionLost(mCurrentDownloadObject, MainActivity.this);
                }
            }
        };
        mBrResumeDownload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finds the queued object by the broadcast's "file_name" and restarts it at its
                // position. A name that is not in the queue does nothing.
                String fileName = intent.getStringExtra("file_name");
                DownloadObject fileInQueue = new FileManagerItemHelper().getDownloadObject(mAlDownloadQueue, fileName);
                int position = new FileManagerItemHelper().getObjectPosition(mAlDownloadQueue, fileInQueue);
                if (fileInQueue != null && position != -1) onFileInQueueRestarted(fileInQueue, position);
            }
        };

        mBrPlayer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The new tab index is saved first, so both the rebound buttons and the refreshed
                // display use it.
                playerCallingTabIndex = intent.getIntExtra("calling_tab_index", 0);
                new CollapsedPlayerHelper().setCollapsedPlayerListeners(MainActivity.this, mIvClosePlayer,
                        mIvPausePlayer, mIvResumePlayer, mClCollapsedPlayer, playerCallingTabIndex);
                new CollapsedPlayerHelper().setDataInCollapsedPlayer(MainActivity.this, mTvPlayerTime, mIvPausePlayer,
                        mIvResumePlayer, mTvPlayerName, mTvPlayerDuration, mClCollapsedPlayer, playerCallingTabIndex);
            }
        };

        // On API 24 and up, apps receive CONNECTIVITY_CHANGE only through a receiver registered at
        // runtime, so one is registered here from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            NetworkStateBroadcastReceiver receiver = new NetworkStateBroadcastReceiver();
            registerReceiver(receiver, intentFilter);
        }

        IntentFilter ifDownloadFinished = new IntentFilter("intent_filter_broadcast_download_finished");
        IntentFilter ifDownloadProgress = new IntentFilter("intent_filter_broadcast_download_progress");
        IntentFilter ifPreDownload = new IntentFilter("intent_filter_broadcast_pre_download");
        IntentFilter ifNoFreeSpace = new IntentFilter("intent_filter_broadcast_no_free_space");
        IntentFilter ifStopDownload = new IntentFilter("intent_filter_broadcast_stop_download");
        IntentFilter ifResumeDownload = new IntentFilter("intent_filter_broadcast_resume_download");
        IntentFilter ifPlayer = new IntentFilter("collapse_player_action");

        // RECEIVER_NOT_EXPORTED lets only broadcasts sent from within this app reach these
        // receivers.
        ContextCompat.registerReceiver(this, mBrDownloadFinished, ifDownloadFinished, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBrDownloadProgress, ifDownloadProgress, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBrPreDownload, ifPreDownload, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBrNoFreeSpace, ifNoFreeSpace, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBrStopDownload, ifStopDownload, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBrResumeDownload, ifResumeDownload, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBrPlayer, ifPlayer, ContextCompat.RECEIVER_NOT_EXPORTED);

    }


    /**
     * Stores a "tap to open" local notification keyed by the title and starts its alarm.
     */
    private void saveObjectForLocalNotif(DownloadObject downloadObject) {
        new FileLocalNotificationsHelper(this).saveLocalNotifInDatabaseAndStartAlarm(downloadObject.getTitle(), Constants.NOTIF_STATE_TAP_TO_OPEN, 1);
    }

    /**
     * saveCanceledObjectInDatabase inserts rows into this table, and
     * deleteDownloadObjectFromDatabase removes them when an item is deleted or restarted. The list
     * built at startup therefore holds the entries left in that table.
     */
    private void getDownloadQueueFromDatabase() {
        mAlDownloadQueue = (ArrayList<DownloadObject>) App.getInstance().getAppDatabase().downloadObjectDao().getAll();
    }

    private void writeToFile(String bodyString) {
        try {
            File root = new File(Environment.getExternalStorageDirectory() + "/" + "VideoDownloaderPro",
                    "test_log");


            if (!root.exists()) {
                root.mkdir();
            }

            File logFile = new File(root, "test_log.txt");


            FileWriter writer = new FileWriter(logFile);
            writer.append(bodyString);

            writer.flush();
            writer.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * While the browser is shown, back acts only when the browser can go back: it pops and then
     * notifies the browser listener, and otherwise does nothing. Categories pops when it can go
     * back, and otherwise posts to App.goBack instead. Any other fragment gets the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
        if (currentFragment instanceof BrowserFragment) {
            if (((BrowserFragment) currentFragment).canGoBack()) {
                super.onBackPressed();
                onBrowserBackPressedListener.onBrowserBackPressed();
            }
        } else if (currentFragment instanceof CategoriesFragment) {
            CategoriesFragment categoriesFragment = (CategoriesFragment) currentFragment;
            if (categoriesFragment.canGoBack()) {
                super.onBackPressed();
            } else {
                App.goBack.postValue(Unit.INSTANCE);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void registerIntercom() {
        Intercom.client().setBottomPadding(88);
        Intercom.client().registerUnidentifiedUser();
    }

    /**
     * Chooses the first screen after the first storage grant. Shared text goes first. An activated
     * user gets the browser whether or not storage is granted. Next come a notification intent,
     * the retention action (which runs only with write access) and a zip archive. Otherwise the
     * browser opens if write access is held; if not, the flag is raised so the next grant retries.
     */
    private void openStartTab() {
        if (getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
            mustReturnFromNavigation = true;
            new NotificationProcessingHelper()
                    .processingIntentWithExtraText(mSharedPreferences, this, getIntent(), browserFragment, true, mAnalyticHelper, mBnvNavigationBar);
        } else if (App.authentication.isUserActivated()) {
            Bundle bundle = new Bundle();
            bundle.putBundle("true", browserBundle);
            browserFragment.setArguments(bundle);
            // The fragment is added before the tab is selected, so the listener's processing-link
            // branch finds it added and does not replace it again.
            setFragment(browserFragment);
            mBnvNavigationBar.setSelectedItemId(R.id.action_processing_link);
        } else if (getIntent().getIntExtra("local_notif_state", 0) != 0) {
            new NotificationProcessingHelper()
                    .processingIntentToContinueWork(getIntent(), this, this, browserFragment, mAlDownloadQueue, mBnvNavigationBar,
                            true, mAnalyticHelper);
        } else if (getIntent().getAction() != null && getIntent().getAction().equals("retention")) {
            new FileLocalNotificationsHelper(this).clearFileLocalNotificationDB();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new NotificationProcessingHelper().processingIntentRetention(this, mAnalyticHelper);
            }
        } else if (getIntent().getType() != null && getIntent().getType().equals("application/zip")
                && getIntent().getData() != null) {
            new NotificationProcessingHelper().processingIntentWithArchive(getIntent(), mSharedPreferences, this);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Bundle bundle = new Bundle();
            bundle.putBundle("true", browserBundle);
            browserFragment.setArguments(bundle);
            setFragment(browserFragment);
            mBnvNavigationBar.setSelectedItemId(R.id.action_processing_link);
            mAnalyticHelper.sendDataAnalytics("browser_show", "true", "true", "browser",
                    "show", "true", "true", 5);
        } else {
            mustShowStartTab = true;
        }
    }

    /**
     * Makes the same stripped-name copy as fillDownloadQueue, keeps the id, and passes it on to
     * the permission request. Nothing is queued until the permission result arrives.
     */
    @Override
    public void onDownloadClick(DownloadObject object, String sFileSize) {
        DownloadObject obj = new DownloadObject(object.getUrl(), object.getParentUrl(),
                object.getName().replace("!", "").replace("'", "").replace("*", "").replace("~", ""), object.getSubname(),
                object.isNoAudio(), object.getTitle(), object.getImage(), object.getFilesize(),
                object.getDuration(), object.isCanceled());
        obj.setId(object.getId());
        getPermissionAndStartDownload(obj, sFileSize);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Code 1 comes from getPermissionAndStartDownload. On a grant, the object saved in
                // mRequestedDownloadObject is queued and started. An empty grantResults array, as
                // when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    copyPdfToStorage();
                    mAlDownloadQueue.add(mRequestedDownloadObject);
                    App.downloadedQueue.postValue(mAlDownloadQueue);
                    checkDownloadQueueAndStartDownload();
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
                    if (currentFragment instanceof BrowserFragment) {
                        ((BrowserFragment) currentFragment).downloadStarted();
                    }
                    mAnalyticHelper.sendDataAnalytics("system", "", "push_allowed", "system",
                            "push_allowed", "", null, 0);
                    mAnalyticHelper.sendDataAnalytics("system", "", "storage_permitted", "system",
                            "storage_permitted", "", null, 0);
                } else {
                    showRequestPermissionsDialogFragment(1);
                }
                break;
            }
            // Code 2 comes from getWritePermission, from the categories tab and from closing
            // search. After a grant, the start tab opens once if it is still pending; otherwise
            // the saved folder loads, unless the file manager is already current. A denial shows
            // the explanatory dialog, whose Got it button requests again with code 2.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    copyPdfToStorage();
                    App.isWritePermissionGranted = true;
                    if (!mSharedPreferences.getString("current_fragment", "").equals("fragment_file_manager")) {
                        if (mustShowStartTab) {
                            mustShowStartTab = false;
                            openStartTab();
                        } else getFiles();
                    }
                    mAnalyticHelper.sendDataAnalytics("system", "", "push_allowed", "system", "push_allowed", "", null, 0);
                    mAnalyticHelper.sendDataAnalytics("system", "", "storage_permitted", "system",
                            "storage_permitted", "", null, 0);
                } else {
                    showRequestPermissionsDialogFragment(2);
                }
                break;
        }
    }

    /**
     * Marks the file manager as current and makes sure the app folder exists. A nonzero badge
     * count clears the badge and chooses the app folder over the saved
     * "shared_prefs_current_path". The listing runs on a new thread; removeBadge posts its view
     * work to the UI thread.
     */
    private void getFiles() {
        mSharedPreferences.edit().putString("current_fragment", "fragment_file_manager").apply();
        createDirectorySaveFrom();
        if (mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0) != 0) {
            removeBadge(mBnvNavigationBar, 0);
            isDirectoryVideoDownloaderProToOpen = true;
        }
        new Thread(() -> {
            if (isDirectoryVideoDownloaderProToOpen == false) {
                String path = mSharedPreferences.getString("shared_prefs_current_path", "");
                new GetDirectoryHelper(path, MainActivity.this, MainActivity.this,
                        false, false, false, null);
            } else
                openDirectoryVideoDownloaderPro();
        }).start();

    }

    /**
     * Does nothing while the dialog is already added. The request code goes into the dialog's
     * arguments so that Got it repeats the same request. Any exception from show, such as one
     * raised after the state is saved, is dropped and no dialog appears.
     */
    private void showRequestPermissionsDialogFragment(int requestCode) {
        if (!mRequestPermissionsDialogFragment.isAdded()) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("permissions_request_code", requestCode);
                mRequestPermissionsDialogFragment.setArguments(bundle);
                mRequestPermissionsDialogFragment.show(getSupportFragmentManager(), "dialog_fragment_request_permissions");
            } catch (Exception e) {
            }
        }
    }

    /**
     * mkdir creates only the last level, under the external storage root.
     */
    private void createDirectorySaveFrom() {
        File root = new File(Environment.getExternalStorageDirectory() +
                "/" + "VideoDownloaderPro");
        if (!root.exists()) {
            root.mkdir();
        }
    }

    /**
     * Tracks the first-download event at most once per preferences store, guarded by
     * "shared_prefs_event_first_download". It runs on each download click before the permission
     * answer, so a later denial does not undo it.
     */
    private void initAdjustEventFirstDownload() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_prefs_events", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("shared_prefs_event_first_download", false)) {
            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
            Adjust.trackEvent(adjustEvent);
            sharedPreferences.edit().putBoolean("shared_prefs_event_first_download", true).apply();
        }
    }

    private void getPermissionAndStartDownload(DownloadObject object, String sFileSize) {
        // Stored before the request because the permission callback reads mRequestedDownloadObject
        // to queue the download. mCurrentDownloadObject stays the file being downloaded.
        mRequestedDownloadObject = object;
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        initAdjustEventFirstDownload();

    }

    /**
     * Replaces whatever the container holds, without a back-stack entry, and may commit after the
     * state is saved. It records the fragment as current.
     */
    private void setFragmentWithoutCheck(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout_fragment_container, fragment)
                .commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Adds the fragment on top of the current one and pushes a back-stack entry named after its
     * class, so back removes it. Nothing happens if the fragment is already added or already
     * current.
     */
    private void setFragmentBackStack(Fragment fragment) {
        if (!fragment.isAdded() && mCurrentFragment != fragment) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout_fragment_container, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();

            mCurrentFragment = fragment;
        }
    }

    /**
     * Guards setFragmentWithoutCheck. A fresh instance, such as a new CategoriesFragment, always
     * passes this guard.
     */
    public void setFragment(Fragment fragment) {
        if (!fragment.isAdded() && mCurrentFragment != fragment) {
            setFragmentWithoutCheck(fragment);
        }
    }

    /**
     * Performs the same guarded replace as setFragment, committed the same way.
     */
    private void setFragmentAllowingStateLoss(Fragment fragment) {
        if (!fragment.isAdded() && mCurrentFragment != fragment) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout_fragment_container, fragment)
                    .commitAllowingStateLoss();

            mCurrentFragment = fragment;
        }
    }

    /**
     * Every badge is inflated as the last child of the first item. Unless the count is 1, when no
     * earlier badge exists yet, the old badge is removed before the new one is added. For example,
     * going from 1 to 2 removes the "1" view and inflates "2". Inflating with attach returns the
     * item view, and the lookup then finds the only badge left.
     */
    private void addBadgesForNavigationBar(int itemPosition, String amount) {

        if (mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0) != 1) {
            BottomNavigationItemView firstItemView = (BottomNavigationItemView)
                    ((BottomNavigationMenuView) mBnvNavigationBar.getChildAt(0)).getChildAt(0);
            firstItemView.removeViewAt(firstItemView.getChildCount() - 1);
        }

        BottomNavigationItemView itemView = (BottomNavigationItemView)
                ((BottomNavigationMenuView) mBnvNavigationBar.getChildAt(0)).getChildAt(itemPosition);
        View badge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, itemView, true);
        TextView tvBadgeCount = badge.findViewById(R.id.notifications_badge);
        tvBadgeCount.setText(amount);
    }

    /**
     * Runs only while the saved count is nonzero, on the UI thread. It removes the item's last
     * child, which is the badge, and resets the count to 0, so a second call finds 0 and does
     * nothing.
     */
    public void removeBadge(BottomNavigationView navigationView, final int itemPosition) {
        if (mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0) != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BottomNavigationItemView itemView = (BottomNavigationItemView) ((BottomNavigationMenuView) navigationView.getChildAt(0)).getChildAt(itemPosition);
                    itemView.removeViewAt(itemView.getChildCount() - 1);
                    mSharedPreferences.edit().putInt("shared_prefs_finished_files_badges", 0).apply();
                }
            });
        }
    }

    /**
     * Only the categories and processing-link tabs redraw the badge when a file finishes; any
     * other selected tab leaves it unchanged.
     */
    public void onFileDownloaded() {
        int menuItemSelected = mBnvNavigationBar.getMenu().findItem(mBnvNavigationBar.getSelectedItemId()).getItemId();
        switch (menuItemSelected) {
            case R.id.action_finished:
                showBadgeCount();
                break;
            case R.id.action_processing_link:
                showBadgeCount();
                break;
        }
    }

    /**
     * Restores the badge from the saved count at startup. Counts above 9 show "9+", so 12 shows
     * "9+" and 4 shows "4".
     */
    private void initBottomNavigationBarBadges() {
        BottomNavigationItemView itemView0 = (BottomNavigationItemView)
                ((BottomNavigationMenuView) mBnvNavigationBar.getChildAt(0)).getChildAt(0);

        if (mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0) != 0) {
            View badge0 = LayoutInflater.from(this)
                    .inflate(R.layout.notification_badge, itemView0, true);
            TextView tvBadgeCount0 = badge0.findViewById(R.id.notifications_badge);
            if (mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0) > 9) {
                tvBadgeCount0.setText("9+");
            } else {
                tvBadgeCount0.setText(String.valueOf(mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0)));
            }
        }
    }

    /**
     * An empty list clears the current object, reports that all files are done and posts an empty
     * list. The in-progress flag blocks starting. A null or canceled head is rotated to the end
     * while any startable item remains; for example, [A canceled, B] becomes [B, A] and B starts.
     * When every item is canceled the listener is told so and the list is left as it is.
     */
    private void checkDownloadQueueAndStartDownload() {
        if (mAlDownloadQueue.size() == 0 ||
                mSharedPreferences.getBoolean("shared_prefs_is_download_in_progress", false)) {
            if (mAlDownloadQueue.size() == 0) {
                mCurrentDownloadObject = null;
                onAllFilesDownloadedListener.onAllFilesDownloaded();
                App.downloadedQueue.postValue(new ArrayList<DownloadObject>());
            }
            return;
        } else if (mAlDownloadQueue.get(0) == null || mAlDownloadQueue.get(0).isCanceled()) {
            if (mAlDownloadQueue.size() > 0 && checkDownloadQueueElementsForIsCanceled(mAlDownloadQueue)) {
                mAlDownloadQueue.add(mAlDownloadQueue.get(0));
                mAlDownloadQueue.remove(0);
                checkDownloadQueueAndStartDownload();
                return;
            }
            onDownloadQueueIsAllCanceledFilesListener.onDownloadQueueIsAllCanceled(true);
            return;
        } else {
            // The head goes to the service first, then becomes the current object and leaves the
            // list. The listeners and App.downloadedQueue then see the list without it.
            startDownloadService(mAlDownloadQueue.get(0));
            mCurrentDownloadObject = mAlDownloadQueue.get(0);
            mAlDownloadQueue.remove(0);
            onDownloadQueueChangeListener.onDownloadQueueChange(mAlDownloadQueue);
            onDownloadQueueIsAllCanceledFilesListener.onDownloadQueueIsAllCanceled(false);
            App.downloadedQueue.postValue(mAlDownloadQueue);
        }
    }

    /**
     * Starts DownloadService with "service_start_action" and the object under
     * "current_download_object".
     */
    private void startDownloadService(DownloadObject object) {
        Intent i = new Intent(this, DownloadService.class);
        i.setAction("service_start_action");
        i.putExtra("current_download_object", object);
        startService(i);
    }

    private void stopDownloadService() {
        Intent i = new Intent(this, DownloadService.class);
        i.setAction("service_stop_action");
        i.putExtra("current_download_object", "");
        stopService(i);
    }

    /**
     * Returns true when at least one element is non-null and not canceled. For example, [canceled,
     * null] gives false and [canceled, X] gives true. The queue loop depends on this to stop
     * rotating.
     */
    private boolean checkDownloadQueueElementsForIsCanceled(ArrayList<DownloadObject> downloadQueue) {
        int canceledElements = 0;

        for (int i = 0; i < downloadQueue.size(); i++) {
            if (downloadQueue.get(i) == null || downloadQueue.get(i).isCanceled()) {
                continue;
            }
            canceledElements++;
        }
        if (canceledElements == 0) {
            return false;
        }
        return true;
    }

    /**
     * The row is keyed by title. Only the first cancel for a title inserts a row and schedules a
     * resume-download notification; later cancels with the same title change nothing here.
     */
    private void saveCanceledObjectInDatabase(DownloadObject downloadObject) {
        DownloadObjectDao dao = App.getInstance().getAppDatabase().downloadObjectDao();
        DownloadObject object = dao.getByName(downloadObject.getTitle());
        if (object == null) {
            dao.insert(downloadObject);
            new FileLocalNotificationsHelper(this).saveLocalNotifInDatabaseAndStartAlarm(downloadObject.getTitle(),
                    Constants.NOTIF_STATE_RESUME_DOWNLOAD, 1);
        }
    }

    /**
     * The canceled object is saved and then appended to the end of the queue. The in-progress flag
     * must be cleared before the queue check, or that check would return without starting the next
     * item.
     */
    @Override
    public void onDownloadFileIsCanceled(DownloadObject downloadObject) {
        saveCanceledObjectInDatabase(downloadObject);
        mAlDownloadQueue.add(downloadObject);
        onDownloadQueueChangeListener.onDownloadQueueChange(mAlDownloadQueue);
        App.downloadedQueue.postValue(mAlDownloadQueue);
        stopDownloadService();
        mSharedPreferences.edit().putBoolean("shared_prefs_is_download_in_progress", false).apply();
        checkDownloadQueueAndStartDownload();
    }

    /**
     * Posts the queue check 500 ms later through a Handler on the calling thread's looper.
     */
    @Override
    public void onCanceledFileFinished() {
        Handler handler = new Handler();
        handler.postDelayed(() -> checkDownloadQueueAndStartDownload(), 500);
    }

    /**
     * Clears the in-progress flag, removes the object by equals, posts the list, stops the service
     * and checks the queue. The next startable item may therefore begin at once.
     */
    @Override
    public void onDownloadFileIsDeleted(DownloadObject object) {
        onDownloadQueueIsAllCanceledFilesListener.onDownloadQueueIsAllCanceled(true);
        mSharedPreferences.edit().putBoolean("shared_prefs_is_download_in_progress", false).apply();
        mAlDownloadQueue.remove(object);
        App.downloadedQueue.postValue(mAlDownloadQueue);
        stopDownloadService();
        checkDownloadQueueAndStartDownload();
    }

    /**
     * Removes a waiting item from both the database and the list. It then marks the object inside
     * the current LiveData value as deleted and posts that same value again so observers run once
     * more. The running download's service is not stopped.
     */
    @Override
    public void onFileInQueueDeleted(DownloadObject object) {
        deleteDownloadObjectFromDatabase(object);
        mAlDownloadQueue.remove(object);
        onDownloadQueueChangeListener.onDownloadQueueChange(mAlDownloadQueue);
        App.downloadedQueue.postValue(mAlDownloadQueue);
        if (App.downloadedLiveData.getValue() != null) {
            App.downloadedLiveData.getValue().getCurrentDownloadObject().setDeleted(true);
            App.downloadedLiveData.postValue(App.downloadedLiveData.getValue());
        }
    }

    /**
     * Looks the row up by title. When a row is found, it is deleted and the title's pending
     * notification alarm is removed; otherwise nothing changes.
     */
    private void deleteDownloadObjectFromDatabase(DownloadObject downloadObject) {
        DownloadObjectDao dao = App.getInstance().getAppDatabase().downloadObjectDao();
        DownloadObject storedObject = dao.getByName(downloadObject.getTitle());
        if (storedObject != null) {
            dao.delete(storedObject);
            new FileLocalNotificationsHelper(this).checkFileInDatabaseAndRemoveAlarm(downloadObject.getTitle());
        }
    }

    /**
     * Clears the stored row and the canceled mark and puts the object back at the same index, then
     * checks the queue. It starts only if nothing is in progress and it is the head once rotation
     * finishes; for example, in [C, R] with C startable, C starts first.
     */
    @Override
    public void onFileInQueueRestarted(DownloadObject object, int position) {
        if (object != null) {
            deleteDownloadObjectFromDatabase(object);
            object.setCanceled(false);
            mAlDownloadQueue.set(position, object);
            onDownloadQueueChangeListener.onDownloadQueueChange(mAlDownloadQueue);
            App.downloadedQueue.postValue(mAlDownloadQueue);
            checkDownloadQueueAndStartDownload();
        }
    }

    /**
     * Asks for write and read access together with code 2. The result handler checks only the
     * first grant, which is write access.
     */
    @Override
    public void getWritePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, 2);
    }

    /**
     * Increments the saved count and redraws the badge. For example, a count of 9 becomes 10 and
     * then shows "9+".
     */
    @Override
    public void changeBadgesCount() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_prefs_events", MODE_PRIVATE);
        sharedPreferences.edit().putInt("shared_prefs_finished_files_badges", sharedPreferences.getInt("shared_prefs_finished_files_badges", 0) + 1).apply();
        onFileDownloaded();
    }

    @Override
    public void writeLogs(String message) {
    }

    private void removeBadgesIsVideoDownloaderProDirectoryOpen(String currentFolder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0) != 0) {
                    if (currentFolder != null)
                        if (currentFolder.equals("VideoDownloaderPro")) {
                            removeBadge(mBnvNavigationBar, 0);
                        }
                }
            }
        });
    }

    /**
     * Sends copy or move events to the given fragment, hides the bottom bar, and shows the title
     * together with the copy bar or the paste bar. The progress bar's bottom is re-anchored to the
     * shown bar so it stays visible. Every button that ends the mode undoes this, anchors the bar
     * to the navigation bar again, clears "shared_prefs_current_mode_copy_move" and notifies the
     * fragment.
     */
    @Override
    public void onFileCopyOrMove(boolean isCopyTo, FileManagerItem fileManagerItem,
                                 FileManagerFragment fileManagerFragment) {
        // Set listeners.
        onCopyOrPasteModeDisabledListener = fileManagerFragment;
        onFileCopyOrMoveSelectListener = fileManagerFragment;
        // Set TextView element at the top of the Screen that informs about copy mode visually.
        TextView tv = findViewById(R.id.text_view_current_mode);
        mHideMenu = true;

        if (isCopyTo) {
            mBnvNavigationBar.setVisibility(View.GONE);
            mClMoveTo.setVisibility(View.GONE);
            mClCopyTo.setVisibility(View.VISIBLE);
            mClTitleCopyMode.setVisibility(View.VISIBLE);
            tv.setText(new FileManagerItemHelper().getTitleForCurrentMode(isCopyTo, fileManagerItem));
            // The ConstraintSet is cloned from the parent layout, changed in one link and applied
            // back; the other constraints are left as they were.
            ConstraintSet set = new ConstraintSet();
            set.clone(mClCreator);
            set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                    R.id.constraint_layout_copy, ConstraintSet.TOP, 0);
            set.applyTo(mClCreator);

            findViewById(R.id.text_view_cancel_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mBnvNavigationBar.setVisibility(View.VISIBLE);
                    mClMoveTo.setVisibility(View.GONE);
                    mClCopyTo.setVisibility(View.GONE);
                    mClTitleCopyMode.setVisibility(View.GONE);

                    ConstraintSet set = new ConstraintSet();
                    set.clone(mClCreator);
                    set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                            R.id.bottom_navigation_bar, ConstraintSet.TOP, 0);
                    set.applyTo(mClCreator);
                    mSharedPreferences.edit().putBoolean("shared_prefs_current_mode_copy_move", false).apply();
                    onCopyOrPasteModeDisabledListener.onCopyOrPasteModeDisabled();
                    mHideMenu = false;
                }
            });

            findViewById(R.id.text_view_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment currentFragment;
                    // The target passed on is the first fragment the manager holds, or null when
                    // it holds none. The path and adapter come from the last onPopBackStackClick
                    // or setFileManagerFragment.
                    if (getSupportFragmentManager().getFragments().size() != 0) {
                        currentFragment = getSupportFragmentManager().getFragments().get(0);
                    } else currentFragment = null;
                    onFileCopyOrMoveSelectListener.onFileCopyOrMoveSelected(true, fileManagerItem, mParentPath, mAdapter, currentFragment);
                    mBnvNavigationBar.setVisibility(View.VISIBLE);
                    mClMoveTo.setVisibility(View.GONE);
                    mClCopyTo.setVisibility(View.GONE);
                    mClTitleCopyMode.setVisibility(View.GONE);

                    ConstraintSet set = new ConstraintSet();
                    set.clone(mClCreator);
                    set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                            R.id.bottom_navigation_bar, ConstraintSet.TOP, 0);
                    set.applyTo(mClCreator);
                    mSharedPreferences.edit().putBoolean("shared_prefs_current_mode_copy_move", false).apply();
                    onCopyOrPasteModeDisabledListener.onCopyOrPasteModeDisabled();
                    mHideMenu = false;
                }
            });

            // This close handler is set again on every call, so it always follows the mode most
            // recently opened.
            findViewById(R.id.image_view_close_copy_mode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBnvNavigationBar.setVisibility(View.VISIBLE);
                    mClMoveTo.setVisibility(View.GONE);
                    mClCopyTo.setVisibility(View.GONE);
                    mClTitleCopyMode.setVisibility(View.GONE);

                    ConstraintSet set = new ConstraintSet();
                    set.clone(mClCreator);
                    set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                            R.id.bottom_navigation_bar, ConstraintSet.TOP, 0);
                    set.applyTo(mClCreator);
                    mSharedPreferences.edit().putBoolean("shared_prefs_current_mode_copy_move", false).apply();
                    onCopyOrPasteModeDisabledListener.onCopyOrPasteModeDisabled();
                    mHideMenu = false;
                }
            });
        } else {
            mBnvNavigationBar.setVisibility(View.GONE);
            mClMoveTo.setVisibility(View.VISIBLE);
            mClCopyTo.setVisibility(View.GONE);
            mClTitleCopyMode.setVisibility(View.VISIBLE);
            tv.setText(new FileManagerItemHelper().getTitleForCurrentMode(isCopyTo, fileManagerItem));

            ConstraintSet set = new ConstraintSet();
            set.clone(mClCreator);
            set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM, R.id.constraint_layout_paste, ConstraintSet.TOP, 0);
            set.applyTo(mClCreator);

            findViewById(R.id.text_view_cancel_paste).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBnvNavigationBar.setVisibility(View.VISIBLE);
                    mClMoveTo.setVisibility(View.GONE);
                    mClCopyTo.setVisibility(View.GONE);
                    mClTitleCopyMode.setVisibility(View.GONE);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(mClCreator);
                    set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                            R.id.bottom_navigation_bar, ConstraintSet.TOP, 0);
                    set.applyTo(mClCreator);
                    mSharedPreferences.edit().putBoolean("shared_prefs_current_mode_copy_move", false).apply();
                    onCopyOrPasteModeDisabledListener.onCopyOrPasteModeDisabled();
                    mHideMenu = false;
                }
            });

            findViewById(R.id.text_view_paste).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment currentFragment;
                    if (getSupportFragmentManager().getFragments().size() != 0) {
                        currentFragment = getSupportFragmentManager().getFragments().get(0);
                    } else {
                        currentFragment = null;
                    }
                    onFileCopyOrMoveSelectListener.onFileCopyOrMoveSelected(false, fileManagerItem, mParentPath, mAdapter, currentFragment);
                    mBnvNavigationBar.setVisibility(View.VISIBLE);
                    mClMoveTo.setVisibility(View.GONE);
                    mClCopyTo.setVisibility(View.GONE);
                    mClTitleCopyMode.setVisibility(View.GONE);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(mClCreator);
                    set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                            R.id.bottom_navigation_bar, ConstraintSet.TOP, 0);
                    set.applyTo(mClCreator);
                    mSharedPreferences.edit().putBoolean("shared_prefs_current_mode_copy_move", false).apply();
                    onCopyOrPasteModeDisabledListener.onCopyOrPasteModeDisabled();
                    mHideMenu = false;
                }
            });

            findViewById(R.id.image_view_close_copy_mode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBnvNavigationBar.setVisibility(View.VISIBLE);
                    mClMoveTo.setVisibility(View.GONE);
                    mClCopyTo.setVisibility(View.GONE);
                    mClTitleCopyMode.setVisibility(View.GONE);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(mClCreator);
                    set.connect(R.id.progress_bar_download, ConstraintSet.BOTTOM,
                            R.id.bottom_navigation_bar, ConstraintSet.TOP, 0);
                    set.applyTo(mClCreator);
                    mSharedPreferences.edit().putBoolean("shared_prefs_current_mode_copy_move", false).apply();
                    onCopyOrPasteModeDisabledListener.onCopyOrPasteModeDisabled();
                    mHideMenu = false;
                }
            });
        }
    }

    @Override
    public void onFileCopyState(boolean isCopied) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The saved path and adapter are what the copy and paste buttons pass on as the destination.
     */
    @Override
    public void onPopBackStackClick(String currentPath, FileManagerListRecyclerAdapter adapter) {
        mParentPath = currentPath;
        this.mAdapter = adapter;
    }

    /**
     * Binds the copy and paste listeners and the parent path without opening any bar.
     */
    @Override
    public void setFileManagerFragment(FileManagerFragment fileManagerFragment, String parentPath) {
        onCopyOrPasteModeDisabledListener = fileManagerFragment;
        onFileCopyOrMoveSelectListener = fileManagerFragment;
        mParentPath = parentPath;
    }

    /**
     * A null path is ignored. Otherwise the directory is loaded with the back-pressed flag set,
     * and the result returns through onGetFileManagerItems.
     */
    @Override
    public void onBackPressedClick(String path) {
        if (path != null)
            new GetDirectoryHelper(path, this, this, true, false, false, null);
    }

    /**
     * The flag is raised before the tab is selected, so openDirectoryVideoDownloaderPro or
     * getFiles can act on it later.
     */
    private void openVideoDownloaderProDirectory() {
        isDirectoryVideoDownloaderProToOpen = true;
        mBnvNavigationBar.setSelectedItemId(R.id.action_finished);
    }

    /**
     * A count of 0 adds nothing. Counts 1 to 9 show the digit, and anything higher shows "9+".
     */
    private void showBadgeCount() {
        int badges = mSharedPreferences.getInt("shared_prefs_finished_files_badges", 0);
        if (badges > 9) {
            addBadgesForNavigationBar(0, "9+");
        } else if (badges != 0) {
            addBadgesForNavigationBar(0, String.valueOf(badges));
        }
    }

    /**
     * Acts only once per raised flag. It loads the app folder with the only-this-folder flag set
     * and then clears the badge.
     */
    private void openDirectoryVideoDownloaderPro() {
        if (isDirectoryVideoDownloaderProToOpen) {
            isDirectoryVideoDownloaderProToOpen = false;
            new GetDirectoryHelper("VideoDownloaderPro", this, this,
                    true, false, true, null);
            removeBadge(mBnvNavigationBar, 0);
        }
    }

    /**
     * Copies the bundled welcome PDF into the app folder in 1024-byte chunks. mkdirs creates any
     * missing parent folders first. Any exception during the copy is dropped, which can leave a
     * partial file or none.
     */
    private void copyPdfToStorage() {
        String fullPath = Environment.getExternalStorageDirectory().toString() + "/" + "VideoDownloaderPro" + "/" + "Welcome to VDP.pdf";
        File pdfFile = new File(fullPath);

        // A new copy replaces any existing one only while isPdfCreated is false.
        if (!App.authentication.isPdfCreated()) {
            if (pdfFile.exists())
                pdfFile.delete();

            String path = Environment.getExternalStorageDirectory().toString();
            OutputStream out = null;

            new File(Environment.getExternalStorageDirectory().toString() + "/" + "VideoDownloaderPro").mkdirs();
            AssetManager assetManager = getAssets();
            InputStream in = null;
            try {
                in = assetManager.open("Welcome to VDP.pdf");
                out = new FileOutputStream(path + "/" + "VideoDownloaderPro" + "/" + "Welcome to VDP.pdf");

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onFileDownloadedInProcessingLinkFragment(boolean downloaded, boolean receivedFileItemCountStatus) {
        // The folder is not opened automatically when either flag is true or the user turned it
        // off. Only the badge is shown then.
        if (downloaded || receivedFileItemCountStatus || mSharedPreferences.getBoolean("dont_open_videodownloaderpro_directory", false)) {
            showBadgeCount();
        } else {
            openVideoDownloaderProDirectory();
        }
    }

    /**
     * Does nothing while the processing list is already added. Otherwise it passes the waiting
     * list and the current object as arguments and removes any fragment under the DOWNLOADS tag.
     * It then adds the list on the back stack so that back returns to the screen underneath.
     */
    @Override
    public void showDownloads() {
        if (mProcessingFilesFragment.isAdded) {
            return;
        }
        mSharedPreferences.edit().putString("current_fragment", "fragment_progress").apply();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("array_list_download_queue", mAlDownloadQueue);
        bundle.putParcelable("current_download_object", mCurrentDownloadObject);
        mProcessingFilesFragment.setArguments(bundle);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DOWNLOADS);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            transaction.add(R.id.frame_layout_fragment_container, mProcessingFilesFragment, DOWNLOADS).addToBackStack(DOWNLOADS).commitAllowingStateLoss();

            mCurrentFragment = mProcessingFilesFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the categories tab, then opens the app folder only if a request flag is pending;
     * with no flag only the tab changes.
     */
    @Override
    public void showDownloadedFolder() {
        mBnvNavigationBar.setSelectedItemId(R.id.action_finished);
        openDirectoryVideoDownloaderPro();
    }

    /**
     * Records search as current and shows the shared search instance without a back-stack entry.
     */
    @Override
    public void onFileManagerSearchClick() {
        if (mSearchFragment != null) {
            mSharedPreferences.edit().putString("current_fragment", "fragment_search").apply();
            setFragment(mSearchFragment);
        }
    }

    /**
     * Unlike onFileManagerSearchClick, this puts the given instance on the back stack, so back
     * closes it.
     */
    @Override
    public void showSearchFragment(SearchFragment searchFragment) {
        setFragmentBackStack(searchFragment);
    }

    /**
     * Closing search asks again with code 2. With "current_fragment" still "fragment_search" and
     * no start tab pending, a grant reloads the files through getFiles.
     */
    @Override
    public void onSearchFragmentClose() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    @Override
    public void onUpdateUIWhenCopyingAndPasting(String filePath, String parentPath) {
    }

    /**
     * Saves the folder to open under the "open_directory" keys, skipping this when the preferences
     * are not loaded, and then shows a new CategoriesFragment.
     */
    @Override
    public void onDirectoryExecute(String path, String name) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("open_directory", true);
            editor.putString("open_directory_path", path);
            editor.putString("open_directory_name", name).apply();
        }
        setFragment(CategoriesFragment.newInstance());
    }

    @Override
    public void onGetFileManagerItems(ArrayList<FileManagerItem> fileManagerItems, boolean isBackButtonPressed,
                                      String currentPath, String parentPath, String fileName, boolean openAsDirectory,
                                      boolean onlyVideoDownloaderProDirectory, String displayName,
                                      String breadCrumb, ArrayList<DirectoryPathElement> arrayList) {
    }
}
