/*
 * Backs a RecyclerView list of files and folders: it binds each FileManagerItem to a row, routes
 * taps to the host through OnDirectoryClickListener, and runs a per-row popup menu for open,
 * share, rename, move, copy and delete. The adapter keeps one shared list, mAlFileManagerItems,
 * which it sorts, renames and removes items from in place, then asks RecyclerView to redraw.
 * Rename and delete work through dialog fragments that call back into this adapter as their
 * listener, and the file-system changes are then reported to the media scanner by broadcast. A
 * copy/move flag in SharedPreferences and the hideMenu field together lock the menus while a copy
 * or move is pending.
 */
package com.example.savefromNew.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.ImagesActivity;
import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.ConfirmDeleteDialogFragment;
import com.example.savefromNew.fragment.RenameFileDialogFragment;
import com.example.savefromNew.fragment.SharingConfirmationDialogFragment;
import com.example.savefromNew.helper.AnalyticHelper;
import com.example.savefromNew.helper.FileLocalNotificationsHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.helper.GetDirectoryHelper;
import com.example.savefromNew.helper.GetDirectoryMapHelper;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.model.SortType;
import com.example.savefromNew.viewHolder.FileManagerListViewHolder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as the listener for the rename dialog, the delete confirmation dialog and the
 * directory-path collector in GetDirectoryHelper, so results from all three come back through
 * methods of this adapter.
 */
