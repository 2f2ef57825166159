/*
 * Shows a list of found files and folders, and performs the actions a user picks for each row:
 * opening, sharing, renaming, deleting, unzipping and jumping to the containing folder. Each bound
 * row gets an item click handler and a popup menu handler, and both capture the row position at
 * bind time. Opening, playback and folder navigation are handed to the two listener interfaces.
 * Rename and delete go through dialog fragments that call back into this adapter. After a change,
 * the adapter sends media scanner broadcasts for the affected paths and posts a reload signal on
 * App.mustReload.
 */
package com.example.savefromNew.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.ConfirmDeleteDialogFragment;
import com.example.savefromNew.fragment.RenameFileDialogFragment;
import com.example.savefromNew.fragment.SharingConfirmationDialogFragment;
import com.example.savefromNew.helper.FileLocalNotificationsHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.helper.GetDirectoryHelper;
import com.example.savefromNew.helper.GetDirectoryMapHelper;
import com.example.savefromNew.helper.LocalNotificationsHelper;
import com.example.savefromNew.model.FileLocalNotification;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.room.AppDatabase;
import com.example.savefromNew.room.FileLocalNotificationDao;
import com.example.savefromNew.viewHolder.FileManagerListViewHolder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.io.FilesKt;

/**
 * The adapter is its own callback target for the rename dialog, the delete confirmation dialog and
 * GetDirectoryHelper's rename check. This lets those results come back here with the row position
 * that started them.
 */
public class FoundedFilesListRecyclerAdapter extends RecyclerView.Adapter<FileManagerListViewHolder> implements RenameFileDialogFragment.OnNewFileNameCreateListener, ConfirmDeleteDialogFragment.OnFileDeleteConfirmListener, GetDirectoryHelper.CanRenameFileListener {
    /**
     * Used for inflating popups, starting intents, sending broadcasts and building helpers.
     * startSharingDialog casts it to MainActivity.
     */
    private Context mContext;
    /**
     * Holds the rows shown. It is the same list object the caller passed in or last gave to
     * updateAdapter, so removals made here are seen through the caller's reference too.
     */
    private ArrayList<FileManagerItem> mAlFoundedFiles = new ArrayList<>();
    private FragmentManager mFragmentManager;
    /**
     * Set only when the rename menu action runs. canRenameFileMainThread dismisses it, and
     * onNewFileNameCreate uses its activity to show the duplicate-name toast.
     */
    private RenameFileDialogFragment mRenameFileDialogFragment;
    /**
     * Receives folder navigation requests and forwarded rename checks for directories.
     */
    private OnGoToFolderEventClickListener onGoToFolderEventClickListener;

    /**
     * None of the arguments are checked. The listeners and the fragment manager are used later,
     * only when the user acts on a row.
     */
    public FoundedFilesListRecyclerAdapter(ArrayList<FileManagerItem> alFoundedFiles,
                                           Context context, OnGoToFolderEventClickListener onGoToFolderEventClickListener,
                                           FragmentManager fragmentManager,
                                           OnVideoClickListener onVideoClickListener) {
        // The reference is stored without copying, so this adapter and the caller share the same
        // list.
        this.mAlFoundedFiles = alFoundedFiles;
        this.mContext = context;
        this.onGoToFolderEventClickListener = onGoToFolderEventClickListener;
        this.mFragmentManager = fragmentManager;
        this.onVideoClickListener = onVideoClickListener;
    }
    /**
     * Receives every media and document open request, including audio playlists, which also go
     * through onVideoClick.
     */
    private OnVideoClickListener onVideoClickListener;
    /**
     * Implemented by the screen hosting the list. canRenameFile receives the paths that
     * GetDirectoryHelper collected for a directory rename.
     */
    public interface OnGoToFolderEventClickListener {
        void onGoToFolderEventClick(String folderTitle, String name);
        void canRenameFile(List<String> paths, String newName, FileManagerItem fileManagerItem, int position);
    }
    /**
     * onVideoClick takes the filtered list of same-type items plus the clicked item's index in
     * that list, not its index in the adapter.
     */
    public interface OnVideoClickListener {
        void onVideoClick(List<FileManagerItem> videoFiles, int indexInList);
        void onImageClick(String path);
        void onMsOfficeClick(String path);
        void onPdfClick(String path, String initialFileName);
    }

