/*
 * Shows the download screen: a block for the file being downloaded now, a list of queued files,
 * and an empty state when neither applies. On creation it restores the running download from the
 * "shared_prefs_events" preferences and reads the queue from its arguments. After that, the host
 * activity drives it through the progress, queue-change, all-downloaded and network-lost
 * callbacks. Actions on queue rows come back through the adapter into the delete, restart and
 * all-canceled methods, which mostly forward to the host activity. mCurrentDownloadObject is
 * shared state: progress ticks set it, and the cancel and delete menu actions act on it.
 */
package com.example.savefromNew.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.AnalyticsActivity;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.adapter.ProcessingFilesRecyclerAdapter;
import com.example.savefromNew.helper.AnalyticHelper;
import com.example.savefromNew.interfaceHelper.OnDownloadFileIsCanceledListener;
import com.example.savefromNew.interfaceHelper.OnDownloadFileIsDeletedListener;
import com.example.savefromNew.interfaceHelper.OnDownloadQueueIsAllCanceledFilesListener;
import com.example.savefromNew.interfaceHelper.OnFileInQueueDeletedListener;
import com.example.savefromNew.interfaceHelper.OnFileInQueueRestartedListener;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.CustomProgressBar;
import com.example.savefromNew.model.DownloadObject;
import com.prdownloader.PRDownloader;

import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Methods below cast the host activity to OnDownloadFileIsDeletedListener,
 * OnFileInQueueDeletedListener and OnFileInQueueRestartedListener, and cast the context given to
 * cancelDownload to OnDownloadFileIsCanceledListener, so whatever is passed there must implement
 * them.
 */
