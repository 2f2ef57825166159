/*
 * Shows one storage directory as a list, with an optional breadcrumb row, built entirely from the
 * arguments that init packs into the bundle. Taps on folders, breadcrumbs and newly created
 * folders are not handled here: they are forwarded to OnDirectoryClickListener, which shows the
 * next directory. Files open in the PDF viewer activity, a document helper, the in-app video
 * player or another app. Copy and move run on a worker thread as a recursive copy with name
 * de-duplication, media-scanner broadcasts and, for moves, deletion of the source. The
 * "shared_prefs_events" preferences hold the current path and the instruction flags.
 */
package com.example.savefromNew.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.PdfViewerActivity;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.adapter.DirectoryPathRecyclerAdapter;
import com.example.savefromNew.adapter.FileManagerListRecyclerAdapter;
import com.example.savefromNew.helper.AnalyticHelper;
import com.example.savefromNew.helper.FileLocalNotificationsHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.helper.GetDirectoryHelper;
import com.example.savefromNew.helper.GetDirectoryMapHelper;
import com.example.savefromNew.helper.MsDocumentOpenHelper;
import com.example.savefromNew.interfaceHelper.OnBackPressedClickListener;
import com.example.savefromNew.interfaceHelper.OnCopyOrPasteModeDisabledListener;
import com.example.savefromNew.interfaceHelper.OnFileCopyOrMoveSelectListener;
import com.example.savefromNew.interfaceHelper.OnFileManagerSearchClickListener;
import com.example.savefromNew.interfaceHelper.OnPopBackStackClickListener;
import com.example.savefromNew.interfaceHelper.OnScrollRecyclerViewToNewFileListener;
import com.example.savefromNew.interfaceHelper.OnUpdateUIWhenCopyingAndPastingListener;
import com.example.savefromNew.model.DirectoryPathElement;
import com.example.savefromNew.model.FileManagerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.io.FilesKt;

/**
 * Acts as the listener for the file list adapter, the breadcrumb adapter, the create-directory
 * dialog and the copy/paste flow, so most public methods are callbacks rather than entry points.
 */