    @NonNull
    @Override
    public FileManagerListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot leaves attaching the view to the RecyclerView, while
        // still using the parent's layout params.
        View view = layoutInflater.inflate(R.layout.recycler_item_file, parent, false);
        return new FileManagerListViewHolder(view);
    }

    /**
     * Fills the name, icon, preview, modified date, quality label and size label for a row, then
     * installs both click handlers for this position.
     */
    @Override
    public void onBindViewHolder(@NonNull final FileManagerListViewHolder holder, final int position) {
        holder.getTvName().setText(mAlFoundedFiles.get(position).getName());
        holder.getIvIcon().setImageResource(new FileManagerItemHelper().getIcon(mAlFoundedFiles.get(position).getExtension()));
        new FileManagerItemHelper().setPreviewForVideoAndPictures(holder.getIvIcon(),
                mAlFoundedFiles, position, holder.getIvMask(), holder.getIvPlay(), mContext);
        String modifiedDateLabel = mContext.getString(R.string.modified_old) + " ";

        holder.getTvModifiedDate().setText(modifiedDateLabel + new FileManagerItemHelper().getDate(mAlFoundedFiles.get(position).getModifiedDate()));
        String type = new FileManagerItemHelper().getType(mAlFoundedFiles.get(position));
        // Only video rows show a resolution and only audio rows show a bitrate. Every other type
        // hides the quality view.
        if (type.equals("video/*")) {
            setResolution(position, holder.getTvQuality());
        } else if (type.equals("audio/*")) {
            setBitrate(position, holder.getTvQuality());
        } else {
            holder.getTvQuality().setVisibility(View.GONE);
        }
        // A size of zero leaves the size view unchanged, so no "0.1 Mb" is shown for items without
        // a known size.
        if (mAlFoundedFiles.get(position).getSize() != 0) {
            setFileSize(position, holder.getTvSize());
        }
        setListenerClickAreaItem(holder, position);
        setListenerClickAreaMenu(holder, position);
    }

    /**
     * The captured position stays fixed until the row is rebound. That is why deletion ends with a
     * full notifyDataSetChanged, which rebinds every row with its new index.
     */
    private void setListenerClickAreaMenu(final FileManagerListViewHolder holder, final int position) {
        holder.getViewClickAreaMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, view);
                      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_go_to_folder:
                                // An empty list means the row's data is gone, so the action is
                                // swallowed instead of indexing into it.
                                if (mAlFoundedFiles.isEmpty()) return true;
                                File file = new File(mAlFoundedFiles.get(position).getPath());
                                onGoToFolderEventClickListener.onGoToFolderEventClick(file.getParent(),file.getName());
                                return true;
                            case R.id.action_share:
                                if (mAlFoundedFiles.isEmpty()) return true;
                                shareFile(position);
                                return true;
                            case R.id.action_rename:
                                if (mAlFoundedFiles.isEmpty()) return true;
                                // The adapter registers itself as listener, so the chosen name
                                // comes back through onNewFileNameCreate with this item and
                                // position.
                                mRenameFileDialogFragment = RenameFileDialogFragment.init(
                                        mAlFoundedFiles.get(position).getName(), mFragmentManager, mAlFoundedFiles.get(position), position);
                                mRenameFileDialogFragment.setOnNewFileNameCreateListener(FoundedFilesListRecyclerAdapter.this);
                                return true;
                            case R.id.action_delete:
                                if (mAlFoundedFiles.isEmpty()) return true;
                                // On confirmation the dialog calls onFileDeleteConfirm with this
                                // position.
                                new ConfirmDeleteDialogFragment(FoundedFilesListRecyclerAdapter.this,
                                        position, mAlFoundedFiles.get(position).getName(),
                                        mContext, "tab_search",
                                        mAlFoundedFiles.get(position).getExtension())
                                        .show(mFragmentManager, "dialog_fragment_tag_confirm_delete");
                                return true;
                            case R.id.action_open_with:
                                if (mAlFoundedFiles.isEmpty()) return true;
                                openFile(position);
                                return true;
                            default:
                                return true;
                        }
                    }
                });
                MenuInflater inflater = popup.getMenuInflater();
                // Folders get their own menu. Files that isFileToOpen accepts reuse the item menu
                // with the "open with" entry retitled as a plain "Open".
                if (mAlFoundedFiles.get(position).getExtension().equals("folder")) {
                    inflater.inflate(R.menu.search_manager_directory_kebab_menu, popup.getMenu());
                } else if (new FileManagerItemHelper().isFileToOpen(mAlFoundedFiles.get(position))) {
                    inflater.inflate(R.menu.search_manager_item_kebab_menu, popup.getMenu());
                    popup.getMenu().findItem(R.id.action_open_with).setTitle("Open");
                } else {
                    inflater.inflate(R.menu.search_manager_item_kebab_menu, popup.getMenu());
                }
                // Icons must be forced before show() so the popup is built with them.
                showKebabMenuIcons(popup);
                popup.show();
            }
        });
    }

    /**
     * Video, audio, image and items whose type is "pdf" go through the sharing confirmation
     * dialog. Everything else is shared straight away through a system chooser.
     */
    private void shareFile(int position) {
        String type = new FileManagerItemHelper().getType(mAlFoundedFiles.get(position));
        if (type.equals("video/*")) {
            startSharingDialog(Constants.VIDEO, position);
        } else if (type.equals("audio/*")) {
            startSharingDialog(Constants.AUDIO, position);
        } else if (type.equals("image/*")) {
            startSharingDialog(Constants.IMAGE, position);
        } else if (type.equals("pdf")) {
            startSharingDialog(Constants.DOCUMENT, position);
        } else {
            // The FileProvider authority must match the provider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            File file = new File(mAlFoundedFiles.get(position).getPath());
            Intent sendIntent = new Intent(Intent.ACTION_SEND,
                    FileProvider.getUriForFile(
                            mContext,
                            "com.example.savefromNew.provider",
                            file));
            sendIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                            mContext,
                            "com.example.savefromNew.provider",
                            file));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    FileProvider.getUriForFile(
                            mContext,
                            "com.example.savefromNew.provider",
                            file));
            // Without this flag, the receiving app cannot read the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setType runs after the data URI was set in the constructor. Intent.setType clears
            // that data, which leaves EXTRA_STREAM carrying the file.
            sendIntent.setType(new FileManagerItemHelper().getMimeType(Uri.fromFile(file), mContext));
            Intent shareIntent = Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.share));
            mContext.startActivity(shareIntent);
        }
    }

    /**
     * typeOfSharing is one of the Constants media kinds chosen in shareFile, and "tab_search"
     * tells the dialog which screen started it.
     */
    private void startSharingDialog(int typeOfSharing, int position) {
        File file = new File(mAlFoundedFiles.get(position).getPath());
        // The context must be a MainActivity, or this cast throws ClassCastException.
        SharingConfirmationDialogFragment.instance(
                typeOfSharing,
                mContext,
                file,
                mAlFoundedFiles.get(position),
                "tab_search"
        ).show(((MainActivity) mContext).getSupportFragmentManager(), "dialog_fragment_tag_confirm_sharing");
    }

    /**
     * PopupMenu has no public switch for showing icons. The method finds its private "mPopup"
     * helper by reflection and calls setForceShowIcon(true) on it. Any failure along the way, such
     * as a renamed field, is swallowed, and the menu then shows without icons.
     */
    private void showKebabMenuIcons(PopupMenu popup) {
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks one of three click behaviours for the row at bind time: folders navigate, archives are
     * unzipped and then navigated to, and all other files are opened.
     */
    private void setListenerClickAreaItem(final FileManagerListViewHolder holder, final int position) {
        if (mAlFoundedFiles.get(position).getExtension().equals("folder")) {
            holder.getViewClickAreaItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(mAlFoundedFiles.get(position).getPath());
                    onGoToFolderEventClickListener.onGoToFolderEventClick(file.getParent(), file.getName());
                }
            });
        } else if (new FileManagerItemHelper().isArchive(mAlFoundedFiles.get(position).getExtension())) {
            holder.getViewClickAreaItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(mAlFoundedFiles.get(position).getPath());
                    // The external storage root with a trailing separator is stripped from the
                    // parent path. The result equals "Download" only when the archive sits
                    // directly in the root's Download folder. For example, with root "/sdcard",
                    // the parent "/sdcard/Download" becomes "Download".
                    String downloadDirPathString = Environment.getExternalStorageDirectory() + File.separator;
                    String folderTitle;
                    if (file.getParent().replace(downloadDirPathString, "").equals("Download")) {
                        // Both branches extract into the archive's own parent folder and then
                        // navigate to that folder, highlighting the title unzip returned. If unzip
                        // fails, the error is only logged and no navigation happens.
                        try {
                            folderTitle = new GetDirectoryHelper().unzip(
                                    file, file.getParentFile(), mContext);
                            onGoToFolderEventClickListener.onGoToFolderEventClick(file.getParent(), folderTitle);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            File dir = new File(file.getParent());
                            folderTitle = new GetDirectoryHelper().unzip(
                                    file, dir, mContext);
                            onGoToFolderEventClickListener.onGoToFolderEventClick(file.getParent(), folderTitle);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The helper is created only for what its constructor does. The instance is
                    // not kept.
                    new GetDirectoryMapHelper(mContext);
                }
            });
        } else {
            holder.getViewClickAreaItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The notification lookup runs after openFile returns, whatever kind of file
                    // was opened.
                    openFile(position);
                    checkUnzippedFileNameInDB(mAlFoundedFiles.get(position).getName());
                }
            });
        }
    }

    /**
     * Converts bytes to megabytes and keeps one decimal by cutting the text, not by rounding. For
     * example, 1,887,437 bytes is 1.8000001907 MB, shown as "1.8". A file of 1,000 bytes is
     * 0.00095 MB, cut to "0.0" and raised to "0.1". BigDecimal.toPlainString avoids the exponent
     * form that Double.toString gives for small values.
     */
    private void setFileSize(final int position, TextView textView) {
        double sizeMb = mAlFoundedFiles.get(position).getSize() / 1048576.0;
        String sizeString = BigDecimal.valueOf(sizeMb).toPlainString();
        int pointIndex = sizeString.indexOf(".");
        sizeString = sizeString.substring(0, pointIndex + 2);
        if (sizeString.equals("0.0")) sizeString = "0.1";
        textView.setText(sizeString + " Mb" + " \u2022");
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Estimates the average bitrate from file size and duration in milliseconds. For example,
     * 4,000,000 bytes over 250,000 ms gives 3906.25 KB over 250 s, which is 15.625 and truncates
     * to 15. The label then reads "120kbps". If either value is zero, the view is left unchanged,
     * which avoids a division by zero.
     */
    private void setBitrate(final int position, TextView textView) {
        long size = mAlFoundedFiles.get(position).getSize();
        long duration = mAlFoundedFiles.get(position).getDuration();
        if (duration != 0 && size != 0) {
            float sizeKb = size / 1024f;
            float durationSec = duration / 1000f;
            int bitrate = (int) (sizeKb / durationSec);
            textView.setText((bitrate * 8) + "kbps");
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null height leaves the view unchanged. Otherwise the height is shown with a "p" suffix,
     * such as "720p".
     */
    private void setResolution(final int position, TextView textView) {
        if (mAlFoundedFiles.get(position).getVideoResolutionHight() != null) {
            textView.setText(mAlFoundedFiles.get(position).getVideoResolutionHight() + "p");
            textView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Dispatches on the MIME type. Video and audio build a playlist of all same-type items in the
     * current results. Images, PDFs and office or text files go to their own listener method.
     * Anything else is offered to other apps through ACTION_VIEW.
     */
    private void openFile(final int position) {
        String type = new FileManagerItemHelper().getType(mAlFoundedFiles.get(position));
        if (type.equals("video/*")) {
            List<FileManagerItem> videoManagerItems = new ArrayList<>();
            for (FileManagerItem fileManagerItem : mAlFoundedFiles) {
                if (new FileManagerItemHelper().getType(fileManagerItem).equals("video/*")) {
                    videoManagerItems.add(fileManagerItem);
                }
            }
            // indexOf matches by equals. The clicked item is itself in the filtered list, so this
            // finds the first equal item's index.
            int indexOfClickedVideoFile = videoManagerItems.indexOf(mAlFoundedFiles.get(position));
            onVideoClickListener.onVideoClick(videoManagerItems, indexOfClickedVideoFile);
        } else if (type.equals("audio/*")) {
            List<FileManagerItem> musicManagerItems = new ArrayList<>();
            for (FileManagerItem fileManagerItem : mAlFoundedFiles) {
                if (new FileManagerItemHelper().getType(fileManagerItem).equals("audio/*")) {
                    musicManagerItems.add(fileManagerItem);
                }
            }
            int indexOfClickedMusicFile = musicManagerItems.indexOf(mAlFoundedFiles.get(position));
            onVideoClickListener.onVideoClick(musicManagerItems, indexOfClickedMusicFile);
        } else if (type.equals("image/*")) {
            onVideoClickListener.onImageClick(mAlFoundedFiles.get(position).getPath());
        } else if (type.equals("application/pdf")) {
            onVideoClickListener.onPdfClick(mAlFoundedFiles.get(position).getPath(), mAlFoundedFiles.get(position).getName());
        } else if (isMicrosoftOfficeFile(mAlFoundedFiles.get(position))) {
            onVideoClickListener.onMsOfficeClick(mAlFoundedFiles.get(position).getPath());
        } else {
            // The generic viewer path removes any pending file notification alarm for this name
            // before launching.
            File file = new File(mAlFoundedFiles.get(position).getPath());
            Intent newIntent = new Intent(Intent.ACTION_VIEW,
                    FileProvider.getUriForFile(
                            mContext,
                            "com.example.savefromNew.provider",
                            file));
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            newIntent.setDataAndType(FileProvider.getUriForFile(
                    mContext,
                    "com.example.savefromNew.provider",
                    file), type
            );
            new FileLocalNotificationsHelper(mContext)
                    .checkFileInDatabaseAndRemoveAlarm(file.getName());
            // If no installed app handles the type, a toast is shown instead of crashing.
            try {
                mContext.startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.no_application, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Besides Word, Excel and PowerPoint types, plain text types are routed to onMsOfficeClick as
     * well. getType is recomputed for each comparison.
     */
    private boolean isMicrosoftOfficeFile(FileManagerItem fileManagerItem) {
        return new FileManagerItemHelper().getType(fileManagerItem).equals("text/*") ||
                new FileManagerItemHelper().getType(fileManagerItem).equals("text/plain") ||
                new FileManagerItemHelper().getType(fileManagerItem).equals("application/msword") ||
                new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.ms-excel") ||
                new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
                new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }

    @Override
    public int getItemCount() {
        return mAlFoundedFiles.size();
    }

    /**
     * Replaces the list reference and redraws everything. Click handlers bound earlier capture
     * positions, so a full rebind keeps them aligned.
     */
    public void updateAdapter(ArrayList<FileManagerItem> alFiles) {
        mAlFoundedFiles = alFiles;
        notifyDataSetChanged();
    }

    /**
     * Directories take a longer route through GetDirectoryHelper, with this adapter as its
     * listener. Plain files are renamed right away.
     */
    @Override
    public void onNewFileNameCreate(String newName, final FileManagerItem fileManagerItem, final int position) {
        // The duplicate check covers the current search results and the files in the item's
        // folder.
        if (checkNewNameForRepeat(newName, mAlFoundedFiles) && !new File(new File(fileManagerItem.getPath()).getParent(), newName).exists()) {
            final String path = fileManagerItem.getPath();
            final File file = new File(path);
            if (file.isDirectory()) {
                getDataForScanning(file.getPath(), newName, fileManagerItem, position);

            } else {
                canRenameFileMainThread(newName, fileManagerItem, position);
            }
        } else {
            // runOnUiThread lets the toast show even if this callback runs off the main thread.
            // With no dialog or no attached activity, the duplicate is dropped without notice.
            if (mRenameFileDialogFragment != null) {
                if (mRenameFileDialogFragment.getActivity() != null) {
                    mRenameFileDialogFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String toastText = mRenameFileDialogFragment.getActivity().getResources().getString(R.string.such_file_name_already_exists);
                            Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards the collected directory paths to the host listener, which decides when to continue
     * the rename.
     */
    @Override
    public void canRenameFile(List<String> list, String newName, FileManagerItem fileManagerItem, int position) {
        onGoToFolderEventClickListener.canRenameFile(list, newName, fileManagerItem, position);
    }

    /**
     * Sends one media scanner broadcast per path, in list order. An empty list sends nothing.
     */
    public void scanPaths(List<String> paths) {
        for (String path : paths) {
            scanData(path);
        }
    }

    /**
     * The parent path is found by cutting the name off the end of the full path. This requires the
     * path to end with the item's name. For example, "/x/Music/a.mp3" with name "a.mp3" gives
     * "/x/Music/", so the new file is "/x/Music/" + newName.
     */
    public void canRenameFileMainThread(String newName, FileManagerItem fileManagerItem, int position) {
        String path = fileManagerItem.getPath();
        File file = new File(path);
        String parentPath = fileManagerItem.getPath().substring(0, fileManagerItem.getPath().length() - fileManagerItem.getName().length());
        File fileNew = new File(parentPath + newName);

        boolean renamed = file.renameTo(fileNew);
        // Assumes the rename dialog was opened through the menu, so mRenameFileDialogFragment is
        // set. A failed rename leaves the item as it was.
        mRenameFileDialogFragment.dismiss();
        if (!renamed) return;
        // For a renamed directory, the directory map is refreshed and the folder's contents are
        // rescanned under the new path.
        if (fileNew.isDirectory()) {
            updateDirectoryNameInDirectoryMap();
            scanDataInFolder(fileNew.getPath());
        }
        // Both the new and the old path are scanned, so the media index can add the new entry and
        // drop the stale one.
        scanData(fileNew.getPath());
        scanData(path);

        // The row is updated in place rather than reloaded, so it keeps its position in the
        // results.
        mAlFoundedFiles.get(position).setPath(fileNew.getPath());
        updateName(position, newName);

    }

    private void scanDataInFolder(String dirPath) {
        new GetDirectoryHelper().scanDataInFolder(mContext, dirPath);
    }

    /**
     * Starts with an empty list for GetDirectoryHelper to fill with paths. The result returns
     * through canRenameFile.
     */
    private void getDataForScanning(String dirPath, String newName, FileManagerItem fileManagerItem, int position) {
        new GetDirectoryHelper().getPathsForScanning(
                new ArrayList<>(),
                dirPath,
                newName,
                fileManagerItem,
                position,
                this);
    }

    /**
     * Removes the file from disk, with media scanner broadcasts for the removed paths, then
     * signals an app-wide reload. It does not touch the adapter list; onFileDeleteConfirm does
     * that afterwards.
     */
    private void deleteFile(int position) {
        File file = new File(mAlFoundedFiles.get(position).getPath());
        if (file.isDirectory()) {
            // The directory's direct children are scanned, then deleted with everything inside
            // them, before the directory itself.
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(file, children[i]);
                scanData(child.getPath());
                FilesKt.deleteRecursively(child);
            }
            file.delete();
        } else {
            // The scan is requested before deletion, using the same path that is about to
            // disappear.
            scanData(mAlFoundedFiles.get(position).getPath());
            file.delete();
            // If the plain delete left the file in place, the canonical path is tried next, which
            // resolves links and relative segments. As a last step, Context.deleteFile is tried
            // with the bare name, which only reaches a file of that name in the app's private
            // storage.
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    mContext.getApplicationContext().deleteFile(file.getName());
                }
            }
        }
        updateDataForTheApp();
    }

    /**
     * Changes only the in-memory name and redraws this one row. The reload signal lets other
     * screens pick up the change.
     */
    private void updateName(int position, String newName) {
        mAlFoundedFiles.get(position).setName(newName);
        notifyItemChanged(position);
        updateDataForTheApp();
    }

    private void scanData(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + path));
        mContext.sendBroadcast(intent);
    }

    /**
     * Waits about 200 ms on a new thread before posting, which gives the scanner broadcasts and
     * file operations a head start. An interrupted sleep is logged and the signal is still posted.
     * postValue is used because this runs off the main thread.
     */
    private void updateDataForTheApp() {
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            App.mustReload.postValue(Unit.INSTANCE);
        }).start();
    }


    /**
     * Returns true only when no item in the given list has exactly this name. The comparison is
     * case-sensitive. For example, the names ["a.mp3", "b.mp3"] with the new name "a.mp3" give a
     * count of 1, so the result is false.
     */
    private boolean checkNewNameForRepeat(String newName, ArrayList<FileManagerItem> alFileManagerItems) {
        int countOfRepeatingFileName = 0;
        for (int i = 0; i < alFileManagerItems.size(); i++) {
            if (alFileManagerItems.get(i).getName().equals(newName)) {
                countOfRepeatingFileName++;
            }
        }
        return countOfRepeatingFileName == 0;
    }

    /**
     * The order matters. The alarm is removed using the name while the item still exists, the file
     * is deleted from disk, and only then is the row removed. The full refresh rebinds every row
     * so that captured positions shift down correctly.
     */
    @Override
    public void onFileDeleteConfirm(int position) {
        new FileLocalNotificationsHelper(mContext)
                .checkFileInDatabaseAndRemoveAlarm(new File(mAlFoundedFiles.get(position).getPath()).getName());
        deleteFile(position);
        mAlFoundedFiles.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Both lookups run synchronously on the thread that handled the click. A matching zip
     * notification record is needed before the file notification is even looked up.
     */
    private void checkUnzippedFileNameInDB(String name) {
        AppDatabase appDatabase = App.getInstance().getAppDatabase();
        // The file notification's alarm is cancelled and its record deleted only when a record for
        // the name is found.
        if (appDatabase.zipLocalNotificationDao().getByName(name) != null) {
            FileLocalNotificationDao fileLocalNotificationDao = appDatabase.fileLocalNotificationDao();
            FileLocalNotification fileLocalNotification = fileLocalNotificationDao.getByName(name);
            if (fileLocalNotification != null) {
                new LocalNotificationsHelper(mContext, fileLocalNotification.getId()).removeAlarm();
                fileLocalNotificationDao.delete(fileLocalNotification);
            }
        }
    }

    /**
     * The helper is created only for what its constructor does, which is how the directory map is
     * refreshed after a folder rename.
     */
    private void updateDirectoryNameInDirectoryMap() {
        new GetDirectoryMapHelper(mContext);
    }
}