public class FileManagerListRecyclerAdapter extends RecyclerView.Adapter<FileManagerListViewHolder>
        implements RenameFileDialogFragment.OnNewFileNameCreateListener, ConfirmDeleteDialogFragment.OnFileDeleteConfirmListener,
        GetDirectoryHelper.CanRenameFileListener {
    /**
     * Backing list for every row. The constructor replaces this initial empty list with the
     * caller's list object, so sorting and removals here also change the list the caller holds.
     */
    private ArrayList<FileManagerItem> mAlFileManagerItems = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private boolean hideMenu;
    /**
     * Set only by the rename menu action. onNewFileNameCreate and canRenameFileMainThread both
     * read it, so a rename must begin from that menu action.
     */
    private RenameFileDialogFragment mRenameFileDialogFragment;
    /**
     * Host callback that receives every navigation, playback, analytics, rename and copy/move
     * request this adapter does not handle itself.
     */
    private OnDirectoryClickListener onDirectoryClickListener;


    /**
     * hideMenu starts rows with the kebab menu hidden, for example while the host is picking a
     * copy or move target.
     */
    public FileManagerListRecyclerAdapter(ArrayList<FileManagerItem> alFileManagerItems,
                                          FileManagerListRecyclerAdapter.OnDirectoryClickListener onDirectoryClickListener,
                                          Context context,
                                          FragmentManager fragmentManager,
                                          SharedPreferences sharedPreferences,
                                          boolean hideMenu) {
        // The reference is stored without copying, so every row position below indexes straight
        // into the caller's list.
        mAlFileManagerItems = alFileManagerItems;
        this.onDirectoryClickListener = onDirectoryClickListener;
        mFragmentManager = fragmentManager;
        mContext = context;
        mSharedPreferences = sharedPreferences;
        this.hideMenu = hideMenu;
        // Rows start in the DATE order, which puts the largest modified date first.
        sortList(SortType.DATE);
    }

    @NonNull
    @Override
    public FileManagerListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_file, parent, false);
        return new FileManagerListViewHolder(itemView);
    }

    /**
     * Each call rebinds every listener for the row. The click lambdas capture this bind's
     * position, so they act on whatever item sits at that index when they fire.
     */
    @Override
    public void onBindViewHolder(@NonNull FileManagerListViewHolder holder, int position) {
        // Установка имени файла
        holder.getTvName().setText(mAlFileManagerItems.get(position).getName());
        // Установка иконки
        holder.getIvIcon().setImageResource(new FileManagerItemHelper().getIcon(mAlFileManagerItems.get(position).getExtension()));

        // Swaps the type icon for a thumbnail and shows the mask and play overlays for video and
        // pictures. It receives the whole list plus the position rather than a single item.
        new FileManagerItemHelper().setPreviewForVideoAndPictures(holder.getIvIcon(), mAlFileManagerItems, position,
                holder.getIvMask(), holder.getIvPlay(), mContext);

        // Установка меню (трёх точек)
        if (hideMenu) {
            // With the menu hidden, only the menu area's click listener is cleared here. The
            // long-click listener set on the item area by an earlier bind is left in place.
            holder.getIvMenu().setVisibility(View.GONE);
            holder.getViewClickAreaMenu().setOnClickListener(null);
        } else {
            holder.getIvMenu().setVisibility(View.VISIBLE);
            clickAreaMenuSetListener(position, holder);
            longClickAreaItemMenuSortListener(position, holder);
        }

        // Builds the label from the localized prefix, a space, and the date that
        // FileManagerItemHelper formats from the item's modified time.
        String dateModified = mContext.getString(R.string.modified_old) + " " +
                new FileManagerItemHelper().getDate(mAlFileManagerItems.get(position).getModifiedDate());
        holder.getTvModifiedDate().setText(dateModified);

        // Проверяем, это файл или директория
        if (mAlFileManagerItems.get(position).getExtension().equals("folder")) {
            // Folders are recognised by the extension value "folder". A tap first asks the host to
            // open the folder's helper path, then reports the folder name as the clicked item.
            holder.getViewClickAreaItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDirectoryClickListener.onDirectoryClick(mAlFileManagerItems.get(position).getPathForHelper());
                    onDirectoryClickListener.onItemClick(mAlFileManagerItems.get(position).getName());
                }
            });

            holder.getTvQuality().setVisibility(View.GONE);
            holder.getTvSize().setVisibility(View.GONE);

        } else {
            // The quality label depends on the coarse MIME pattern: video shows a resolution,
            // audio shows a bitrate, and every other type hides the label.
            String fileType = new FileManagerItemHelper().getType(mAlFileManagerItems.get(position));
            if (fileType.equals("video/*")) {
                setResolution(position, holder.getTvQuality());
            } else if (fileType.equals("audio/*")) {
                setBitrate(position, holder.getTvQuality());
            } else {
                holder.getTvQuality().setVisibility(View.GONE);
            }

            // A size of zero skips setFileSize, so the size label keeps whatever text and
            // visibility it had from an earlier bind.
            if (mAlFileManagerItems.get(position).getSize() != 0) {
                setFileSize(position, holder.getTvSize());
            }

            // Это файл
            holder.getViewClickAreaItem().setOnClickListener(v -> openFile(holder, position));
        }
    }

    /*
     * Открываем файл
     * */
    private void openFile(FileManagerListViewHolder holder, int position) {
        // Reports the clicked name to the host first, then chooses one handler by checking, in
        // order: pdf extension, video type, audio type, archive, image, MS Office file, and
        // finally a generic ACTION_VIEW intent.
        onDirectoryClickListener.onItemClick(mAlFileManagerItems.get(position).getName());
        String fileType = new FileManagerItemHelper().getType(mAlFileManagerItems.get(position));

        // PDF is matched by extension before any MIME check, so a pdf never reaches the generic
        // viewer. This branch sends no play analytics.
        if (mAlFileManagerItems.get(position).getExtension().equals("pdf")) {
            onDirectoryClickListener.onPdfClick(mAlFileManagerItems.get(position).getPath(),
                    mAlFileManagerItems.get(position).getName());
        } else if (fileType.equals("video/*")) {
            // Если это медиа, проверяем, скачивается ли файл в данный момент
            // Если нет, то создаём массив всех видео и вызываем плеер
            if (App.downloadingFileName.equals(mAlFileManagerItems.get(position).getName())) {
                Toast.makeText(mContext, R.string.please_wait, Toast.LENGTH_SHORT).show();
            } else {
                // Collects only the video items of the current list, in their current sort order,
                // so the player can step between neighbouring videos.
                List<FileManagerItem> alMediaItems = new ArrayList<>();
                for (FileManagerItem element : mAlFileManagerItems) {
                    if (new FileManagerItemHelper().getType(element).equals("video/*")) {
                        alMediaItems.add(element);
                    }
                }
                // The index is the clicked item's place within the filtered video list, not its
                // row position. For example, row 5 becomes index 1 when it is the second video in
                // the list.
                onDirectoryClickListener.onVideoClick(alMediaItems, alMediaItems.indexOf(mAlFileManagerItems.get(position)));
                checkAnalyticCalls(position);
            }
        } else if (fileType.equals("audio/*")) {
            // Если это медиа, создаём массив всех аудио и вызываем плеер
            List<FileManagerItem> alMediaItems = new ArrayList<>();
            for (FileManagerItem element : mAlFileManagerItems) {
                if (new FileManagerItemHelper().getType(element).equals("audio/*")) {
                    alMediaItems.add(element);
                }
            }
            // Audio goes through the same onVideoClick callback, but with a list that holds only
            // the audio items.
            onDirectoryClickListener.onVideoClick(alMediaItems, alMediaItems.indexOf(mAlFileManagerItems.get(position)));
            checkAnalyticCalls(position);
        } else {
            String extension;
            File downloadedFile = new File(mAlFileManagerItems.get(position).getPath());
            // The extension comes from the file URI string, not from the item's stored extension,
            // and that value decides whether the file is treated as an archive.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(downloadedFile).toString());
            // Определяем, это архив или нет
            if (new FileManagerItemHelper().isArchive(extension)) {
                // Распаковываем архив в его же папку
                String unzippedFolderName = null;

                try {
                    // Extracts the archive into the folder that holds it and uses the returned
                    // name to build the path that is handed to the media scanner.
                    unzippedFolderName = new GetDirectoryHelper().unzip(downloadedFile,
                            downloadedFile.getParentFile(),
                            mContext);
                    // Builds a new GetDirectoryMapHelper with the context right after extraction,
                    // the same call updateDirectoryNameInDirectoryMap makes after a folder rename.
                    new GetDirectoryMapHelper(mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Уведомляем медиа-сканер о новом файле
                scanData(downloadedFile.getParent() + "/" + unzippedFolderName);
                // Переход в папку с архивом
                onDirectoryClickListener.onDirectoryClick(new GetDirectoryMapHelper().getPathForHelper(downloadedFile.getParent()));
            } else if (new FileManagerItemHelper().getType(mAlFileManagerItems.get(position)).equals("image/*")) {
                // Если это картинка, запускаем просмотр картинок
                ArrayList<String> alUris = getListImages(mAlFileManagerItems);
                // The same array is filled with content URIs by getImagesList in place, so
                // stringUris and the extra both end up holding URIs, not paths.
                String[] stringUris = alUris.toArray(new String[0]);
                Intent intent = new Intent(mContext, ImagesActivity.class);
                intent.putExtra("calling_tab_index", 6);
                // The viewer gets FileProvider URIs for every image in the list, plus the clicked
                // image's index among those images.
                intent.putExtra("list_uris", getImagesList(stringUris));
                intent.putExtra("senderTab", "all_files");
                // The position is computed against raw paths before conversion, so it matches the
                // clicked item's path among the images, in list order.
                intent.putExtra("position", getRealPosition(alUris, mAlFileManagerItems.get(position).getPath()));
                mContext.startActivity(intent);
            } else if (new FileManagerItemHelper().isMsOfficeFile(mAlFileManagerItems.get(position))) {
                onDirectoryClickListener.onMsFileClick(mAlFileManagerItems.get(position).getPath());
            } else {
                // Открываем всё остальное
                Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(
                        mContext,
                        "com.example.savefromNew.provider",
                        downloadedFile));
                // The read grant lets the receiving app open the content URI without access to the
                // file path.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(
                        mContext,
                        "com.example.savefromNew.provider",
                        downloadedFile),
                        fileType);
                // Opening the file cancels any local notification alarm stored for this file name.
                new FileLocalNotificationsHelper(mContext).checkFileInDatabaseAndRemoveAlarm(downloadedFile.getName());
                try {
                    mContext.startActivity(intent);    // Запуск активити
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, R.string.no_application, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after every non-media branch, including the archive and image branches.
            checkAnalyticCalls(position);
        }
    }

    /**
     * Replaces each path in the array with its FileProvider content URI under the app's authority
     * and returns the same array object.
     */
    private String[] getImagesList(String[] stringUris) {
        for (int i = 0; i < stringUris.length; i++) {
            File downloadedImageFile = new File(stringUris[i]);
            Uri fileUri = FileProvider.getUriForFile(
                    mContext,
                    "com.example.savefromNew.provider",
                    downloadedImageFile);
            stringUris[i] = fileUri.toString();
        }
        return stringUris;
    }

    /**
     * Keeps the list order, so index i here matches image i in the URI array sent to the image
     * viewer.
     */
    private ArrayList<String> getListImages(ArrayList<FileManagerItem> alFileManagerItems) {
        ArrayList<String> alImages = new ArrayList<>();
        for (int i = 0; i < alFileManagerItems.size(); i++) {
            if (new FileManagerItemHelper().getType(alFileManagerItems.get(i)).equals("image/*")) {
                alImages.add(alFileManagerItems.get(i).getPath());
            }
        }
        return alImages;
    }

    /**
     * Returns the index of the last entry equal to itemPath, or 0 when none matches. For
     * ["/a.jpg","/b.jpg"] and "/b.jpg", it returns 1.
     */
    private int getRealPosition(ArrayList<String> alUris, String itemPath) {
        int itemPosition = 0;
        for (int i = 0; i < alUris.size(); i++) {
            if (alUris.get(i).equals(itemPath)) {
                itemPosition = i;
            }
        }
        return itemPosition;
    }

    /**
     * Sorts the shared list in place and does not notify the view. sortAndUpdateList adds the
     * notify call.
     */
    private void sortList(SortType sortType) {
        switch (sortType) {
            case NAME:
                // Name ordering compares lower-cased names, so "apple" comes before "Banana". The
                // _DESC variant swaps the two operands.
                Collections.sort(mAlFileManagerItems, (first, second) -> first.getName().toLowerCase().compareTo(second.getName().toLowerCase()));
                break;
            case NAME_DESC:
                Collections.sort(mAlFileManagerItems, (first, second) -> second.getName().toLowerCase().compareTo(first.getName().toLowerCase()));
                break;
            case DATE_DESC:
                // DATE_DESC puts the smallest modified date first, while DATE below puts the
                // largest first.
                Collections.sort(mAlFileManagerItems, (first, second) -> Long.compare(first.getModifiedDate(), second.getModifiedDate()));
                break;
            case DATE:
                Collections.sort(mAlFileManagerItems, (first, second) -> Long.compare(second.getModifiedDate(), first.getModifiedDate()));
                break;
            case SIZE:
                Collections.sort(mAlFileManagerItems, (first, second) -> Long.compare(first.getSize(), second.getSize()));
                break;
            case SIZE_DESC:
                Collections.sort(mAlFileManagerItems, (first, second) -> Long.compare(second.getSize(), first.getSize()));
                break;
        }
    }

    private void setFileSize(int position, TextView tvSize) {
        // Converts bytes to MiB by dividing by 1048576. For example, 1572864 bytes gives 1.5.
        double fileSizeMb = mAlFileManagerItems.get(position).getSize() / 1048576.0;
        String fileSizeMbText = BigDecimal.valueOf(fileSizeMb).toPlainString();
        int afterPointIndex = fileSizeMbText.indexOf(".");
        // Cuts the text to one digit after the point without rounding. For example, 2.97 becomes
        // "2.9".
        String fileSizeMbTruncated = fileSizeMbText.substring(0, afterPointIndex + 2);
        // Any size under 0.1 MiB, such as 50000 bytes (about 0.047), truncates to "0.0" and is
        // shown as "0.1" instead.
        if (fileSizeMbTruncated.equals("0.0")) {
            tvSize.setText("0.1 " + "Mb \u2022");
        } else {
            tvSize.setText(fileSizeMbTruncated + " " + "Mb \u2022");
        }
        tvSize.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so removals in onFileDeleteConfirm must
        // be followed by a notify call.
        return mAlFileManagerItems.size();
    }

    /*
     * Получаем название для переименования файла
     * */
    @Override
    public void onNewFileNameCreate(String newName, FileManagerItem fileManagerItem, int itemPosition) {
        // A name is accepted only if no item in the currently shown list has exactly that name.
        // Folders then go through path collection, and files are renamed at once.
        if (checkNewNameForRepeat(newName, mAlFileManagerItems)) {
            String fileOrDirectoryPath = fileManagerItem.getPath();
            File fileOrDirectory = new File(fileOrDirectoryPath);
            // Directories first gather the paths inside them so the media scanner can be told
            // about every file whose path changes.
            if (fileOrDirectory.isDirectory()) {
                getDataForScanning(fileOrDirectory.getPath(), newName, fileManagerItem, itemPosition);
            } else {
                // Это файл
                canRenameFileMainThread(newName, fileManagerItem, itemPosition);
            }
        } else {
            // The rejection toast is posted to the dialog's activity UI thread, so it still shows
            // if this callback arrives on another thread. Nothing is shown when the dialog has no
            // activity.
            if (mRenameFileDialogFragment != null &&
                    mRenameFileDialogFragment.getActivity() != null) {
                mRenameFileDialogFragment.getActivity().runOnUiThread(() ->
                {
                    String toastText = mRenameFileDialogFragment.getActivity().getResources().
                            getString(R.string.such_file_name_already_exists);
                    Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    /*
     * Передаём собранные пути файлов папки для переименования
     * */
    @Override
    public void canRenameFile(List<String> paths, String newName, FileManagerItem fileManagerItem, int itemPosition) {
        // Callback for the path collection started in getDataForScanning. It only forwards the
        // collected paths and rename details to the host.
        onDirectoryClickListener.canRenameFile(paths, newName, fileManagerItem, itemPosition);
    }

    /**
     * Sends one media-scan broadcast for each path in the given list.
     */
    public void scanPaths(List<String> paths) {
        for (String s : paths) {
            scanData(s);
        }
    }

    /*
     * Переименовываем файл
     * */
    public void canRenameFileMainThread(String newName, FileManagerItem fileManagerItem, int itemPosition) {
        // Builds the new path by cutting the old name off the end of the path and appending the
        // new name. For "/d/old.txt" with name "old.txt" and new name "new.txt", it gives
        // "/d/new.txt". The dialog is dismissed whether or not the rename succeeds.
        String oldFilePath = fileManagerItem.getPath();
        File oldFile = new File(oldFilePath);
        // Создаём путь для нового файла
        String newFilePath = fileManagerItem.getPath().substring(0, fileManagerItem.getPath().length() - fileManagerItem.getName().length()) + newName;
        // Создаём новый File
        File newFile = new File(newFilePath);
        // Переименовываем файл
        boolean renamed = oldFile.renameTo(newFile);
        // Закрываем диалоговое окно
        mRenameFileDialogFragment.dismiss();
        // A failed rename leaves the list as it was.
        if (!renamed) return;
        // Проверяем, директория это или файл
        if (newFile.isDirectory()) {
            // Rebuilds the directory map so it sees the renamed folder, then scans the files
            // inside the folder under its new path.
            updateDirectoryNameInDirectoryMap();
            // Уведомление MediaStore о переименованной папке
            scanDataInFolder(newFile.getPath());
        }

        // Сообщаем о переименовании
        onDirectoryClickListener.onDirectoryRename(newName);
        // Создаём новый Path для arrayList
        createNewPath(newName, itemPosition);
        // Создаём новый PathForHelper для arrayList
        createNewPathForHelper(newName, itemPosition);
        // Уведомить MediaStore об изменении файла
        scanData(newFile.getPath());
        // Both paths are scanned so the media index drops the old entry and adds the new one.
        scanData(oldFilePath);
        // Заполнить List новым именем
        mAlFileManagerItems.get(itemPosition).setName(newName);
        // Обновить список данный в адаптере
        notifyItemChanged(itemPosition);
    }

    /*
    * Уведомляет медиа-сканер о файлах в папке
    * */

    private void scanDataInFolder(String pathFolder) {
        // Creates a fresh GetDirectoryHelper for each scan, so the scan carries no state from
        // earlier calls.
        GetDirectoryHelper getDirectoryHelper = new GetDirectoryHelper();
        getDirectoryHelper.scanDataInFolder(mContext, pathFolder);
    }

    private void getDataForScanning(String path, String newName, FileManagerItem fileManagerItem, int itemPosition) {
        // Starts with an empty path list and passes this adapter as the CanRenameFileListener, so
        // results return through canRenameFile.
        new GetDirectoryHelper().getPathsForScanning(new ArrayList<>(),
                path, newName, fileManagerItem, itemPosition, this);
    }

    private void updateDirectoryNameInDirectoryMap() {
        // Building a new GetDirectoryMapHelper with the context is the whole update, and the
        // object is not kept.
        new GetDirectoryMapHelper(mContext);
    }

    private void createNewPathForHelper(String newName, int itemPosition) {
        // Must run before setName: it cuts the old name's length off the end of the helper path.
        // After setName it would cut the wrong number of characters.
        mAlFileManagerItems.get(itemPosition).
                setPathForHelper(mAlFileManagerItems.get(itemPosition).
                        getPathForHelper().substring(0, mAlFileManagerItems.get(itemPosition).getPathForHelper().length() -
                                mAlFileManagerItems.get(itemPosition).getName().length()) + newName);
    }

    private void createNewPath(String newName, int itemPosition) {
        // Same suffix replacement as createNewPathForHelper, applied to the real path. It also
        // depends on getName still returning the old name.
        mAlFileManagerItems.get(itemPosition).
                setPath(mAlFileManagerItems.get(itemPosition).
                        getPath().substring(0, mAlFileManagerItems.get(itemPosition).getPath().length() -
                                mAlFileManagerItems.get(itemPosition).getName().length()) + newName);
    }

    /**
     * The comparison is exact and case-sensitive, against the current list only. "Report.pdf" is
     * therefore free even when "report.pdf" is listed.
     */
    private boolean checkNewNameForRepeat(String newFileName, ArrayList<FileManagerItem> listOfFileAndDirectories) {
        boolean isNameFree = false;
        int count = 0;
        for (int i = 0; i < listOfFileAndDirectories.size(); i++) {
            if (listOfFileAndDirectories.get(i).getName().equals(newFileName)) {
                count++;
            }
        }

        if (count == 0) {
            isNameFree = true;
        }

        return isNameFree;
    }


    // Кнопка Меню
    private void clickAreaMenuSetListener(int position, FileManagerListViewHolder holder) {
        // Tapping the menu area opens the same popup as a long press on the row.
        holder.getViewClickAreaMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(position, view, holder);
            }
        });
    }

    // Длинный клик по области элемента
    private void longClickAreaItemMenuSortListener(int position, FileManagerListViewHolder holder) {
        // Returning true consumes the long press, so the row's normal click does not fire after
        // it.
        holder.getViewClickAreaItem().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu(position, view, holder);
                return true;
            }
        });
    }


    /*
     * Вызываем меню
     * */
    private void showMenu(int position, @NonNull View view, FileManagerListViewHolder holder) {
        // While the copy/move flag set by the move and copy actions is true, no row menu opens at
        // all.
        if (mSharedPreferences.getBoolean("shared_prefs_current_mode_copy_move", false)) {
            Toast.makeText(mContext, R.string.menu_not_available, Toast.LENGTH_SHORT).show();
        } else {
            // A file whose name matches the one being downloaded gets no menu, which blocks
            // renaming, deleting or sharing it mid-download.
            if (App.downloadingFileName.equals(mAlFileManagerItems.get(position).getName())) {
                Toast.makeText(mContext, R.string.please_wait, Toast.LENGTH_SHORT).show();
            } else {
                // The editor is created up front and used only by the move and copy actions to set
                // the copy/move flag.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // init the popup
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                // set on item click listener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each action checks the list before use and then reads the item at the
                        // position captured when the menu was opened.
                        switch (menuItem.getItemId()) {
                            case R.id.action_open_with:
                                // Проверяем, что список не пуст
                                if (!mAlFileManagerItems.isEmpty() && mAlFileManagerItems.size() >= position) {
                                    // Пункт меню называется «Открыть с помощью»
                                    if (popupMenu.getMenu().findItem(R.id.action_open_with).getTitle()
                                            .equals(mContext.getResources().getString(R.string.open_with))) {
                                        // The title still reads open_with only when isFileToOpen
                                        // was false, because the menu setup renames the item to
                                        // "open" otherwise. So this event fires only for files
                                        // offered through "open with".
                                        sendAnalyticsEvent("system", "session_start_open", "");
                                    }
                                    // Both menu titles lead to the same openFile dispatch as a
                                    // normal row tap.
                                    openFile(holder, position);
                                }
                                return true;
                            case R.id.action_share:
                                // Проверяем, что список не пуст
                                if (!mAlFileManagerItems.isEmpty() && mAlFileManagerItems.size() >= position) {
                                    // PDF is checked by extension before the MIME checks, as in
                                    // openFile. Each media kind goes to the sharing dialog with
                                    // its Constants type.
                                    String mimeType = new FileManagerItemHelper().getType(mAlFileManagerItems.get(position));
                                    if (mAlFileManagerItems.get(position).getExtension().equals("pdf")) {
                                        // Every share branch reports analytic_event_share with the
                                        // item's extension.
                                        startSharingDialog(Constants.DOCUMENT, position);
                                        onDirectoryClickListener.onAnalyticEventCall("analytic_event_share", mAlFileManagerItems.get(position).getExtension());
                                    } else if (mimeType.equals("video/*")) {
                                        startSharingDialog(Constants.VIDEO, position);
                                        onDirectoryClickListener.onAnalyticEventCall("analytic_event_share", mAlFileManagerItems.get(position).getExtension());
                                    } else if (mimeType.equals("audio/*")) {
                                        startSharingDialog(Constants.AUDIO, position);
                                        onDirectoryClickListener.onAnalyticEventCall("analytic_event_share", mAlFileManagerItems.get(position).getExtension());
                                    } else if (new FileManagerItemHelper().getType(mAlFileManagerItems.get(position)).equals("image/*")) {
                                        startSharingDialog(Constants.IMAGE, position);
                                        onDirectoryClickListener.onAnalyticEventCall("analytic_event_share", mAlFileManagerItems.get(position).getExtension());
                                    } else {
                                        // Files that are not pdf, video, audio or image are shared
                                        // directly through a system chooser, without the
                                        // confirmation dialog.
                                        String filePath = mAlFileManagerItems.get(position).getPath();
                                        File downloadedFile = new File(filePath);
                                        Uri fileUri = FileProvider.getUriForFile(mContext,
                                                "com.example.savefromNew.provider",
                                                downloadedFile);
                                        // The content URI is attached as EXTRA_STREAM and the read
                                        // grant is added, so the target app can read the file
                                        // through the provider.
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND, fileUri);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                                                "com.example.savefromNew.provider",
                                                downloadedFile));
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, FileProvider.getUriForFile(mContext,
                                                "com.example.savefromNew.provider",
                                                downloadedFile));
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The MIME type comes from getMimeType on the file URI
                                        // rather than from the coarse getType pattern used for
                                        // dispatch.
                                        String fileMimeType = new FileManagerItemHelper().getMimeType(Uri.fromFile(downloadedFile), mContext);
                                        shareIntent.setType(fileMimeType);
                                        onDirectoryClickListener.onAnalyticEventCall("analytic_event_share", mAlFileManagerItems.get(position).getExtension());
                                        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share)));
                                    }
                                }
                                return true;
                            case R.id.action_rename:
                                // Проверяем, что список не пуст
                                if (!mAlFileManagerItems.isEmpty() && mAlFileManagerItems.size() >= position) {
                                    // Saving the dialog in the field lets the rename callbacks
                                    // dismiss it or use its activity for toasts. The item and its
                                    // position go along so the result can be tied back to the row.
                                    mRenameFileDialogFragment =
                                            RenameFileDialogFragment.init(mAlFileManagerItems.get(position).getName(),
                                                    mFragmentManager, mAlFileManagerItems.get(position), position);
                                    // Registers this adapter to receive the entered name through
                                    // onNewFileNameCreate.
                                    mRenameFileDialogFragment.setOnNewFileNameCreateListener(FileManagerListRecyclerAdapter.this);
                                    onDirectoryClickListener.onAnalyticEventCall("analytic_event_rename", mAlFileManagerItems.get(position).getExtension());
                                }
                                return true;
                            case R.id.action_move_to:
                                // Проверяем, что список не пуст
                                if (!mAlFileManagerItems.isEmpty() && mAlFileManagerItems.size() >= position) {
                                    // The boolean tells the host which operation was chosen: false
                                    // for move here, true for copy below.
                                    onDirectoryClickListener.onFileCopyOrMoveClick(false, mAlFileManagerItems.get(position));
                                    onDirectoryClickListener.onAnalyticEventCall("analytics_event_move_to", mAlFileManagerItems.get(position).getExtension());
                                    // Setting this flag makes showMenu refuse all menus until the
                                    // flag is cleared.
                                    editor.putBoolean("shared_prefs_current_mode_copy_move", true).apply();
                                    // Hides the kebab on every row and rebinds them all, and
                                    // onMenuHide tells the host the menus are now hidden.
                                    hideItemMenu(true);
                                    onDirectoryClickListener.onMenuHide(true);
                                }
                                return true;
                            case R.id.action_copy_to:
                                // Проверяем, что список не пуст
                                if (!mAlFileManagerItems.isEmpty() && mAlFileManagerItems.size() >= position) {
                                    onDirectoryClickListener.onFileCopyOrMoveClick(true, mAlFileManagerItems.get(position));
                                    onDirectoryClickListener.onAnalyticEventCall("analytics_event_copy_to", mAlFileManagerItems.get(position).getExtension());
                                    editor.putBoolean("shared_prefs_current_mode_copy_move", true).apply();
                                    hideItemMenu(true);
                                    onDirectoryClickListener.onMenuHide(true);
                                }
                                return true;
                            case R.id.action_delete:
                                if (!mAlFileManagerItems.isEmpty() && mAlFileManagerItems.size() >= position) {
                                    String fileName = mAlFileManagerItems.get(position).getName();
                                    String fileExtension = mAlFileManagerItems.get(position).getExtension();
                                    String senderTab = "tab_files";
                                    // The dialog gets this adapter as its listener, and the actual
                                    // deletion happens only in onFileDeleteConfirm.
                                    ConfirmDeleteDialogFragment confirmDeleteDialogFragment =
                                            new ConfirmDeleteDialogFragment(FileManagerListRecyclerAdapter.this,
                                                    position,
                                                    fileName,
                                                    mContext,
                                                    senderTab,
                                                    fileExtension);
                                    confirmDeleteDialogFragment.show(mFragmentManager, "dialog_fragment_tag_confirm_delete");
                                    onDirectoryClickListener.onAnalyticEventCall("analytic_event_delete", mAlFileManagerItems.get(position).getExtension());
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                // set menu
                MenuInflater inflater = popupMenu.getMenuInflater();
                // define the menu resource
                if (mAlFileManagerItems.get(position).getExtension().equals("folder")) {
                    // Folders get their own menu resource. Files share one menu whose first item
                    // is relabelled for files that can be opened.
                    inflater.inflate(R.menu.file_manager_directory_kebab_menu, popupMenu.getMenu());
                } else {
                    // Является ли файл открываемым или нет
                    if (new FileManagerItemHelper().isFileToOpen(mAlFileManagerItems.get(position))) {
                        inflater.inflate(R.menu.file_manager_item_kebab_menu, popupMenu.getMenu());
                        // Changing this title is what turns off the session_start_open event in
                        // the open_with action.
                        popupMenu.getMenu().findItem(R.id.action_open_with).setTitle(mContext.getResources().getString(R.string.open));
                    } else {
                        inflater.inflate(R.menu.file_manager_item_kebab_menu, popupMenu.getMenu());
                    }
                }

                // Must run after inflation and before show so the icons appear in the popup that
                // is shown.
                modifyMenuItem(popupMenu);
                popupMenu.show(); // show menu
                // analytic event
                // senderTab, event, fileExtension
                sendAnalyticsEvent("tab_files", "context", mAlFileManagerItems.get(position).getExtension());
            }
        }
    }

    private void sendAnalyticsEvent(String senderTab, String event, String fileExtension) {
        // Hands the same three strings to sendDataAnalytics twice, first as senderTab,
        // fileExtension, event and then as senderTab, event, fileExtension, followed by null and
        // 0.
        new AnalyticHelper(mContext).sendDataAnalytics(senderTab,
                fileExtension,
                event,
                senderTab,
                event,
                fileExtension,
                null,
                0);
    }

    // Включаем показ иконок в меню через рефлексию
    private void modifyMenuItem(@NonNull PopupMenu popupMenu) {
        try {
            // Only fields declared directly on the PopupMenu class are searched, and the loop
            // stops at the first field named mPopup.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                // The field is found by name, so if it is missing the loop ends without change and
                // the menu shows without icons.
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    // setForceShowIcon is looked up on the runtime class of the helper object. Any
                    // reflection failure lands in the empty catch, and the menu still opens.
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }

        } catch (Exception e) {
        }
    }

    private void setBitrate(int position, TextView tvQuality) {
        // A bitrate is shown only when both duration and size are non-zero, which also avoids
        // dividing by zero. Otherwise the label is left as it was.
        long fileSize = mAlFileManagerItems.get(position).getSize();
        long fileDuration = mAlFileManagerItems.get(position).getDuration();
        if (fileDuration != 0 && fileSize != 0) {
            // The size is divided by 1024 using integer division, then by duration/1000, then
            // truncated to int. For example, 4800000 and 300000 give 4687/300 = 15.6, so 15, which
            // times 8 shows "120kbps".
            int bitrate = (int) ((fileSize / 1024) / (fileDuration / 1000f));
            tvQuality.setText((bitrate * 8) + "kbps");
            tvQuality.setVisibility(View.VISIBLE);
        }
    }

    private void setResolution(int position, TextView tvQuality) {
        // Shows the stored height with a "p" suffix, such as 720 becoming "720p". When the value
        // is null, the label is left untouched.
        if (mAlFileManagerItems.get(position).getVideoResolutionHight() != null) {
            tvQuality.setText(mAlFileManagerItems.get(position).getVideoResolutionHight() + "p");
            tvQuality.setVisibility(View.VISIBLE);
        }
    }

    /*
    * Отправляем аналитику открытия; для обучающего видео — отдельное событие
    * */

    private void checkAnalyticCalls(int position) {
        // Sends the play event for every file that reaches here. Extra events are added for the
        // sample tutorial file and for non-media files in one fixed storage folder.
        File downloadedFile = new File(mAlFileManagerItems.get(position).getPath());
        // Items whose name contains the fixed sample title also send analytic_event_tutorial_play
        // with a null parameter.
        if (mAlFileManagerItems.get(position).
                getName().contains("VDP - Private Office Documents Pro File Manager HD - Sample video to download")) {
            onDirectoryClickListener.onAnalyticEventCall("analytic_event_play", mAlFileManagerItems.get(position).getExtension());
            onDirectoryClickListener.onAnalyticEventCall("analytic_event_tutorial_play", null);
        } else {
            onDirectoryClickListener.onAnalyticEventCall("analytic_event_play", mAlFileManagerItems.get(position).getExtension());
            // The parent path is compared as an exact string, so the same folder reached through
            // another path form does not count.
            if (downloadedFile.getParent().equals("/storage/emulated/0/VideoDownloaderPro")) {
                if (!new FileManagerItemHelper().getType(mAlFileManagerItems.get(position)).equals("video/*") &&
                        !new FileManagerItemHelper().getType(mAlFileManagerItems.get(position)).equals("audio/*") &&
                        !new FileManagerItemHelper().getType(mAlFileManagerItems.get(position)).equals("image/*")) {
                    onDirectoryClickListener.onAnalyticEventCall("analytic_event_file_in_default_directory_play", null);
                }
            }
        }
    }

    /*
     * Показываем диалог отправки файла
     * */
    private void startSharingDialog(int sharingType, int position) {
        // Casts mContext to MainActivity to reach its fragment manager, so this adapter must be
        // built with that activity as its context or sharing will throw.
        SharingConfirmationDialogFragment.instance(sharingType,
                mContext,
                new File(mAlFileManagerItems.get(position).getPath()),
                mAlFileManagerItems.get(position),
                "tab_files")
                .show(((MainActivity) mContext).getSupportFragmentManager(),
                        "dialog_fragment_tag_confirm_sharing");
    }

    public void hideItemMenu(boolean status) {
        // Updates the flag read during binding and rebinds every row, so all kebab icons show or
        // hide together.
        hideMenu = status;
        notifyDataSetChanged();
    }

    /*
     * Метод удаления файла или папки
     * */
    private void deleteFile(int position) {
        // Folders are emptied one level here, with subfolders handed to deleteDirectory, and the
        // folder itself is deleted last because File.delete fails on a folder that is not empty.
        File fileOrDirectory = new File(mAlFileManagerItems.get(position).getPath());

        if (fileOrDirectory.isDirectory()) {
            // Each file's scan broadcast is sent just before it is deleted.
            File[] filesArray = fileOrDirectory.listFiles();
            for (int i = 0; i < filesArray.length; i++) {
                if (filesArray[i].isDirectory()) {
                    deleteDirectory(filesArray[i]);
                } else {
                    scanData(filesArray[i].getPath());
                    filesArray[i].delete();
                }
            }
            // Удаляем пустую директорию
            fileOrDirectory.delete();
        } else {
            // Single files are deleted in up to three tries: the plain path, then the canonical
            // path, then by name through Context.deleteFile, which works in the app's private
            // files folder.
            scanData(mAlFileManagerItems.get(position).getPath());
            fileOrDirectory.delete();
            // The later attempts run only when the file still exists after the plain delete.
            if (fileOrDirectory.exists()) {
                try {
                    fileOrDirectory.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fileOrDirectory.exists()) {
                    // Context.deleteFile takes a bare name, so only a file with this name in the
                    // app's private folder is affected.
                    mContext.getApplicationContext().deleteFile(fileOrDirectory.getName());
                }
            }
        }
        // Сигнал для перезагрузки
        App.mustReload.postValue(Unit.INSTANCE);
    }


    /*
     * Рекурсивный метод удаления папки
     * */
    private void deleteDirectory(File fileOrDirectory) {
        // Depth-first: every child is removed before the folder itself, and a path that no longer
        // exists is skipped.
        if (fileOrDirectory.exists()) {

            if (fileOrDirectory.isDirectory()) {
                File[] filesArray = fileOrDirectory.listFiles();
                for (int i = 0; i < filesArray.length; i++) {
                    if (filesArray[i].isDirectory()) {
                        deleteDirectory(filesArray[i]);
                    } else {
                        scanData(filesArray[i].getPath());
                        filesArray[i].delete();
                    }
                }
            }
            // Deletes the folder once its children are gone. If any child failed to delete, this
            // delete fails too.
            fileOrDirectory.delete();
        }
    }

    // Уведомляем медиа-сканер о файле
    private void scanData(String filePath) {
        // Each scan sends one broadcast for one path and waits for no result.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.parse("file://" + filePath));
        mContext.sendBroadcast(scanIntent);
    }

    @Override
    public void onFileDeleteConfirm(int position) {
        // The alarm lookup uses the file name before the item is removed, so it must come first.
        // The list removal then shifts every later row up by one.
        new FileLocalNotificationsHelper(mContext).checkFileInDatabaseAndRemoveAlarm(new File(mAlFileManagerItems.get(position).getPath()).getName());
        // Вызов метода удаления файла
        deleteFile(position);
        // Удаление данного об удаляемом файле из массива, хранящего все файлы
        mAlFileManagerItems.remove(position);
        // Обновить список для перерисовки элемента
        notifyDataSetChanged();
    }

    /*
    * Сортировка массива в зависимости от предпочтений пользователя
    * */
    public void sortAndUpdateList() {
        // Reads the user's saved sort order from App.authentication, sorts the shared list in
        // place, and rebinds all rows.
        sortList(App.authentication.getSort());
        notifyDataSetChanged();
    }

    /**
     * Host side of the adapter, which must handle navigation, media playback, document opening,
     * analytics, menu hiding, copy/move and directory renames.
     */
    public interface OnDirectoryClickListener {

        void onDirectoryClick(String path);

        void onItemClick(String fileDirectoryName);

        /**
         * Used for both video and audio, with a list holding only items of that kind and the
         * clicked item's index in that list.
         */
        void onVideoClick(List<FileManagerItem> alItems, int position);

        void onPdfClick(String pdfPath, String pdfName);

        // Call analytic event
        void onAnalyticEventCall(String event, String param);

        void onMenuHide(boolean status);

        void onMsFileClick(String msPath);

        /**
         * Receives true for copy and false for move, along with the chosen item.
         */
        void onFileCopyOrMoveClick(boolean status, FileManagerItem fileManagerItem);

        void onDirectoryRename(String newName);

        /**
         * Receives the paths collected inside a folder before rename, together with the details
         * needed to finish it through canRenameFileMainThread.
         */
        void canRenameFile(List<String> paths, String newName, FileManagerItem fileManagerItem, int itemPosition);
    }
}
