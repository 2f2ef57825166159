/*
 * Lists, searches, media-scans and unzips files on the device's external storage, turning each hit
 * into a FileManagerItem. The listing constructor and the scan and collection methods do their
 * work on new background threads and report through the listener interfaces declared here, on
 * those threads. The start-search methods run synchronously and append to the instance's shared
 * mAlFileManagerItems, which nothing here clears, so repeated calls on one instance accumulate
 * results. Breadcrumbs, the display chain, the folder name and the parent path are computed into
 * instance fields before a listing is reported. unzip extracts an archive into a folder and
 * records a notification row for the result.
 */
package com.example.savefromNew.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.savefromNew.R;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DirectoryPathElement;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.model.ZipLocalNotification;
import com.example.savefromNew.room.ZipLocalNotificationDao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GetDirectoryHelper {

    private Context mContext;
    /**
     * External storage root as a string, e.g. "/storage/emulated/0";
     * substring(mPathForHelper.length() + 1) turns a full path into a root-relative one, so
     * "/storage/emulated/0/Download/a.mp3" becomes "Download/a.mp3".
     */
    private String mPathForHelper = "" + Environment.getExternalStorageDirectory();
    private OnGetFileManagerItemsListener onGetFileManagerItemsListener;
    /**
     * Shared accumulator: the listing constructor and every start-search method add to this same
     * list and hand out the list itself.
     */
    private ArrayList<FileManagerItem> mAlFileManagerItems = new ArrayList<>();
    /**
     * Breadcrumb list; getDirectoryPathElement appends to this field directly, so it must be empty
     * before getDirectoryPathElements runs.
     */
    private ArrayList<DirectoryPathElement> mAlDirectoryPathElements = new ArrayList<>();
    /**
     * Written from background threads by the listing constructor and the scan methods.
     */
    private String mCurrentFolder, mCurrentChain, mParentPath, mPath, mExtension;

    public GetDirectoryHelper() {
    }

    public GetDirectoryHelper(String path) {
        mAlFileManagerItems = new ArrayList<>();
    }

    /**
     * Path is relative to the storage root with no leading slash, e.g. "Download/Music", or "" for
     * the root. Work starts at once on a new thread, and the listener is called exactly once from
     * that thread, with an empty list when the folder can't be listed.
     */
    public GetDirectoryHelper(final String path, final Context context,final OnGetFileManagerItemsListener onGetFileManagerItemsListener, final boolean onItemClick, final boolean onFragmentDataUpdate, final boolean isOpeningDirectoryAfterDownload, final String fileName) {
        this.onGetFileManagerItemsListener = onGetFileManagerItemsListener;
        this.mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // java.io.File drops the trailing slash, so for path "" this is the root itself
                // and the relative part computed below is "", which makes the chain null and the
                // breadcrumbs empty.
                File directory = new File(Environment.getExternalStorageDirectory() + "/" + path);
                File[] files = directory.listFiles();
                // "Download/Music" gives "Music"; "" gives null.
                mCurrentFolder = getFolderName(path);
                // The part after the root keeps its leading slash, e.g. "/Download/Music", which
                // getCurrentChain requires; it yields "HOME > DOWNLOAD > MUSIC".
                mCurrentChain = getCurrentChain(directory.getPath().substring(mPathForHelper.length()), path);
                // Fills the field in place and returns that same list, so this assignment keeps
                // the reference.
                mAlDirectoryPathElements = getDirectoryPathElements(directory);
                mParentPath = Environment.getExternalStorageDirectory() + "/" + path;
                if (files == null) {
                    onGetFileManagerItemsListener.onGetFileManagerItems(mAlFileManagerItems, onItemClick, mCurrentFolder, mCurrentChain, mParentPath, onFragmentDataUpdate, isOpeningDirectoryAfterDownload, fileName, path, mAlDirectoryPathElements);
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // Folders carry the marker extension "folder", zero size and duration, and
                        // no resolution.
                        mAlFileManagerItems.add(new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), "folder", 0, 0, null));
                    } else {
                        // Renames the file on disk when its name contains ', !, * or ~; the item
                        // is built from the renamed file.
                        files[i] = removeUnsafeCharacters(files[i]);
                        final Uri uri = Uri.fromFile(files[i]);
                        if (!uri.getScheme().equals("content")) {
                            // Extension comes from the URI text, e.g. ".../song.mp3" gives "mp3";
                            // it selects whether a duration or resolution is read below.
                            final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                            mAlFileManagerItems.add(new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(),
                                    files[i].getPath().substring(mPathForHelper.length()+1), extension, files[i].length(), getDuration(extension, files[i]), getVideoResolution(extension, files[i])));
                        }
                    }
                }
                // Reports the shared list itself rather than a copy.
                onGetFileManagerItemsListener.onGetFileManagerItems(mAlFileManagerItems, onItemClick, mCurrentFolder, mCurrentChain, mParentPath, onFragmentDataUpdate, isOpeningDirectoryAfterDownload, fileName, path, mAlDirectoryPathElements);
            }
        }).start();
    }

    /**
     * Takes an absolute path. Each call, including each recursive one for a subfolder, runs on its
     * own new thread and adds file paths to the same images list; each call that lists its folder
     * then invokes the listener, so the listener can fire once per folder and see the list before
     * deeper threads finish.
     */
    public void getPathsForScanning(List<String> images, String path, String whatsapp, FileManagerItem fileItem, int position, CanRenameFileListener listener){
        new Thread(() -> {
            File directory = new File(path);
            File[] files = directory.listFiles();
            mCurrentFolder = getFolderName(path);
            mCurrentChain = getCurrentChain(directory.getPath().substring(mPathForHelper.length()), path);
            mAlDirectoryPathElements = getDirectoryPathElements(directory);
            mParentPath = Environment.getExternalStorageDirectory() + "/" + path;
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()){
                    images.add(files[i].getPath());
                } else {
                    // Recursion by name join, e.g. path "/x/WhatsApp" and child "Media" scans
                    // "/x/WhatsApp/Media" on another thread.
                    getPathsForScanning(images, path + "/" + files[i].getName(), whatsapp, fileItem, position, listener);
                }
            }
            if (listener != null) listener.canRenameFile(images, whatsapp, fileItem, position);// Can rename file in list when it exist
        }).start();
    }

    /**
     * Absolute path; walks the tree on new threads, one per folder, sending a media-scanner
     * broadcast for every regular file found.
     */
    public void scanDataInFolder(Context context,String path) {
        new Thread(() -> {
            File directory = new File(path);
            File[] files = directory.listFiles();
            mCurrentFolder = getFolderName(path);
            mCurrentChain = getCurrentChain(directory.getPath().substring(mPathForHelper.length()), path);
            mAlDirectoryPathElements = getDirectoryPathElements(directory);
            mParentPath = Environment.getExternalStorageDirectory() + "/" + path;
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()){
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Builds a file: URI from the raw path string for the scan request.
                    intent.setData(Uri.parse("file://" + files[i].getPath()));
                    context.sendBroadcast(intent);
                } else {
                    // Each subfolder is handled by a recursive call that starts its own thread, so
                    // scanning order across folders is not fixed.
                    scanDataInFolder(context, path + "/" + files[i].getName());
                }
            }
        }).start();
    }

    /**
     * Only mp4, 3gpp and webm files are probed; the result is the video height as the metadata
     * string, e.g. "720", and null for other types or when the retriever throws on an unreadable
     * file.
     */
    private String getVideoResolution(String extension, File file) {
        switch (extension) {
            case "mp4":
            case "3gpp":
            case "webm":
                try {
                    final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    metadataRetriever.setDataSource(file.getPath());
                    return metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                } catch (RuntimeException ignored) {
                }
                break;
            default:
                return null;
        }
        return null;
    }

    /**
     * Only mp3 and m4a are probed; returns the duration in milliseconds. A missing duration makes
     * parseLong throw NumberFormatException, a RuntimeException, so it ends as 0 like any other
     * failure.
     */
    private long getDuration(String extension, File file) {
        switch (extension) {
            case "mp3":
            case "m4a":
                try {
                    final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    metadataRetriever.setDataSource(file.getPath());
                    return Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (RuntimeException ignored) {
                }
                break;
            default:
                return 0;
        }
        return 0;
    }

    /**
     * Strips ', !, * and ~ from the name and renames the file on disk, e.g. "it's!.mp3" becomes
     * "its.mp3" in the same folder; returns the original File when no such character is present or
     * the rename fails.
     */
    private File removeUnsafeCharacters(File file) {
        String fileName = file.getName();
        if (file.getName().contains("'") || file.getName().contains("!") || file.getName().contains("*") || file.getName().contains("~")) {
            String newFileName = fileName.replace("'", "").replace("!", "").replace("*", "").replace("~", "");
            // The parent part is the full path minus the name, so it keeps its trailing separator
            // before the new name is appended.
            File renamedFile = new File(file.getPath().substring(0, file.getPath().length() - file.getName().length()) + newFileName);
            if (file.renameTo(renamedFile)) return renamedFile;
        }
        return file;
    }

    /**
     * Builds breadcrumbs from the folder up to the root, then reverses and prepends HOME. For
     * root/Download/Music the walk adds MUSIC ("Download/Music") then DOWNLOAD ("Download");
     * reversed and prefixed this gives HOME (""), DOWNLOAD, MUSIC.
     */
    private ArrayList<DirectoryPathElement> getDirectoryPathElements(File directory) {
        String path = "" + Environment.getExternalStorageDirectory();
        // The root itself has an empty relative part and gets an empty breadcrumb list.
        if (!directory.getPath().substring(mPathForHelper.length()).equals("")) {
            getDirectoryPathElement(directory, path);
            Collections.reverse(mAlDirectoryPathElements);
            mAlDirectoryPathElements.add(0, new DirectoryPathElement("HOME" , ""));
            return mAlDirectoryPathElements;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Precondition: the file lies strictly below the root. Adds one element per level, with the
     * name upper-cased and the root-relative path, and climbs parents until the parent path equals
     * the root string.
     */
    private void getDirectoryPathElement(File fileForPathElement, String path) {
        DirectoryPathElement directoryPathElement = new DirectoryPathElement(fileForPathElement.getName().toUpperCase(), fileForPathElement.getPath().substring(mPathForHelper.length() + 1));
        mAlDirectoryPathElements.add(directoryPathElement);
        File newFile = new File(fileForPathElement.getParent());
        if (newFile.getPath().equals(path)) {
            return;
        } else getDirectoryPathElement(newFile, path);
    }


    /**
     * The path is appended directly to the root, so it must start with "/", e.g. "/Download".
     * Counts direct entries, files and folders alike, without recursing; 0 when the folder can't
     * be listed.
     */
    public int getNumberOfFilesInDirectory(String path) {
        File directory = new File(Environment.getExternalStorageDirectory() + path);
        File[] files = directory.listFiles();
        return files == null ? 0 : files.length;
    }

    public ArrayList<FileManagerItem> startSearchFiles(String textToSearch) {
        // Starts two levels above the storage root, e.g. "/storage" for "/storage/emulated/0", so
        // the walk can reach other storage volumes; searchFiles swaps "/storage/emulated" for the
        // root.
        File directory = new File(Environment.getExternalStorageDirectory().getParentFile().getParentFile() + "/");
        searchFiles(directory, textToSearch);
        return mAlFileManagerItems;
    }

    public ArrayList<FileManagerItem> startSearchFilesByName(String name) {
        File directory = new File(Environment.getExternalStorageDirectory().getParentFile().getParentFile() + "/");
        searchFilesByName(directory, name);
        return mAlFileManagerItems;
    }

    public ArrayList<FileManagerItem> startSearchFilesByDate(long time) {
        File directory = new File(Environment.getExternalStorageDirectory().getParentFile().getParentFile() + "/");
        searchFilesByDate(directory, time);
        return mAlFileManagerItems;
    }

    public ArrayList<FileManagerItem> startSearchNewWhatsAppImages(long timeForCheck) {
        // Looks only at files directly in this folder whose modification time falls in the hour
        // before timeForCheck.
        File directory = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images");
        searchFilesByTime(directory, timeForCheck, timeForCheck - DateUtils.HOUR_IN_MILLIS);
        return mAlFileManagerItems;
    }

    public ArrayList<FileManagerItem> startSearchFilesInDownloads(String textToSearch) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        searchFiles(directory, textToSearch);
        return mAlFileManagerItems;
    }

    /**
     * Case-insensitive substring match on names of files and folders, recursing into every folder
     * whether or not it matched.
     */
    private void searchFiles(File pathToSearch, String textToSearch) {
        File fileForSearch;
        // When the walk reaches "/storage/emulated", it continues in the external storage root
        // instead.
        if (pathToSearch.getPath().equals("/storage/emulated")) {
            fileForSearch = Environment.getExternalStorageDirectory();
        } else {
            fileForSearch = pathToSearch;
        }
        File[] files = fileForSearch.listFiles();
        // An empty query or a single space yields nothing; one-character queries are still
        // searched.
        if (textToSearch.equals("") || textToSearch.equals(" ") || textToSearch.length() < 1 || files == null) return;
        for (int i = 0; i < files.length; i++) {
            // Only what lies under the storage root is a result; the folders above it are only walked through.
            boolean underRoot = files[i].getPath().startsWith(mPathForHelper + "/");
            if (!files[i].isDirectory()) {
                if (underRoot && files[i].getName().toLowerCase().contains(textToSearch.toLowerCase())) {
                    final Uri uri = Uri.fromFile(files[i]);
                    final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    final FileManagerItem fileManagerItem = new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), extension, files[i].length(), getDuration(extension, files[i]), getVideoResolution(extension, files[i]));
                    // List.contains relies on FileManagerItem's equals to skip items already
                    // gathered by an earlier call.
                    if (!mAlFileManagerItems.contains(fileManagerItem)) {
                        mAlFileManagerItems.add(fileManagerItem);
                    }
                }
            } else {
                if (underRoot && files[i].getName().toLowerCase().contains(textToSearch.toLowerCase())) {
                    final FileManagerItem fileManagerItem = new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), "folder", 0, 0, null);
                    if (!mAlFileManagerItems.contains(fileManagerItem)) {
                        mAlFileManagerItems.add(fileManagerItem);
                    }
                }
                searchFiles(files[i], textToSearch);
            }
        }
    }

    /**
     * Matches names exactly, ignoring case, e.g. "Photo.JPG" matches "photo.jpg" but not "photo";
     * queries of one character or fewer return nothing, unlike searchFiles.
     */
    private void searchFilesByName(File pathToSearch, String textToSearch) {
        File fileForSearch;
        if (pathToSearch.getPath().equals("/storage/emulated")) {
            fileForSearch = Environment.getExternalStorageDirectory();
        } else {
            fileForSearch = pathToSearch;
        }
        File[] files = fileForSearch.listFiles();
        if (textToSearch.equals("") || textToSearch.equals(" ") || textToSearch.length() <= 1 || files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                if (files[i].getName().toLowerCase().equals(textToSearch.toLowerCase())) {
                    final Uri uri = Uri.fromFile(files[i]);
                    final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    final FileManagerItem fileManagerItem = new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), extension, files[i].length(), getDuration(extension, files[i]), getVideoResolution(extension, files[i]));
                    if (!mAlFileManagerItems.contains(fileManagerItem)) {
                        mAlFileManagerItems.add(fileManagerItem);
                    }
                }
            } else {
                if (files[i].getName().toLowerCase().equals(textToSearch.toLowerCase())) {
                    final FileManagerItem fileManagerItem = new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), "folder", 0, 0, null);
                    if (!mAlFileManagerItems.contains(fileManagerItem)) {
                        mAlFileManagerItems.add(fileManagerItem);
                    }
                }
                searchFilesByName(files[i], textToSearch);
            }
        }
    }

    /**
     * Recursively collects png, jpeg and jpg images last modified on the same day of month and
     * month as timeForSearch but one year earlier, using the default time zone's calendar.
     * Extensions are compared as given, so "JPG" is not matched.
     */
    private void searchFilesByDate(File pathToSearch, Long timeForSearch) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeForSearch);
        // Year, zero-based month and day of timeForSearch; e.g. day 15 of month 2 in year Y
        // matches files from day 15, month 2, year Y - 1.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        File fileForSearch;
        if (pathToSearch.getPath().equals("/storage/emulated")) {
            fileForSearch = Environment.getExternalStorageDirectory();
        } else {
            fileForSearch = pathToSearch;
        }
        File[] files = fileForSearch.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                final String extension = MimeTypeMap.getFileExtensionFromUrl(files[i].getPath());
                if (extension.equals("png") || extension.equals("jpeg") || extension.equals("jpg")) {
                    Calendar calendarForSearchFiles = Calendar.getInstance();
                    calendarForSearchFiles.setTimeInMillis(files[i].lastModified());
                    int yearForSearchFiles = calendarForSearchFiles.get(Calendar.YEAR);
                    int monthForSearchFiles = calendarForSearchFiles.get(Calendar.MONTH);
                    int dateForSearchFiles = calendarForSearchFiles.get(Calendar.DAY_OF_MONTH);
                    if (dateForSearchFiles == date && monthForSearchFiles == month && yearForSearchFiles == year - 1) {
                        // Results carry the extension "none" and no size, duration or resolution.
                        final FileManagerItem fileManagerItem = new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), "none", 0, 0, null);
                        if (!mAlFileManagerItems.contains(fileManagerItem)) {
                            mAlFileManagerItems.add(fileManagerItem);
                        }
                    }
                }
            } else {
                searchFilesByDate(files[i], timeForSearch);
            }
        }
    }

    /**
     * Not recursive; keeps files whose modification time lies strictly between minusTime and
     * timeForCheck, e.g. with T = timeForCheck, the open interval (T - 3600000, T).
     */
    private void searchFilesByTime(File pathToSearch, long timeForCheck, long minusTime) {
        File[] files = pathToSearch.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                if (files[i].lastModified() > minusTime && files[i].lastModified() < timeForCheck) {
                    final FileManagerItem fileManagerItem = new FileManagerItem(files[i].getName(), files[i].lastModified(), files[i].getPath(), files[i].getPath().substring(mPathForHelper.length()+1), "none", 0, 0, null);
                    if (!mAlFileManagerItems.contains(fileManagerItem)) {
                        mAlFileManagerItems.add(fileManagerItem);
                    }
                }
            }
        }
    }


    /**
     * The path must start with a slash, e.g. "/Download/Music" gives "HOME > DOWNLOAD > MUSIC"; an
     * empty name or path means the root and gives null.
     */
    private String getCurrentChain(String path, String name) {
        if (!name.equals("") && !path.equals("")) {
            String chain = "HOME";
            chain += " > " + path.substring(1).replace("/", " > ");
            return chain.toUpperCase();
        } else {
            return null;
        }
    }

    /**
     * Counts characters back from the end until the first "/" and returns that tail:
     * "Download/Music" gives "Music", "Music" gives "Music", a trailing slash gives "", and ""
     * gives null.
     */
    private String getFolderName(String path) {
        if (!path.equals("")) {
            int j = 0;
            for (int i = path.length(); i > 0; i--) {
                if (!path.substring(i - 1, i).equals("/")) {
                    j++;
                } else break;
            }
            return path.substring(path.length() - j);
        } else {
            return null;
        }
    }

    /**
     * content: URIs are resolved through mContext, which only the listing constructor sets; other
     * URIs use their lower-cased extension, so "A.PDF" maps to "application/pdf". The result may
     * be null for unknown types.
     */
    public String getMimeType(final Uri uri) {
        final String mimeType;
        if (uri.getScheme().equals("content")) {
            mimeType = mContext.getContentResolver().getType(uri);
        } else {
            final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList<FileManagerItem> getmAlFileManagerItems() {
        return mAlFileManagerItems;
    }

    /**
     * Runs the document walk from two levels above the storage root on a new thread and hands the
     * result to the listener on that thread.
     */
    public void findDocuments(final OnGetGalleryFilesListener onGetGalleryFilesListener){
        new Thread(() -> {
            File pathToSearch = Environment.getExternalStorageDirectory().getParentFile().getParentFile();
            ArrayList<FileManagerItem> fileManagerItems = findDocuments(pathToSearch);
            onGetGalleryFilesListener.foundedFiles(fileManagerItems);
        }).start();
    }

    /**
     * Returns a fresh list for each call, merging the results of subfolders into it; the shared
     * mAlFileManagerItems is not touched.
     */
    public ArrayList<FileManagerItem> findDocuments(File pathToSearch){
        File fileForSearch;
        if (pathToSearch.getPath().equals("/storage/emulated")) {
            fileForSearch = Environment.getExternalStorageDirectory();
        } else {
            fileForSearch = pathToSearch;
        }
        ArrayList<FileManagerItem> fileManagerItems = new ArrayList<>();
        if (fileForSearch == null || fileForSearch.listFiles() == null || fileForSearch.listFiles().length == 0) return fileManagerItems;
        for (File file : fileForSearch.listFiles()) {
            final Uri uri = Uri.fromFile(file);
            final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (file.isDirectory()) {
                fileManagerItems.addAll(findDocuments(file));
            } else {
                // Substring tests on the extension, so "docm" passes through "doc", and "docx",
                // "xlsx" and "pptx" are already covered by their shorter forms.
                if (extension.contains("pdf") || extension.contains("doc") || extension.contains("docx") ||
                        extension.contains("xls") || extension.contains("xlsx") || extension.contains("txt") ||
                        extension.contains("ppt") || extension.contains("pptx")) {
                    FileManagerItem fileItem = new FileManagerItem(file.getName(), file.lastModified(), file.getPath(), file.getPath().substring(mPathForHelper.length()+1), extension, file.length(), getDuration(extension, file), getVideoResolution(extension, file));
                    fileManagerItems.add(fileItem);
                }
            }
        }
        return fileManagerItems;
    }

    /**
     * Uses a separate helper instance, so this instance's shared list is left as it is.
     */
    public void getDownloadsFolderData(final OnGetGalleryFilesListener onGetGalleryFilesListener){
        new Thread(() -> {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            ArrayList<FileManagerItem> fileManagerItems = new GetDirectoryHelper().getDownloadsFolder(folder);
            onGetGalleryFilesListener.foundedFiles(fileManagerItems);
        }).start();
    }

    /**
     * Lists only files directly in the folder; subfolders are skipped, and an unlistable folder
     * gives an empty list.
     */
    private ArrayList<FileManagerItem> getDownloadsFolder(File path){
        ArrayList<FileManagerItem> fileManagerItems = new ArrayList<>();
        File[] files = path.listFiles();
        if (files == null) return fileManagerItems;
        for (File file : files) {
            if (!file.isDirectory()) {
                final Uri uri = Uri.fromFile(file);
                final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                FileManagerItem fileItem = new FileManagerItem(file.getName(), file.lastModified(), file.getPath(), file.getPath().substring(mPathForHelper.length() + 1), extension, file.length(), getDuration(extension, file), getVideoResolution(extension, file));
                fileManagerItems.add(fileItem);
            }
        }
        return fileManagerItems;
    }

    /**
     * Receives the list built by findDocuments or getDownloadsFolderData, on the background thread
     * that built it.
     */
    public interface OnGetGalleryFilesListener{
        void foundedFiles(ArrayList<FileManagerItem> fileManagers);
    }

    /**
     * Receives a directory listing together with the display data computed for it and the flags
     * passed to the listing constructor.
     */
    public interface OnGetFileManagerItemsListener {
        void onGetFileManagerItems(ArrayList<FileManagerItem> fileManagers, boolean onItemClick, String currentFolder, String currentChain, String parentPath, boolean onFragmentDataUpdate, boolean isOpeningDirectoryAfterDownload, String fileName, String path, ArrayList<DirectoryPathElement> directoryPathElements);
    }

    /**
     * Returns the name recorded for the extraction: the subfolder name, or the first entry's name
     * when extracting straight into Download; "" when the zip is missing or no app can open it
     * after a failure.
     */
    public String unzip(File file, File destinationFolder, Context context) throws IOException {
        int BUFFER = 8192;

        String zipName = "";
        // Extracting into this exact Download path puts entries directly in it; any other
        // destination gets a subfolder named after the zip, e.g. "photos.zip" gives "photos".
        if (destinationFolder.equals(new File("/storage/emulated/0/Download"))) {
            destinationFolder = new File(destinationFolder + "");
            zipName = "";
        } else {
            destinationFolder = new File(destinationFolder + "/" + getZipName(file));
            zipName = destinationFolder.getName();
        }
        if (!destinationFolder.exists())
            destinationFolder.mkdir();
        if (file.exists()) {
            ZipInputStream zin = null;
            // The constructor taking a charset is used only on API 24 and later; CP866 then
            // decodes entry names not flagged as UTF-8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Charset charset = Charset.forName("CP866");
                zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)), charset);
            } else {
                zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            }
            try {
                // Canonical root with a trailing separator, so a sibling such as "/x/photos2"
                // doesn't pass the prefix test for "/x/photos/", e.g. entry "../photos2/a" is
                // dropped.
                final String destinationRoot = destinationFolder.getCanonicalPath() + File.separator;
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File zipEntryFile = new File(destinationFolder, entry.getName());
                    // Skip entries that would be written outside the destination folder
                    if (!zipEntryFile.getCanonicalPath().startsWith(destinationRoot))
                        continue;
                    // In the Download case the first entry kept supplies the name to report.
                    if (zipName.equals("")) zipName = zipEntryFile.getName();
                    // For a file entry the parent folders are created first; a failure throws into
                    // the catch below.
                    File tempDir = entry.isDirectory() ? zipEntryFile : zipEntryFile.getParentFile();
                    if (!tempDir.isDirectory() && !tempDir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                tempDir.getAbsolutePath());
                    }
                    if (entry.isDirectory())
                        continue;

                    // Reading from zin stops at the end of the current entry, and each output file
                    // is closed before the next entry.
                    try (FileOutputStream out = new FileOutputStream(zipEntryFile)) {
                        final byte[] buffer = new byte[BUFFER];
                        int n;
                        while ((n = zin.read(buffer)) != -1) out.write(buffer, 0, n);
                    }
                }
                // The notification is recorded only after every entry has been processed.
                createLocalNotificationAndSaveTargetNameInDB(zipName, context);
            } catch (Exception ex){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uriForFile = FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/zip");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.no_application, Toast.LENGTH_SHORT).show();
                    zipName = "";
                }
            } finally {
                // Closes the archive on success and on failure alike.
                zin.close();
            }
            return zipName;
        }
        // A missing zip still leaves the destination folder created above.
        return "";
    }

    /**
     * Hands zipName, a state constant and 1L to FileLocalNotificationsHelper and takes the DAO
     * from its result, then inserts a ZipLocalNotification for zipName only when getByName finds
     * none.
     */
    private void createLocalNotificationAndSaveTargetNameInDB(String zipName, Context context) {
        FileLocalNotificationsHelper fileLocalNotificationsHelper = new FileLocalNotificationsHelper(context);
        ZipLocalNotificationDao zipLocalNotificationDao = fileLocalNotificationsHelper.saveLocalNotifInDatabaseAndStartAlarm(zipName, Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_UNZIPPED_FILE, 1L).zipLocalNotificationDao();
        ZipLocalNotification zipLocalNotification = zipLocalNotificationDao.getByName(zipName);
        if (zipLocalNotification == null) {
            zipLocalNotification = new ZipLocalNotification(zipName);
            zipLocalNotificationDao.insert(zipLocalNotification);
        }
    }

    /**
     * Drops the last four characters, e.g. "a.zip" gives "a"; a name of four characters or fewer
     * is kept whole. The suffix is not checked.
     */
    private String getZipName(File file) {
        if (file.getName().length() > 4) {
            return file.getName().substring(0, file.getName().length() - 4);
        } else {
            return file.getName();
        }
    }

    /**
     * Called from getPathsForScanning with the collected file paths and the values passed to it.
     */
    public interface CanRenameFileListener {
        void canRenameFile(List<String> pathsArrayList, String wayToFile, FileManagerItem fileItem, int fileItemPosition);
    }
}
