/*
 * Searches files as the user types, lists the matches, and opens a tapped result in a fitting
 * viewer. Each change that leaves at least one character shows a loading overlay and starts a
 * search worker for that text and the media type from the arguments. Results come back as a local
 * broadcast that carries the search text and the found items. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, and it ignores broadcasts whose text differs
 * from the field's current text. Adapter callbacks route video and audio, images, PDFs, Office
 * files, renames and go-to-folder requests to activities or to the listener.
 */
package com.example.savefromNew.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.ImagesActivity;
import com.example.savefromNew.activity.PdfViewerActivity;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.adapter.FoundedFilesListRecyclerAdapter;
import com.example.savefromNew.helper.FileLocalNotificationsHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.helper.HideKeyboardUtil;
import com.example.savefromNew.helper.MsDocumentOpenHelper;
import com.example.savefromNew.helper.SearchFilesWorkerCreator;
import com.example.savefromNew.interfaceHelper.OnShowFileInDirectoryListener;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.model.MediaTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener, FoundedFilesListRecyclerAdapter.OnGoToFolderEventClickListener, FoundedFilesListRecyclerAdapter.OnVideoClickListener {
    /**
     * Assigned from outside; while it is null, go-to-folder clicks do nothing.
     */
    public OnShowFileInDirectoryListener listener;
    /**
     * Extra keys used when starting PdfViewerActivity in onPdfClick.
     */
    static final String FILE_PATH = "fileKey", FILE_NAME = "fileName";
    private BroadcastReceiver mBrFoundedFiles;
    /**
     * The adapter starts on this empty list, and each accepted broadcast replaces the reference
     * with its own list.
     */
    private ArrayList<FileManagerItem> mAlFoundedFiles = new ArrayList<>();
    private RecyclerView mRvFoundFiles;
    private EditText mEtSearch;
    private ImageView mIvArrowBack, mIvClear;
    private FoundedFilesListRecyclerAdapter mAdapter;
    /**
     * Null when no arguments were set; it is passed as-is to every search worker.
     */
    private MediaTypes mediaType;
    /**
     * Overlay shown when a search starts and hidden when results for the current text arrive.
     */
    private FrameLayout loading;

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // valueOf throws if the stored name matches no constant; newInstance stores
            // mediaType.name(), so the two round-trip.
            mediaType = MediaTypes.valueOf(getArguments().getString("file_name"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mEtSearch = view.findViewById(R.id.edit_text_search);
        mIvArrowBack = view.findViewById(R.id.image_view_search_back);
        mIvArrowBack.setOnClickListener(this);
        mIvClear = view.findViewById(R.id.image_view_search_clear);
        loading = view.findViewById(R.id.framelayout_loading);
        mIvClear.setOnClickListener(this);
        View containerView = view.findViewById(R.id.container);
        // Consuming clicks on the container keeps them from reaching views underneath this
        // fragment.
        containerView.setOnClickListener(v -> {
            // click sink
        });
        // The receiver is set up last because onReceive uses mAdapter, mRvFoundFiles and loading,
        // which must already exist.
        initTextWatcher(mEtSearch);
        initSearchKeyboardListener(mEtSearch);
        initRecyclerView(view);
        initBroadcastReceiverFoundedFiles();
        return view;
    }

    private void initSearchKeyboardListener(EditText searchField) {
        // The search key only hides the keyboard and returns true to mark the action handled;
        // other actions return false and get default handling.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (getActivity() != null){
                    HideKeyboardUtil.hideKeyboard(getActivity());
                }
                return true;
            }
            return false;
        });
    }
    /**
     * Hides the soft keyboard through the window token of the activity's focused view; the back
     * arrow uses it.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() != null) {
            // Pairs with the registration in onCreateView, so a recreated view does not leave an
            // extra receiver registered.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBrFoundedFiles);
        }
    }

    private void initBroadcastReceiverFoundedFiles() {
        mBrFoundedFiles = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Results of a worker started for an earlier text are dropped.
                if (!mEtSearch.getText().toString().equals(intent.getStringExtra("search_combination"))) return;
                // getParcelableArrayListExtra returns null when the extra is missing; the adapter
                // then keeps its previous items.
                mAlFoundedFiles = intent.getParcelableArrayListExtra("founded_files");
                if(mAlFoundedFiles != null) {
                    mAdapter.updateAdapter(mAlFoundedFiles);
                }
                // The list is shown only for text longer than one character. With "a", the adapter
                // is updated and the spinner hidden, but a hidden list stays hidden.
                if(!mEtSearch.getText().toString().equals("") && mEtSearch.getText().toString().length() > 1){
                    mRvFoundFiles.setVisibility(View.VISIBLE);
                }
                // The current text's results hide the spinner.
                loading.setVisibility(View.GONE);
            }
        };
        IntentFilter intentFilter = new IntentFilter("intent_filter_broadcast_founded_files");
        if(getActivity() != null) {
            // Without an activity the receiver is never registered and no results arrive.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBrFoundedFiles, intentFilter);
        }
    }

    private void initRecyclerView(View v) {
        mRvFoundFiles = v.findViewById(R.id.recycler_view_found_files);
        mRvFoundFiles.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FoundedFilesListRecyclerAdapter(mAlFoundedFiles, getActivity(), this, getFragmentManager(), this);
        mRvFoundFiles.setAdapter(mAdapter);
    }

    private void initTextWatcher(EditText searchField) {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new worker and none is cancelled here, so the text
                // check in the receiver is what discards late results for older text.
                if(s.length() >= 1) {
                    loading.setVisibility(View.VISIBLE);
                    new SearchFilesWorkerCreator().createWorker(s.toString(), mediaType);
                }else{
                    // An empty field clears the results and hides the list at once instead of
                    // searching.
                    mAdapter.updateAdapter(new ArrayList<>());
                    mRvFoundFiles.setVisibility(View.GONE);
                }

                if(s.length() > 0){
                    mIvClear.setVisibility(View.VISIBLE);
                }else{
                    mIvClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_view_search_back:
                if (getActivity() != null){
                    hideKeyboard(getActivity());
                    getActivity().onBackPressed();
                }
                break;
            case R.id.image_view_search_clear:
                // Empty text goes through the text watcher, which clears the list and hides this
                // icon.
                mEtSearch.setText("");
                break;
        }
    }

    @Override
    public void onGoToFolderEventClick(String path, String fileName) {
        if (listener != null && getActivity() != null){
            String rootPath = Environment.getExternalStorageDirectory() + "/";
            // With root "/storage/emulated/0/" and path "/storage/emulated/0/Download", the
            // listener gets "Download".
            String strippedPath = getParentPath(path, rootPath);
            listener.onShowFileInDirectory(strippedPath, fileName);
            // Going back closes the search only after the listener has been told where to show the
            // file.
            getActivity().onBackPressed();
        }
    }

    /**
     * Cuts off as many leading characters as rootPath has (20 for "/storage/emulated/0/"); a path
     * no longer than the root gives "".
     */
    private String getParentPath(String path, String rootPath){
        if (path.length() > rootPath.length()){
            return path.substring(rootPath.length());
        }else{
            return "";
        }
    }

    @Override
    public void onVideoClick(List<FileManagerItem> files, int position) {
        // check file type to open video/audio file
        FileManagerItemHelper helper = new FileManagerItemHelper();
        // lossless audio is handed to an external player
        if (helper.isNotLosslessAudio(files.get(position).getExtension())){
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            // files must really be an ArrayList, or this cast throws ClassCastException; the whole
            // list and the index go to the player.
            intent.putParcelableArrayListExtra("files", (ArrayList<? extends Parcelable>) files);
            intent.putExtra("videoPosition", position);
            intent.putExtra("senderTab", "search");
            // remove the file's pending alarm, if any
            FileLocalNotificationsHelper notificationsHelper = new FileLocalNotificationsHelper(getActivity());
            notificationsHelper.checkFileInDatabaseAndRemoveAlarm(files.get(position).getName());
            App.mediaPlayerIsPlaying = false;
            startActivity(intent);
            if (getActivity() != null) {
                // Must follow startActivity so the slide animation applies to that launch.
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_to_top);
            }
        }else{
            openInAnotherPlayer(files.get(position));
        }
    }

    private void openInAnotherPlayer(FileManagerItem item){
        if (getActivity() == null){
            return;
        }
        File file = new File(item.getPath());
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.savefromNew.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Sets the same URI together with an audio MIME type, so audio-capable apps are offered.
        intent.setDataAndType(uri,"audio/*");
        // remove the file's pending alarm, if any
        FileLocalNotificationsHelper notificationsHelper = new FileLocalNotificationsHelper(getActivity());
        notificationsHelper.checkFileInDatabaseAndRemoveAlarm(file.getName());
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is not caught here.
        startActivity(intent);
    }

    @Override
    public void onImageClick(String path) {
        try {
            // The single path is wrapped in an array, which getImagesList converts in place to
            // content URIs; the viewer starts at index 0.
            String[] list = {path};
            Intent intent = new Intent(getActivity(), ImagesActivity.class);
            intent.putExtra("list_uris", getImagesList(list));
            intent.putExtra("position", 0);
            intent.putExtra("senderTab", "search");
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Rewrites each path in place into a FileProvider content URI string and returns the same
     * array; without an activity the raw paths come back unchanged.
     */
    private String[] getImagesList(String[] imageList) {
        if (getActivity() != null) {
            for (int i = 0; i < imageList.length; i++) {
                File file = new File(imageList[i]);
                Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.example.savefromNew.provider", file);
                imageList[i] = contentUri.toString();
            }
        }
        return imageList;
    }

    @Override
    public void onPdfClick(String pdfPath, String pdfName) {
        Intent intent = new Intent(getActivity(), PdfViewerActivity.class);
        intent.putExtra(FILE_PATH, pdfPath);
        intent.putExtra(FILE_NAME, pdfName);
        intent.putExtra("senderTab", "search");
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }
    @Override
    public void onMsOfficeClick(String msOfficePath) {
        if (getActivity() != null) {
            File file = new File(msOfficePath);
            // The raw path string is parsed as the URI, and the file name comes from the same
            // path; the helper instance is not kept.
            Uri contentUri = Uri.parse(msOfficePath);
            new MsDocumentOpenHelper(getActivity(), contentUri, file.getName());
        }
    }

    @Override
    public void canRenameFile(List<String> scanPaths, String newPath, FileManagerItem file, int position) {
        if (getActivity() != null) {
            // Adapter updates run on the UI thread whatever thread calls this.
            getActivity().runOnUiThread(() -> {
                mAdapter.canRenameFileMainThread(newPath, file, position);
                // The rename is applied to the adapter before the paths are handed to scanPaths.
                mAdapter.scanPaths(scanPaths);
            });
        }
    }

    /**
     * Stores the enum name under "file_name", the key onCreate reads back with valueOf.
     */
    public static SearchFragment newInstance(MediaTypes mediaType) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("file_name", mediaType.name());
        fragment.setArguments(arguments);
        return fragment;
    }

}