public class ProcessingFilesFragment extends Fragment implements CustomProgressBar.OnProgressChangedListener, MainActivity.OnDownloadProgressUpdateListener, MainActivity.OnDownloadQueueChangeListener, MainActivity.OnAllFilesDownloadedListener, OnDownloadQueueIsAllCanceledFilesListener, OnFileInQueueDeletedListener, OnFileInQueueRestartedListener {
    private ProcessingFilesRecyclerAdapter adapter;
    private ArrayList<DownloadObject> mAlDownloadQueue;
    private CustomProgressBar mPbDownloadProcess;
    private RecyclerView mRvDownloadQueue;
    private LinearLayout emptyState;
    private TextView mTvDownloadObjectTitle;
    private TextView mTvFormat;
    private TextView mTvSize;
    private TextView mTvTime;
    private DownloadObject mCurrentDownloadObject;
    private ImageView mIvIsNoSound;
    private ImageView mIvTypeIcon;
    private ImageView mIvMenu;
    private ConstraintLayout mClCurrentDownloadBlock;
    private Button mBtnIntercomTest;
    private Button mBtnAnalytic;
    private SharedPreferences mSharedPreferences;
    private TextView mTvTintQueue;
    /**
     * Set true in onCreate and onResume and false in onPause; the isAdded() calls below go to the
     * Fragment method, not to this field.
     */
    public boolean isAdded = false;
    /**
     * While true, a progress tick reloads the type icon only when the download title changes.
     */
    public boolean isImageLoaded = false;
    /**
     * Set by onDownloadQueueIsAllCanceled; while true, progress ticks do not make the
     * current-download block visible again.
     */
    private boolean isAllFilesIsCanceled = false;
    private AnalyticHelper mAnalyticHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_processing_files, container, false);

        if (getActivity() != null) {
            // The same preferences file the network-lost handler writes to; it holds the title,
            // type, size and audio flag of the running download, which are read below.
            mSharedPreferences = getActivity().getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
        }

        mAnalyticHelper = new AnalyticHelper(getActivity());

        // A no-op listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views beneath the fragment.
        rootView.findViewById(R.id.constraint_layout_main).setOnClickListener(v -> {});
        rootView.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());

        mTvDownloadObjectTitle = rootView.findViewById(R.id.text_view_title);
        mTvFormat = rootView.findViewById(R.id.text_view_format);
        mTvTintQueue = rootView.findViewById(R.id.text_view_queue);
        mTvSize = rootView.findViewById(R.id.text_view_size);
        emptyState = rootView.findViewById(R.id.empty_state);
        mTvTime = rootView.findViewById(R.id.text_view_time);
        mIvIsNoSound = rootView.findViewById(R.id.image_view_no_sound);

        mIvTypeIcon = rootView.findViewById(R.id.image_view_type_icon);
        mIvMenu = rootView.findViewById(R.id.image_view_menu);
        mClCurrentDownloadBlock = rootView.findViewById(R.id.constraint_layout_current_download_block);

        // Starting a new download leaves this screen the same way the back button does, then logs
        // the event.
        rootView.findViewById(R.id.download_video).setOnClickListener(v -> {
            getActivity().onBackPressed();
            mAnalyticHelper.sendDataAnalytics("browser", "", "new_download", "browser", "new_download", "", null, 0);
        });

        mBtnIntercomTest = rootView.findViewById(R.id.button_intercom_test);
        mBtnIntercomTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().displayMessenger();
            }
        });
        mBtnAnalytic = rootView.findViewById(R.id.button_analytic);
        mBtnAnalytic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AnalyticsActivity.class));
            }
        });
        mPbDownloadProcess = rootView.findViewById(R.id.progress_bar_download);
        mPbDownloadProcess.setOnProgressChangedListener(this);

        //отображение информации о текущем активном скачивании при перезоде с другого фрагмента
        mRvDownloadQueue = rootView.findViewById(R.id.recycler_view_download_queue);
        // When a download is already running, the current-download block is filled from saved
        // preferences, so it shows something before the next progress tick arrives.
        if (mSharedPreferences.getBoolean("shared_prefs_is_download_in_progress", false)) {
            emptyState.setVisibility(View.GONE);
            mTvDownloadObjectTitle.setText(mSharedPreferences.getString("shared_prefs_current_download_file_title", ""));
            mTvFormat.setText(getMimeType(Objects.requireNonNull(mSharedPreferences.getString("shared_prefs_current_download_file_type", ""))));
            if (mSharedPreferences.getBoolean("shared_prefs_current_download_file_is_no_audio", false)) {
                mIvIsNoSound.setVisibility(View.VISIBLE);
            } else {
                mIvIsNoSound.setVisibility(View.GONE);
            }
            // Converts bytes to megabytes with one decimal: 15,432,000 gives 15.432, times ten
            // rounds to 154, and divided by ten shows 15.4; the default of 10000 shows 0.0.
            mTvSize.setText(String.valueOf(Math.round((mSharedPreferences.getLong("shared_prefs_current_download_file_size", 10000) / 1000000.0) * 10.0) / 10.0));
            if (isAdded()) {
                Glide.with(this).load(getTypeIcon(Objects.requireNonNull(mSharedPreferences.getString("shared_prefs_current_download_file_type", "")))).into(mIvTypeIcon);
            }
            mClCurrentDownloadBlock.setVisibility(View.VISIBLE);
        }

        if (getArguments() != null) {
            // With no arguments the queue stays null and the list visibility below is left as the
            // layout sets it.
            mAlDownloadQueue = getArguments().getParcelableArrayList("array_list_download_queue");
            mCurrentDownloadObject = getArguments().getParcelable("current_download_object");
            if (mAlDownloadQueue != null) {
                // An empty queue hides the list and its heading but does not touch the empty
                // state, which the block above may already have hidden for a running download.
                if (mAlDownloadQueue.size() == 0) {
                    mRvDownloadQueue.setVisibility(View.GONE);
                    mTvTintQueue.setVisibility(View.GONE);
                } else {
                    mRvDownloadQueue.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.GONE);
                    mTvTintQueue.setVisibility(View.VISIBLE);
                }
            }
        }


        mIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(view);
            }
        });

        mClCurrentDownloadBlock.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu(view);
                return true;
            }
        });

        mRvDownloadQueue.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The fragment goes in as each of the three listener arguments, so actions on queue rows
        // come back to this fragment's callbacks.
        adapter = new ProcessingFilesRecyclerAdapter(
                ProcessingFilesFragment.this.mAlDownloadQueue,
                ProcessingFilesFragment.this,
                ProcessingFilesFragment.this,
                ProcessingFilesFragment.this);

        mRvDownloadQueue.setAdapter(adapter);

        //Отображение аналитики
        showAnalyticButton();
        return rootView;
    }

    /**
     * Both the kebab icon and a long press on the current-download block open this menu; its
     * actions apply to mCurrentDownloadObject, and nothing opens once the activity is gone.
     */
    private void showMenu(View view) {
        if (getActivity() != null) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_cancel:
                            ProcessingFilesFragment.this.cancelDownload(getActivity());
                            break;
                        case R.id.action_delete:
                            // Returning true with no current download marks the item handled
                            // without doing anything.
                            if (mCurrentDownloadObject == null) return true;
                            // The transfer is paused before its temp file is removed; the file is
                            // found by App.downloadingFileName, not by the object's title.
                            PRDownloader.pause(mCurrentDownloadObject.getId());
                            removeFile(App.downloadingFileName);

                            if (getActivity() != null) {
                                OnDownloadFileIsDeletedListener onDownloadFileIsDeletedListener = (OnDownloadFileIsDeletedListener) getActivity();
                                if (mCurrentDownloadObject != null) {
                                    // The object is flagged deleted before the activity is told,
                                    // so the listener receives it already marked.
                                    mCurrentDownloadObject.setDeleted(true);
                                    onDownloadFileIsDeletedListener.onDownloadFileIsDeleted(mCurrentDownloadObject);
                                }

                            }
                            mAnalyticHelper.sendDataAnalytics("browser", "", "delete_download", "browser", "delete_download", "", null, 0);
                            return true;
                    }
                    // Unhandled items, and the cancel item after its break, return false to the
                    // popup.
                    return false;
                }
            });
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.download_file_kebab_menu, popupMenu.getMenu());
            popupMenu.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isAdded = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isAdded = false;
    }

    /**
     * Builds the path as VideoDownloaderPro/<name>.temp under the external storage root; for
     * example, "clip" maps to VideoDownloaderPro/clip.temp there.
     */
    private void removeFile(String fileName) {
        // A missing file is skipped and a failed delete is ignored.
        File file = new File(Environment.getExternalStorageDirectory() + "/VideoDownloaderPro/" + fileName + ".temp");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Called by the host activity on each progress tick. It fills the current-download block,
     * keeps mCurrentDownloadObject in step, and shows the empty state when the last file finishes
     * with nothing queued. Nothing happens before the view exists, because mPbDownloadProcess is
     * still null then.
     */
    @Override
    public void onDownloadProgressUpdate(
            int progress,
            String downloadTitle,
            boolean isNoAudio,
            String downloadFileType,
            long downloadFileSize,
            long downloadFileTimeLeft,
            DownloadObject downloadObject) {
        if (mPbDownloadProcess != null) {
            if (mClCurrentDownloadBlock.getVisibility() != View.VISIBLE && !isAllFilesIsCanceled) {
                mClCurrentDownloadBlock.setVisibility(View.VISIBLE);
            }
            emptyState.setVisibility(View.GONE);
            if (isAdded()) {
                //Загружаем иконку типа файла всего один раз
                if (!downloadTitle.equals(mTvDownloadObjectTitle.getText().toString()) || !isImageLoaded) {
                    // The title check compares against the text left by the previous tick, because
                    // setText runs further down.
                    isImageLoaded = true;
                    Glide.with(this).load(getTypeIcon(downloadFileType)).into(mIvTypeIcon);
                    // The type icon appears first; a background thread may then replace it with a
                    // frame taken from the file's URL.
                    loadImage(downloadObject.getUrl(), mIvTypeIcon);
                }
            }
            mPbDownloadProcess.setProgress(progress);
            mTvDownloadObjectTitle.setText(downloadTitle);
            if (isNoAudio) {
                mIvIsNoSound.setVisibility(View.VISIBLE);
            } else {
                mIvIsNoSound.setVisibility(View.GONE);
            }
            mTvFormat.setText(getMimeType(downloadFileType));
            // Uses the same one-decimal megabyte rounding as onCreateView.
            mTvSize.setText(String.valueOf(Math.round((downloadFileSize / 1000000.0) * 10.0) / 10.0));

            if (getActivity() != null) {
                // CALCULATING_MARKER marks a time left not yet known; the "calculating" text is shown
                // instead.
                if (downloadFileTimeLeft != Constants.CALCULATING_MARKER) {
                    // Up to one minute, only seconds are shown: 45,000 ms gives 45, and a negative
                    // estimate shows 0.
                    if (downloadFileTimeLeft <= 60000) {
                        long timeInSeconds = (downloadFileTimeLeft / 1000);
                        if (timeInSeconds < 0) {
                            mTvTime.setText(getResources().getString(R.string.time_in_seconds, String.valueOf(0)));
                        } else {
                            mTvTime.setText(getResources().getString(R.string.time_in_seconds, String.valueOf(timeInSeconds)));
                        }
                    } else {
                        if (downloadFileTimeLeft > 60001) {
                            // Longer times split into minutes and seconds: 150,000 ms gives 2
                            // minutes and (150,000 − 120,000) / 1000 = 30 seconds.
                            int minutes = (int) (downloadFileTimeLeft / 60000);
                            mTvTime.setText(getResources().getString(R.string.time_in_minutes,
                                    String.valueOf(minutes),
                                    String.valueOf((downloadFileTimeLeft - (minutes * 60000)) / 1000)));
                        }
                    }
                } else {
                    mTvTime.setText(getResources().getString(R.string.calculate_the_time));
                }
            }
            // A finished tick does not replace the stored object; it is cleared below only when
            // the queue is empty, and otherwise the next download's ticks replace it.
            if (progress != 100) {
                this.mCurrentDownloadObject = downloadObject;
            }

            //очищаем экран, если не осталось файлов для скачивания
            if (progress == 100) {
                if (mAlDownloadQueue.size() == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    mCurrentDownloadObject = null;
                }
            }
        }
    }

    /**
     * Decodes a frame on a new thread because MediaMetadataRetriever reads the media from the URL,
     * then hands the bitmap to Glide on the UI thread. Any runtime or IO failure is printed and
     * the type icon stays.
     */
    private void loadImage(String url, ImageView imageView) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Checked once before the work starts; the activity and context are read again
                    // when the result is posted.
                    if (getActivity() != null && getContext() != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
                        // The time is in microseconds, so this asks for the sync frame nearest to
                        // 10 seconds into the media.
                        final Bitmap frame = mediaMetadataRetriever.getFrameAtTime(10000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        mediaMetadataRetriever.release();

                        getActivity().runOnUiThread(() -> Glide.with(getContext())
                                .load(frame)
                                .centerCrop()
                                .into(imageView));
                    }
                } catch (RuntimeException | IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * Maps the upper-case type codes used by downloads to the text shown as the format; any other
     * code, including "", shows nothing.
     */
    private String getMimeType(String downloadFileType) {
        switch (downloadFileType) {
            case "MP4":
                return "video/mp4";
            case "3GP":
                return "video/3gp";
            case "WEBM":
                return "video/webm";
            case "MP3":
                return "audio/mpeg";
            case "JPG":
                return "document/jpg";
            default:
                return "";
        }

    }

    /**
     * Picks the folder icon for a type code; unknown codes fall back to the video icon.
     */
    private int getTypeIcon(String downloadFileType) {
        switch (downloadFileType) {
            case "3GP":
            case "MP4":
            case "WEBM":
                return R.drawable.ic_noun_video_folder_1;
            case "MP3":
                return R.drawable.ic_noun_audio_folder_1;
            case "JPG":
                return R.drawable.ic_noun_image_folder_1;
        }
        return R.drawable.ic_noun_video_folder_1;
    }


    @Override
    public void onProgressChanged(int progress) {
    }


    //метод для отображения аналитики
    private void showAnalyticButton() {
        // This only ever shows the button; when the flag is off, the layout's own visibility
        // stays.
        if (mSharedPreferences.getBoolean("shared_prefs_show_analytic_logs", false)) {
            mBtnAnalytic.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Passes the new queue to the adapter and toggles the list and its heading. A null emptyState
     * means the view has not been created yet, so the views are left alone. The empty state itself
     * is shown only at progress 100, not here.
     */
    @Override
    public void onDownloadQueueChange(ArrayList<DownloadObject> alDownloadQueue) {
        if (adapter != null) {
            adapter.changeDownloadQueue(alDownloadQueue);
        }
        if (alDownloadQueue.size() == 0) {
            if (emptyState != null) {
                mRvDownloadQueue.setVisibility(View.GONE);
                mTvTintQueue.setVisibility(View.GONE);
            }
        } else {
            if (emptyState != null) {
                mRvDownloadQueue.setVisibility(View.VISIBLE);
                mTvTintQueue.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Takes the activity as a parameter and rebuilds the preferences and analytics helper from it,
     * saves the file name under "file_name_after_network_error", then runs the same cancel path as
     * the menu. With a null activity, only mCurrentDownloadObject is replaced.
     */
    @Override
    public void onNetworkConnectionLost(DownloadObject downloadObject, Activity activity) {
        this.mCurrentDownloadObject = downloadObject;
        if (activity != null) {
            mSharedPreferences = activity.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
            // The title is overwritten with the name currently being downloaded before it is
            // saved.
            mCurrentDownloadObject.setTitle(App.downloadingFileName);
            mSharedPreferences.edit().putString("file_name_after_network_error", mCurrentDownloadObject.getTitle()).apply();
            mAnalyticHelper = new AnalyticHelper(activity);
            cancelDownload(activity);
        }
    }

    /**
     * Pauses the current transfer through PRDownloader, marks the object canceled, hands it to the
     * context's listener and republishes it through App.downloadedLiveData. It returns true in
     * every case; with no current download it does nothing else.
     */
    private boolean cancelDownload(Context context) {
        if (mCurrentDownloadObject == null) return true;
        PRDownloader.pause(mCurrentDownloadObject.getId());
        if (context != null) {
            OnDownloadFileIsCanceledListener onDownloadFileIsCanceledListener = (OnDownloadFileIsCanceledListener) context;
            mCurrentDownloadObject.setCanceled(true);
            onDownloadFileIsCanceledListener.onDownloadFileIsCanceled(mCurrentDownloadObject);
            if (App.downloadedLiveData.getValue() != null) {
                // The same value is posted back after its current object is set, so observers of
                // the LiveData see the canceled object.
                App.downloadedLiveData.getValue().setCurrentDownloadObject(mCurrentDownloadObject);
                App.downloadedLiveData.postValue(App.downloadedLiveData.getValue());
            }
            mAnalyticHelper.sendDataAnalytics("browser", "", "cancel_download", "browser", "cancel_download", "", null, 0);
        }
        return true;
    }

    /**
     * Hides only the current-download block; the queue list and the empty state keep their state.
     */
    @Override
    public void onAllFilesDownloaded() {
        if (mClCurrentDownloadBlock != null) {
            mClCurrentDownloadBlock.setVisibility(View.GONE);
        }
    }

    /**
     * True hides the block now and stops later progress ticks from showing it again, until a call
     * with false clears the flag.
     */
    @Override
    public void onDownloadQueueIsAllCanceled(boolean isAllCanceled) {
        if (isAllCanceled) {
            isAllFilesIsCanceled = true;
            if (mClCurrentDownloadBlock != null) {
                mClCurrentDownloadBlock.setVisibility(View.GONE);
            }
        } else {
            isAllFilesIsCanceled = false;
        }
    }

    /**
     * Removes the temp file named by the entry's title, then forwards to the host activity, which
     * must implement the same interface.
     */
    @Override
    public void onFileInQueueDeleted(DownloadObject downloadObject) {
        removeFile(downloadObject.getTitle());
        if (getActivity() != null) {
            OnFileInQueueDeletedListener onFileInQueueDeletedListener = (OnFileInQueueDeletedListener) getActivity();
            onFileInQueueDeletedListener.onFileInQueueDeleted(downloadObject);
        }

    }

    /**
     * Forwards the row's object and id to the host activity; the resume event is logged even when
     * the activity is gone.
     */
    @Override
    public void onFileInQueueRestarted(DownloadObject downloadObject, int downloadObjectId) {
        if (getActivity() != null) {
            OnFileInQueueRestartedListener onFileInQueueRestartedListener = (OnFileInQueueRestartedListener) getActivity();
            onFileInQueueRestartedListener.onFileInQueueRestarted(downloadObject, downloadObjectId);
        }
        mAnalyticHelper.sendDataAnalytics("browser", "", "resume_download", "browser", "resume_download", "", null, 0);
    }

}