public class FileManagerFragment
        extends BaseFragment
        implements View.OnClickListener,
        FileManagerListRecyclerAdapter.OnDirectoryClickListener,
        OnFileCopyOrMoveSelectListener,
        OnScrollRecyclerViewToNewFileListener,
        CreateDirectoryDialogFragment.OnNewDirectorySelectedNameListener,
        DirectoryPathRecyclerAdapter.OnDirectoryPathElementClickListener,
        OnCopyOrPasteModeDisabledListener {

    /**
     * Items shown by the adapter. The scroll lookups in onCreateView and
     * onScrollRecyclerViewToNewFile search this list by position.
     */
    private ArrayList<FileManagerItem> mAlFileManagerItems;
    private ArrayList<DirectoryPathElement> mAlDirectoryPathElements;
    /**
     * Maps a path to its parent path. getParentDirectory reads it when the back arrow is tapped.
     */
    private HashMap<String, String> mHmDirectoryMap;
    private String mCurrentFolder;
    /**
     * Name of an item to scroll to once the list is shown; null or empty means no scroll.
     */
    private String mFileName;
    private String mCurrentChain;

    private RecyclerView mRvFileManagerItems;
    private FileManagerListRecyclerAdapter mAdapter;
    private CreateDirectoryDialogFragment mCreateDirectoryDialogFragment;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRvDirectoryPathElements;
    /**
     * Assigned only in saveCurrentPath, so onCreateView must call that before anything that reads
     * these preferences.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Set only through init and not stored in the arguments bundle. An instance built any other
     * way has it null, so every callback guarded by a null check does nothing.
     */
    private OnDirectoryClickListener listener;
    private AnalyticHelper mAnalyticHelper;
    private ConstraintLayout mClFileManager;
    private ImageView mIvArrowPrevious;
    private ImageView mIvInstructionTriangle;
    private TextView mTvInstruction;

    private OnPopBackStackClickListener onPopBackStackClickListener;
    private OnFileManagerSearchClickListener onFileManagerSearchClickListener;

    /**
     * Handed to the adapter when it is created; later changes arrive through onMenuHide and
     * onCopyOrPasteModeDisabled.
     */
    private boolean mHideMenu;

    /**
     * Absolute parent path. createDirectoryAndUpdateDirectoryMap strips the storage root from it
     * before navigating.
     */
    private String mParentPath = "";
    /**
     * Current directory relative to the external storage root, since
     * createDirectoryAndUpdateDirectoryMap joins root + "/" + mPath. It is also the key for the
     * back-arrow lookup in mHmDirectoryMap.
     */
    private String mPath;

    /**
     * Gives the fields usable empty values until onCreateView replaces them with the arguments.
     */
    public FileManagerFragment() {
        mAlFileManagerItems = new ArrayList<>();
        mAlDirectoryPathElements = new ArrayList<>();
        mHmDirectoryMap = new HashMap<>();
        mFileName = "";
    }

    /**
     * Every value except the listener goes into the arguments under the keys that onCreateView
     * reads back, so the two sets of keys must stay in step.
     */
    public static FileManagerFragment init(ArrayList<FileManagerItem> files,
                                           OnDirectoryClickListener listener,
                                           String currentFolder,
                                           String currentChain,
                                           String parentPath,
                                           String fileName,
                                           String path,
                                           ArrayList<DirectoryPathElement> directoryPathElements,
                                           boolean hideMenu) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("bundle_array_list_file_manager_items", files);
        args.putParcelableArrayList("bundle_array_list_directory_path_elements", directoryPathElements);
        args.putString("current_folder", currentFolder);
        args.putString("file_name", fileName);
        args.putString("current_chain", currentChain);
        args.putString("current_parent_path", parentPath);
        args.putString("current_path", path);
        args.putBoolean("hide_menu", hideMenu);

        FileManagerFragment fragment = new FileManagerFragment();
        fragment.listener = listener;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_file_manager, container, false);

        // The breadcrumb list read here may be null or empty; in that case the breadcrumb row is
        // not set up below.
        if (getArguments() != null) {
            mAlFileManagerItems = getArguments().getParcelableArrayList("bundle_array_list_file_manager_items");
            mAlDirectoryPathElements = getArguments().getParcelableArrayList("bundle_array_list_directory_path_elements");
            mCurrentFolder = getArguments().getString("current_folder");
            mCurrentChain = getArguments().getString("current_chain");
            mParentPath = getArguments().getString("current_parent_path");
            mFileName = getArguments().getString("file_name");
            mPath = getArguments().getString("current_path");
            mHideMenu = getArguments().getBoolean("hide_menu");
        }
        mAnalyticHelper = new AnalyticHelper(getActivity());

        // This must run first: it is the only place mSharedPreferences is assigned, and the map
        // helper, the adapter and showInstruction all use that field next.
        saveCurrentPath(mPath);
        mTvInstruction = rootView.findViewById(R.id.downloadedGuideText);

        mClFileManager = rootView.findViewById(R.id.constraint_layout_file_manager);
        mHmDirectoryMap = GetDirectoryMapHelper.getDirectoryMap(mSharedPreferences, getActivity());

        // Any exception during list setup is printed and the root view is still returned, so the
        // screen may come up only partly built.
        try {

            // The breadcrumb row gets a horizontal layout, and is made visible only when there are
            // path elements to show.
            if (mAlDirectoryPathElements != null && mAlDirectoryPathElements.size() != 0) {
                mRvDirectoryPathElements = rootView.findViewById(R.id.recycler_view_directory_path_elements);
                LinearLayoutManager directoryPathElementsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                mRvDirectoryPathElements.setLayoutManager(directoryPathElementsLayoutManager);

                DirectoryPathRecyclerAdapter directoryPathElementsAdapter = new DirectoryPathRecyclerAdapter(mAlDirectoryPathElements, this);
                mRvDirectoryPathElements.setAdapter(directoryPathElementsAdapter);

                mRvDirectoryPathElements.setVisibility(View.VISIBLE);
            }

            mRvFileManagerItems = rootView.findViewById(R.id.recycler_view_files);
            // With no item animator, adapter changes appear at once without the default add,
            // remove or change animations.
            mRvFileManagerItems.setItemAnimator(null);

            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mRvFileManagerItems.setLayoutManager(mLinearLayoutManager);

            mAdapter = new FileManagerListRecyclerAdapter(mAlFileManagerItems, this, getActivity(),
                    getFragmentManager(), mSharedPreferences, mHideMenu);
            mAdapter.sortAndUpdateList();

            mRvFileManagerItems.setAdapter(mAdapter);

            // i counts the items before the first exact name match. For items a, b, c and name
            // "b", i is 1 and the list scrolls there. With no match, i ends at the list size, here
            // 3.
            if (mFileName != null && !mFileName.isEmpty()) {
                int i = 0;
                for (FileManagerItem item : mAlFileManagerItems) {
                    if (item.getName().equals(mFileName)) {
                        break;
                    } else {
                        i++;
                    }
                }
                mRvFileManagerItems.smoothScrollToPosition(i);
            }

            showInstruction();

            // The host activity is cast to OnPopBackStackClickListener. If it does not implement
            // the interface, the ClassCastException ends in the catch below. The parent path and
            // adapter are passed so the host can act on back navigation for this page.
            onPopBackStackClickListener = (OnPopBackStackClickListener) getActivity();

            if (onPopBackStackClickListener != null) {
                onPopBackStackClickListener.onPopBackStackClick(mParentPath, mAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The tutorial flag takes priority: it shows the text and clears both flags in a single apply.
     * Otherwise the "show instruction" flag shows the text once and is cleared. With neither flag
     * set, the instruction view keeps its layout text.
     */
    private void showInstruction() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (mSharedPreferences.getBoolean("is_tutorial_guide", false)) {
            setInstructionText();
            editor.putBoolean("is_tutorial_guide", false);
            editor.putBoolean("show instruction", false).apply();
        } else {
            if (mSharedPreferences.getBoolean("show instruction", false)) {
                setInstructionText();
                editor.putBoolean("show instruction", false).apply();
            }
        }
    }

    private void setInstructionText() {
        // Picks between two instruction strings, depending on whether the counted directory holds
        // any files.
        int iNumberOfVideosInFolder = new GetDirectoryHelper().getNumberOfFilesInDirectory("/VideoDownloaderPro");
        if (iNumberOfVideosInFolder != 0) {
            mTvInstruction.setText(getResources().getString(R.string.press_to_download_another_video));
        } else {
            mTvInstruction.setText(getResources().getString(R.string.press_to_download_video));
        }

    }

    /**
     * With no activity attached, nothing is stored and mSharedPreferences keeps whatever value it
     * had.
     */
    private void saveCurrentPath(String currentPath) {
        if (getActivity() != null) {
            mSharedPreferences = getActivity().getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("shared_prefs_current_path", currentPath).apply();
        }
    }

    @Override
    public void onDirectoryClick(String path) {
        if (listener != null) {
            if (getActivity() == null) {
                return;
            }
            listener.onDirectoryClick(path, null);
        }
    }

    @Override
    public void onPdfClick(String fileKey, String fileName) {
        Intent pdfViewerIntent = new Intent(getActivity(), PdfViewerActivity.class);
        pdfViewerIntent.putExtra("fileKey", fileKey);
        pdfViewerIntent.putExtra("fileName", fileName);
        pdfViewerIntent.putExtra("senderTab", "tab_files");
        startActivity(pdfViewerIntent);
    }

    /**
     * The helper's constructor schedules the document reminder and opens the document.
     */
    @Override
    public void onMsFileClick(String path) {
        // Returns when detached, since the helper needs a Context.
        if (getContext() == null) return;
        File file = new File(path);
        new MsDocumentOpenHelper(getContext(), Uri.fromFile(file), file.getName());
    }

    @Override
    public void onVideoClick(List<FileManagerItem> videos, int position) {
        FileManagerItemHelper fileHelper = new FileManagerItemHelper();
        if (fileHelper.isNotLosslessAudio(videos.get(position).getExtension())) {
            Intent videoPlayerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
            videoPlayerIntent.putExtra("calling_tab_index", 6);
            videoPlayerIntent.putParcelableArrayListExtra("files", (ArrayList<? extends Parcelable>) videos);
            videoPlayerIntent.putExtra("videoPosition", position);
            videoPlayerIntent.putExtra("senderTab", "all_files");

            FileLocalNotificationsHelper fileLocalNotificationsHelper =
                    new FileLocalNotificationsHelper(getActivity());
            fileLocalNotificationsHelper.checkFileInDatabaseAndRemoveAlarm(videos.get(position).getName());
            // Playback state is reset before the player activity starts.
            App.mediaPlayerIsPlaying = false;

            startActivity(videoPlayerIntent);

            if (getActivity() != null) {
                // overridePendingTransition takes effect only when called right after
                // startActivity, so it must stay after it.
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_to_top);
            }
        } else {
            openInAnotherPlayer(videos.get(position));
        }
    }

    /**
     * A FileProvider content URI with a read grant lets the receiving app open the file without
     * direct file access. getUriForFile throws IllegalArgumentException for a file outside the
     * provider's configured paths, and startActivity throws ActivityNotFoundException when no app
     * handles the intent.
     */
    private void openInAnotherPlayer(FileManagerItem item) {
        if (getActivity() == null) return;

        File file = new File(item.getPath());

        Intent intent = new Intent(Intent.ACTION_VIEW,
                FileProvider.getUriForFile(getActivity(),
                        "com.example.savefromNew.provider",
                        file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri audioURI = FileProvider.getUriForFile(getActivity(), "com.example.savefromNew.provider", file);
        intent.setDataAndType(audioURI, "audio/*");

        FileLocalNotificationsHelper fileLocalNotificationsHelper = new FileLocalNotificationsHelper(getActivity());
        fileLocalNotificationsHelper.checkFileInDatabaseAndRemoveAlarm(file.getName());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_arrow_previous:
                OnBackPressedClickListener listener = (OnBackPressedClickListener) getActivity();
                if (listener != null) {
                    listener.onBackPressedClick(getParentDirectory(mPath));
                }
                break;
        }
    }

    public void createDirectoryClicked() {
        // The dialog reports the chosen name back through onNewDirectorySelectedName, which is
        // registered on the next line.
        mCreateDirectoryDialogFragment = CreateDirectoryDialogFragment.init(getFragmentManager());
        mCreateDirectoryDialogFragment.setOnNewDirectorySelectedNameListener(this);
    }


    /**
     * mkdir creates only the last level, so root + "/" + mPath must already exist; if the name is
     * already taken, nothing is created. Afterwards the listener is asked to show the parent page,
     * and then the directory map is rebuilt.
     */
    private void createDirectoryAndUpdateDirectoryMap(String newDirectoryName) {
        File newDirectory = new File(Environment.getExternalStorageDirectory() + "/" + mPath + "/" + newDirectoryName);
        if (!newDirectory.exists()) {
            newDirectory.mkdir();
        }

        if (listener != null) {
            String externalPath = Environment.getExternalStorageDirectory() + "";
            // The storage root and the slash after it are cut off. For example, root
            // "/storage/emulated/0" with parent "/storage/emulated/0/Movies" gives "Movies".
            listener.onDirectoryClick(mParentPath.substring(externalPath.length() + 1), null);
        }

        updateDirectoryPathInDirectoryMap();
    }

    private String getParentDirectory(String path) {
        // Returns null when the path has no entry in the map.
        return mHmDirectoryMap.get(path);
    }

    /**
     * Each path is sent to the media scanner before it is deleted. For a directory, its direct
     * children are deleted with everything inside them, and then the directory itself.
     */
    private void deleteFile(String fileOrDirectoryPath, Fragment fragment) {
        File fileOrDirectory = new File(fileOrDirectoryPath);
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(fileOrDirectory, children[i]);
                scanData(file.getPath());
                FilesKt.deleteRecursively(file);
            }
            fileOrDirectory.delete();
        } else {
            scanData(fileOrDirectoryPath);
            fileOrDirectory.delete();

            // When a plain delete leaves the file in place, the canonical path is tried, which
            // resolves links. After that, Context.deleteFile is tried by name; it removes only a
            // file of that name in the app's private files directory. The fragment argument only
            // chooses which fragment supplies the Context.
            if (fileOrDirectory.exists()) {
                try {
                    fileOrDirectory.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (fileOrDirectory.exists()) {
                    if (fragment != null) {
                        fragment.getActivity().getApplicationContext().deleteFile(fileOrDirectory.getName());
                    } else {
                        getActivity().getApplicationContext().deleteFile(fileOrDirectory.getName());
                    }
                }
            }
        }
    }

    private void scanData(String filePath) {
        if (getContext() == null) return;

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + filePath));
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onFileCopyOrMoveClick(boolean isCopyMode, FileManagerItem fileManagerItem) {
        if (listener != null) {
            listener.onFileCopyOrMove(isCopyMode, fileManagerItem, this);
        }
    }

    /**
     * The copy or move runs on a worker thread, bracketed by onFileCopyState(true) and
     * onFileCopyState(false). A move is a copy followed by deleting the source, once the copy
     * succeeded.
     */
    @Override
    public void onFileCopyOrMoveSelected(final boolean isCopyMode,
                                         final FileManagerItem item,
                                         final String destinationPath,
                                         FileManagerListRecyclerAdapter adapter,
                                         final Fragment fragment) {
        if (listener != null) {
            listener.onFileCopyState(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Used later to strip the storage root from destinationPath. For example,
                // "/storage/emulated/0/Download" becomes "Download".
                final String externalPath = Environment.getExternalStorageDirectory() + "";
                final OnUpdateUIWhenCopyingAndPastingListener activity = (OnUpdateUIWhenCopyingAndPastingListener) getActivity();

                if (isCopyMode) {
                    copyFileOrDirectory(item.getPath(), destinationPath);
                } else {
                    // moving is a copy followed by deleting the source; a failed copy keeps the source
                    if (copyFileOrDirectory(item.getPath(), destinationPath) != null) {
                        deleteFile(item.getPath(), fragment);
                    }
                }

                // After a folder is copied or moved, the stored path-to-parent map no longer
                // matches the disk, so it is rebuilt.
                if (item.getExtension().equals("folder")) {
                    updateDirectoryPathInDirectoryMap();
                }

                // Checked after the work, since the fragment may have been detached while the copy
                // ran.
                if (getActivity() == null) {
                    return;
                }

                // The listener updates views, so navigation to the destination is posted to the UI
                // thread.
                getActivity().runOnUiThread(() -> {
                    if (FileManagerFragment.this.listener != null) {
                        FileManagerFragment.this.listener.onDirectoryClick(destinationPath.substring(externalPath.length() + 1), null);
                    }
                });


                // This call is made on the worker thread, and it can run before the navigation
                // posted above.
                if (FileManagerFragment.this.listener != null) {
                    FileManagerFragment.this.listener.onFileCopyState(false);
                }
            }
        }).start();
    }

    /**
     * Only the helper's constructor runs and the instance is dropped, so any rebuild happens
     * inside that constructor. This fragment's mHmDirectoryMap is not reloaded here.
     */
    private void updateDirectoryPathInDirectoryMap() {
        new GetDirectoryMapHelper(getActivity());
    }

    /**
     * Recursive copy of a file or directory into destDirectoryPath. targetLocation is the
     * destination entry, named by getFileName to avoid clashes. Any exception stops this entry and
     * is not rethrown. The chosen name is returned, or null when this entry or one inside it failed.
     */
    private String copyFileOrDirectory(String srcDirectoryPath, String destDirectoryPath) {
        String copiedFileName = "";
        try {
            File fileOrDirectoryToCopy = new File(srcDirectoryPath);
            copiedFileName = getFileName(destDirectoryPath, fileOrDirectoryToCopy);
            File targetLocation = new File(destDirectoryPath, copiedFileName);
            if (fileOrDirectoryToCopy.isDirectory()) {
                String[] files = fileOrDirectoryToCopy.list();
                int filesLength = files.length;
                // An empty directory has no child to create it, so it is created here. A non-empty
                // one is created through copyFile's parent mkdirs.
                if (filesLength == 0) {
                    if (!targetLocation.exists()) {
                        targetLocation.mkdirs();
                    }
                } else {
                    for (int i = 0; i < filesLength; i++) {
                        String childSourcePath = (new File(fileOrDirectoryToCopy, files[i]).getPath());
                        String childDestinationPath = targetLocation.getPath();
                        // Every child is still copied after one fails. A single null from any
                        // child is enough to make this call return null.
                        if (copyFileOrDirectory(childSourcePath, childDestinationPath) == null) copiedFileName = null;
                    }
                }
            } else {
                copyFile(fileOrDirectoryToCopy, targetLocation);
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // Any failure inside this entry returns null, which tells a move to keep its source.
            copiedFileName = null;
        }
        return copiedFileName;
    }

    /**
     * Counts the destination entries whose name, with the extension removed, contains the source's
     * base name, and appends "(count)" when there is any. For example, copying "clip.mp4" where
     * "clip.mp4" and "clip(1).mp4" exist gives base "clip", count 2, result "clip(2).mp4". For a
     * directory "Photos" the extension is empty and one character is cut, giving base "Photo"; one
     * existing "Photos" yields "Photos(1)".
     */
    private static String getFileName(String fullPathTo, File file) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // When the destination cannot be listed, no entries are counted and the original name is
        // kept.
        File[] fileNames = new File(fullPathTo).list() != null ? new File(fullPathTo).listFiles() : null;
        int countSameFileName = 0;
        if (fileNames != null) {
            for (int j = 0; j < fileNames.length; j++) {
                String fileNameWithoutExtension = getFileNameWithoutExtension(fileNames[j], fileExtension);
                if (fileNameWithoutExtension.contains(file.getName().substring(0, file.getName().length() - (fileExtension.length() + 1)))) {
                    countSameFileName++;
                }
            }
        }
        if (countSameFileName > 0) {
            if (file.isDirectory()) {
                return file.getName() + "(" + countSameFileName + ")" + fileExtension;
            } else {
                return getFileNameWithoutExtension(file, fileExtension) + "(" + countSameFileName + ")." + fileExtension;
            }
        }
        return file.getName();
    }

    /**
     * Strips "." plus the extension only when the name is longer than the extension by more than
     * two characters. For example, "ab.mp4" (6 > 5) gives "ab", while "a.mp4" (5 > 5 fails) comes
     * back unchanged.
     */
    private static String getFileNameWithoutExtension(File file, String fileExtension) {
        if (file.getName().length() > fileExtension.length() + 2) {
            return file.getName().substring(0, file.getName().length() - (fileExtension.length() + 1));
        } else {
            return file.getName();
        }
    }

    /**
     * Creates missing parent folders and an empty target, then moves the source's full size
     * through file channels starting at position 0. FileOutputStream truncates any existing
     * target, so a file with the same name is overwritten. Both channels are closed in finally
     * even when the transfer throws, and only a successful copy is scanned.
     */
    private void copyFile(File sourceLocation, File targetLocation)
            throws IOException {
        if (!targetLocation.getParentFile().exists()) {
            targetLocation.getParentFile().mkdirs();
        }
        if (!targetLocation.exists()) {
            targetLocation.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(sourceLocation).getChannel();
            outChannel = new FileOutputStream(targetLocation).getChannel();

            long sourceSize = inChannel.size();

            outChannel.transferFrom(inChannel, 0, sourceSize);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        scanData(targetLocation.getPath());
    }

    /**
     * FileWriter is opened without append, so each call replaces the log's content. mkdir creates
     * only the "test_log" folder itself, so its parent must already exist.
     */
    private void writeToFile(String data) {
        try {
            File logDirectory = new File(Environment.getExternalStorageDirectory() + "/VideoDownloaderPro", "test_log");
            if (!logDirectory.exists()) {
                logDirectory.mkdir();
            }

            File logFile = new File(logDirectory, "test_log.txt");
            FileWriter writer = new FileWriter(logFile);
            writer.append(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnalyticEventCall(String analyticsEvent, String param) {
        switch (analyticsEvent) {
            case "analytic_event_play":
                if (param != null) {
                    sendStorageEvent("play", "tab_files", param);
                } else {
                    sendStorageEvent("play", "tab_files", "");
                }
                break;
            case "analytic_event_delete":
                if (param != null) {
                    sendStorageEvent("delete", "tab_files", param);
                } else {
                    sendStorageEvent("delete", "tab_files", "");
                }
                break;
            case "analytic_event_rename":
                if (param != null) {
                    sendStorageEvent("rename", "tab_files", param);
                } else {
                    sendStorageEvent("rename", "tab_files", "");
                }
                break;
            case "analytics_event_copy_to":
                if (param != null) {
                    sendStorageEvent("copy", "tab_files", param);
                } else {
                    sendStorageEvent("copy", "tab_files", "");
                }
                break;
            case "analytics_event_move_to":
                if (param != null) {
                    sendStorageEvent("move", "tab_files", param);
                } else {
                    sendStorageEvent("move", "tab_files", "");
                }

                break;
            case "analytic_event_share":
                if (param != null) {
                    sendStorageEvent("share", "tab_files", param);
                } else {
                    sendStorageEvent("share", "tab_files", "");
                }

                break;

            case "analytic_event_tutorial_play":
                sendStorageEvent("tutorial_play", "browser", "");
                break;

            case "analytic_event_file_in_default_directory_play":
                break;
        }
    }

    /**
     * Reads the "mode" string, or an empty string when none is stored; mSharedPreferences must
     * already be set.
     */
    private String getInsertMode() {
        return mSharedPreferences.getString("mode", "");
    }

    @Override
    public void onScrollRecyclerViewToNewFile(String fileName, Fragment fragment) {
        if (fragment.getActivity() == null) return;

        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRvFileManagerItems.post(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < mAlFileManagerItems.size(); i++) {
                            if (mAlFileManagerItems.get(i).getName().equals(fileName)) {

                                mRvFileManagerItems.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true when no folder item has exactly this name; the check is case-sensitive and
     * files are ignored. For example, with folder "Music" and file "notes", "notes" gives true,
     * "Music" gives false and "music" gives true.
     */
    private boolean checkNewDirectoryNameForRepeat(String nameNewDirectory, ArrayList<FileManagerItem> fileManagerItems) {
        boolean result = true;

        for (int i = 0; i < fileManagerItems.size(); i++) {
            if (fileManagerItems.get(i).getExtension().equals("folder")) {
                if (fileManagerItems.get(i).getName().equals(nameNewDirectory)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onDirectoryRename(String path) {
        OnUpdateUIWhenCopyingAndPastingListener listener = (OnUpdateUIWhenCopyingAndPastingListener) getActivity();
        if (listener != null) {
            listener.onUpdateUIWhenCopyingAndPasting(mPath, path);
        }
    }

    @Override
    public void onNewDirectorySelectedName(String nameNewDirectory) {

        boolean result = checkNewDirectoryNameForRepeat(nameNewDirectory, mAlFileManagerItems);

        if (result) {
            createDirectoryAndUpdateDirectoryMap(nameNewDirectory);
            mCreateDirectoryDialogFragment.dismiss();
        } else {
            if (mCreateDirectoryDialogFragment != null) {
                if (mCreateDirectoryDialogFragment.getActivity() != null) {
                    mCreateDirectoryDialogFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String toastMessage =
                                    mCreateDirectoryDialogFragment.getActivity().
                                            getResources().getString(R.string.such_directory_name_already_exists);

                            Toast.makeText(mClFileManager.getContext(), toastMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDirectoryPathElementClick(DirectoryPathElement directoryPathElement) {
        if (listener != null) {
            listener.onDirectoryClick(directoryPathElement.getPath(), null);
        }
    }

    @Override
    public void onCopyOrPasteModeDisabled() {
        mAdapter.hideItemMenu(false);
        mHideMenu = false;
    }

    @Override
    public void onMenuHide(boolean hideMenu) {
        mHideMenu = hideMenu;
    }

    @Override
    public void canRenameFile(List<String> filesPath, String newName, FileManagerItem item, int position) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mAdapter.canRenameFileMainThread(newName, item, position);
                mAdapter.scanPaths(filesPath);
            });
        }
    }

    @Override
    public void onItemClick(String path) {
        if (getActivity() != null) {
            checkUnzippedFileNameInDB(path, getActivity());
        }
    }

    /**
     * Contract with the host that shows pages. The create-directory and copy paths here pass
     * onDirectoryClick a path with the storage root removed. onFileCopyState receives true when a
     * copy or move starts and false when it ends.
     */
    public interface OnDirectoryClickListener {
        void onDirectoryClick(String currentDirectory, String chain);

        void onFileCopyOrMove(boolean isCopyMode, FileManagerItem fileManagerItem, FileManagerFragment fragment);

        void onFileCopyState(boolean isCopy);
    }
}
