/*
 * Classifies files by extension or download label (icon, MIME type, group number, yes/no checks)
 * and lists the device's videos, audio and images from the media store. The three scans query one
 * media table each and turn every cursor row into a FileManagerItem. Each item's relative path is
 * cut from its absolute path using the storage root saved at construction. Rows go into a HashSet,
 * so items equal under FileManagerItem's own equals and hashCode collapse before being copied into
 * an ArrayList. The preview setter relies on getType, and isAudio for downloads relies on
 * getFormat; the other lookups share no state.
 */
package com.example.savefromNew.helper;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.savefromNew.R;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.FileManagerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FileManagerItemHelper {

    /**
     * External storage root as text; the scans skip its length plus one, for the separator, to
     * turn each absolute DATA path into a relative one.
     */
    private String mPathForHelper;

    public FileManagerItemHelper() {
        // Concatenating with an empty string turns the File into its path text through toString.
        mPathForHelper = "" + Environment.getExternalStorageDirectory();
    }

    /**
     * Maps an upper-case download label to a dot-prefixed suffix, for example "WEBM" gives ".webm"
     * and "3GP" gives ".3gpp"; any other label, lower-case ones included, leaves the result null.
     */
    public String getFormat(DownloadObject item) {
        String format = null;
        switch (item.getName()) {
            case "MP4":
                format = ".mp4";
                break;
            case "WEBM":
                format = ".webm";
                break;
            case "MP3":
                format = ".mp3";
                break;
            case "3GP":
                format = ".3gpp";
                break;
            case "JPG":
                format = ".jpg";
        }
        return format;
    }

    /**
     * Only the labels MP4, WEBM and 3GP count, so MP3 and JPG give false.
     */
    public boolean isVideo(DownloadObject downloadObject) {
        return (downloadObject.getName().equals("MP4") ||
                downloadObject.getName().equals("WEBM") ||
                downloadObject.getName().equals("3GP"));
    }

    /**
     * Compares lower-case extensions without a dot; "3gpp" is not in this set although getIcon and
     * getType treat it as video.
     */
    public boolean isVideo(String name) {
        return (name.equals("mp4") || name.equals("webm") || name.equals("3gp"));
    }

    /**
     * Same six extensions as the audio groups in getIcon, getType and getGalleryTabType;
     * comparison is case-sensitive, so "MP3" gives false.
     */
    public boolean isAudio(String name) {
        return (name.equals("mp3") || name.equals("m4a") || name.equals("mpeg") || name.equals("ogg") || name.equals("mid") || name.equals("midi"));
    }

    /**
     * Expects a lower-case extension without a dot and returns a drawable id; "folder" is a
     * special key, and anything unlisted, such as "jpeg" or "txt", falls to the generic icon.
     */
    public int getIcon(String extension) {

        switch (extension) {

            case "mp3":
            case "m4a":
            case "mpeg":
            case "ogg":
            case "mid":
            case "midi":

                return R.drawable.ic_audio;
            case "mp4":
            case "webm":
            case "3gpp":
            case "3gp":
                return R.drawable.ic_video;
            case "jpg":
            case "png":
                return R.drawable.ic_image;
            case "pdf":
                return R.drawable.ic_pdf;
            case "xls":
            case "xlsx":
                return R.drawable.ic_excel;
            case "doc":
            case "docx":
                return R.drawable.ic_text;
            case "ppt":
            case "pptx":
            case "pps":
            case "ppa":
            case "pot":
                return R.drawable.ic_powerpoint;
            case "zip":
            case "rar":
                return R.drawable.ic_zip;
            case "folder":
                return R.drawable.ic_folder;
            default:
                return R.drawable.ic_other_files;
        }

    }

    /**
     * Picks the row at position, classifies it with getType and only shows a thumbnail for video
     * or image rows, hiding both overlay views otherwise. Video rows are narrowed to 44 dp and
     * show the extra video marker. Glide loads videos from the path string and images from a File,
     * both center-cropped.
     */
    public void setPreviewForVideoAndPictures(
            ImageView pImage,
            ArrayList<FileManagerItem> arr, int position,
            ImageView outsideRoundedImage,
            ImageView pImageVideo, Context pContext) {
        if (getType(arr.get(position)).equals("video/*") || getType(arr.get(position)).equals("image/*")) {
            outsideRoundedImage.setVisibility(View.VISIBLE);
            if (getType(arr.get(position)).equals("video/*")) {
                pImage.getLayoutParams().width = getPix(pContext);
                pImage.requestLayout();
                pImageVideo.setVisibility(View.VISIBLE);
                Glide.with(pContext).load(
                        arr.get(position).getPath())
                        .centerCrop()
                        .into(pImage);
            } else {
                Glide.with(pContext).load(
                        new File(arr.get(position).getPath()))
                        .centerCrop()
                        .into(pImage);
            }
        } else {
            outsideRoundedImage.setVisibility(View.GONE);
            pImageVideo.setVisibility(View.GONE);
        }

    }

    /**
     * Converts 44 dp to pixels with the screen density, truncating the fraction in the cast:
     * density 2.0 gives 88, and 2.625 gives 115.5, which becomes 115.
     */
    private int getPix(Context pContext) {
        Resources r = pContext.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * True only for the MP3 label. For a label getFormat does not map, it returns null there, and
     * calling equals on that null throws a NullPointerException.
     */
    public boolean isAudio(DownloadObject downloadObject) {
        return getFormat(downloadObject).equals(".mp3");
    }

    public String getType(FileManagerItem pItem) {
        switch (pItem.getExtension()) {
            case "mp3":
            case "m4a":
            case "mpeg":
            case "ogg":
            case "mid":
            case "midi":
                return "audio/*";
            case "mp4":
            case "webm":
            case "3gpp":
            case "3gp":
                return "video/*";
            case "jpg":
            case "jpeg":
            case "png":
                return "image/*";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "txt":
                return "text/plain";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "pot":
            case "ppa":
            case "pps":
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "rar":
                return "application/rar";
            case "zip":
                return "application/zip";
            default:
                return "application/*";

        }
    }

    /**
     * The nine Word, Excel and PowerPoint extensions; isDocumentFile below adds pdf and txt to the
     * same list.
     */
    public boolean isMsOfficeFile(FileManagerItem pClickedItem) {
        return (pClickedItem.getExtension().equals("doc") ||
                pClickedItem.getExtension().equals("docx") ||
                pClickedItem.getExtension().equals("xls") ||
                pClickedItem.getExtension().equals("xlsx") ||
                pClickedItem.getExtension().equals("ppt") ||
                pClickedItem.getExtension().equals("pptx") ||
                pClickedItem.getExtension().equals("pot") ||
                pClickedItem.getExtension().equals("ppa") ||
                pClickedItem.getExtension().equals("pps"));
    }

    public boolean isDocumentFile(FileManagerItem pClickedItem) {
        return (pClickedItem.getExtension().equals("doc") ||
                pClickedItem.getExtension().equals("docx") ||
                pClickedItem.getExtension().equals("xls") ||
                pClickedItem.getExtension().equals("xlsx") ||
                pClickedItem.getExtension().equals("ppt") ||
                pClickedItem.getExtension().equals("pptx") ||
                pClickedItem.getExtension().equals("pot") ||
                pClickedItem.getExtension().equals("ppa") ||
                pClickedItem.getExtension().equals("pps") ||
                pClickedItem.getExtension().equals("pdf") ||
                pClickedItem.getExtension().equals("txt"));
    }

    /**
     * Returns a group number: 1 for audio, 2 for images, 3 for Word, Excel, pdf and txt, 4 for rar
     * and zip, and 0 for everything else. Video and PowerPoint extensions therefore also get 0.
     */
    public int getGalleryTabType(String pExtension) {
        int to_return;
        switch (pExtension) {
            case "mp3":
            case "m4a":
            case "mpeg":
            case "ogg":
            case "mid":
            case "midi":
                to_return = 1;
                break;
            case "jpeg":
            case "png":
            case "jpg":
                to_return = 2;
                break;
            case "doc":
            case "docx":
            case "xlsx":
            case "xls":
            case "pdf":
            case "txt":
                to_return = 3;
                break;
            case "rar":
            case "zip":
                to_return = 4;
                break;
            default:
                to_return = 0;
                break;
        }
        return to_return;
    }

    /**
     * False only for the seven listed extensions, so any non-audio extension such as "pdf" also
     * returns true; mid and midi sit in the list alongside the lossless formats.
     */
    public boolean isNotLosslessAudio(String pExtension) {
        return !(pExtension.equals("flac") ||
                pExtension.equals("ape") ||
                pExtension.equals("wv") ||
                pExtension.equals("tta") ||
                pExtension.equals("midi") ||
                pExtension.equals("tak") ||
                pExtension.equals("mid"));
    }

    /**
     * Includes "tar", which getIcon and getType do not map and so send to their default branches.
     */
    public boolean isArchive(String pExtension) {
        return pExtension.equals("rar") ||
                pExtension.equals("tar") ||
                pExtension.equals("zip");
    }

    public boolean isImage(String pExtention) {
        return pExtention.equals("png") ||
                pExtention.equals("jpg") ||
                pExtention.equals("jpeg");
    }

    public boolean isPdf(String pExtention) {
        return pExtention.equals("pdf");
    }

    /**
     * Takes epoch milliseconds, as the scans produce from DATE_MODIFIED, and formats them with
     * Android's DateFormat using the pattern held in Constants.
     */
    public String getDate(long pDate) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(pDate);
        return DateFormat.format(Constants.ARGS_KEY_DATE_FORMAT, cal).toString();
    }

    /**
     * For content URIs the content resolver reports the type. For other URIs the extension is
     * taken from the URI text and lower-cased before lookup, so a path ending in ".MP4" is looked
     * up as "mp4". Either branch can return null when the type is unknown.
     */
    public String getMimeType(Uri uri, Context pContext) {
        String to_return;
        if (uri.getScheme().equals("content")) {
            to_return = pContext.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            to_return = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return to_return;
    }

    /**
     * Scans the external video table. DATE_MODIFIED is stored in seconds and multiplied by 1000,
     * the extension is the MIME subtype, duration is passed as 0, and the last argument is the
     * MIME major type, "video".
     */
    public ArrayList<FileManagerItem> getVideos(Context pContext) {

        String extension;
        HashSet<FileManagerItem> scannedFilesHashSet = new HashSet<>();
        // Column order here does not matter, since every value is looked up by name with
        // getColumnIndexOrThrow.
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,};
        Cursor cursor = pContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            if (cursor == null) {
                return new ArrayList<>();
            }
            // On an empty cursor moveToFirst returns false, and the first getString below throws
            // into the catch, which closes the cursor, so an empty list comes back.
            cursor.moveToFirst();
            while (true) {
                // Takes the part after the slash, so "video/mp4" gives "mp4"; a MIME value without
                // a slash throws an index exception that the catch below handles.
                extension = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)).split("/")[1];
                // Matroska videos are listed as webm
                if (extension.equals("x-matroska")) {
                    extension = "webm";
                }
                scannedFilesHashSet.add(new FileManagerItem(

                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                        TimeUnit.SECONDS.toMillis(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED))),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                        // path relative to the external storage root
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).substring(mPathForHelper.length() + 1),
                        extension,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                        0,
                        "",
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)).split("/")[0]));

                // The loop ends once moveToNext reports there is no row after the current one.
                if (!cursor.moveToNext()) break;
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure ends the scan early, for example a null column, or a path shorter than
            // the storage root that makes substring throw. Rows added before it stay in the set
            // and are still returned.
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }
        // Order follows HashSet iteration, not the order the media store returned.
        return new ArrayList<>(scannedFilesHashSet);

    }

    /**
     * Follows the same cursor pattern as getVideos, but also reads DURATION into the seventh
     * argument and derives the extension through getExtension.
     */
    public ArrayList<FileManagerItem> getAudios(Context pContext) {
        HashSet<FileManagerItem> scannedFilesHashSet = new HashSet<>();
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = pContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            if (cursor == null) {
                return new ArrayList<>();
            }
            cursor.moveToFirst();
            while (true) {
                scannedFilesHashSet.add(new FileManagerItem(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                        TimeUnit.SECONDS.toMillis(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED))),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).substring(mPathForHelper.length() + 1),
                        getExtension(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                        "",
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)).split("/")[0]));
                if (!cursor.moveToNext()) break;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }
        return new ArrayList<>(scannedFilesHashSet);
    }

    /**
     * "audio/mp4" is turned into "m4a" because its subtype "mp4" would make isVideo and getType
     * treat the track as video. Any other type keeps its subtype, so "audio/mpeg" becomes "mpeg",
     * which the audio checks recognise.
     */
    private String getExtension(String pMime_type) {
        if (pMime_type.equals("audio/mp4")) {
            return "m4a";
        }
        return pMime_type.split("/")[1];
    }

    /**
     * Same scan over the image table, but it uses the eight-argument constructor without a major
     * type. The extension is the subtype, so "image/jpeg" gives "jpeg" and "image/png" gives
     * "png".
     */
    public ArrayList<FileManagerItem> getImages(Context pContext) {
        HashSet<FileManagerItem> scannedFilesHashSet = new HashSet<>();
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
        };
        Cursor cursor = pContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            if (cursor == null) {
                return new ArrayList<>();
            }
            cursor.moveToFirst();
            while (true) {
                scannedFilesHashSet.add(new FileManagerItem(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                        TimeUnit.SECONDS.toMillis(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED))),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).substring(mPathForHelper.length() + 1),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)).split("/")[1],
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                        0,
                        ""));
                if (!cursor.moveToNext()) break;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }

        return new ArrayList<>(scannedFilesHashSet);
    }

    /**
     * Builds the copy or move dialog title. It picks Russian text when the default locale's string
     * contains "ru", as in "ru_RU". Names longer than 9 (Russian copy), 8 (Russian move) or 12
     * (English) characters are cut and get "...". For example, an English copy of
     * "holiday_video.mp4" gives "Copy «holiday_vide...» to".
     */
    public String getTitleForCurrentMode(boolean pIsCopy, FileManagerItem pSelectedFile) {
        String dialogTitle;
        if (pIsCopy) {
            if (Locale.getDefault().toString().contains("ru")) {
                dialogTitle = "Копировать «" + (pSelectedFile.getName().length() > 9 ? pSelectedFile.getName().substring(0, 9) + "..." + "»" : pSelectedFile.getName() + "»");
            } else {
                dialogTitle = "Copy «" + (pSelectedFile.getName().length() > 12 ? pSelectedFile.getName().substring(0, 12) + "..." : pSelectedFile.getName()) + "» to";
            }
        } else {
            if (Locale.getDefault().toString().contains("ru")) {
                dialogTitle = "Переместить «" + (pSelectedFile.getName().length() > 8 ? pSelectedFile.getName().substring(0, 8) + "..." + "»" : pSelectedFile.getName() + "»");
            } else {
                dialogTitle = "Move «" + (pSelectedFile.getName().length() > 12 ? pSelectedFile.getName().substring(0, 12) + "..." : pSelectedFile.getName()) + "» to";
            }
        }
        return dialogTitle;
    }

    /**
     * Scans the whole list and overwrites on each title match, so the last match wins. It returns
     * null for a null or empty list, or when no title matches.
     */
    public DownloadObject getDownloadObject(
            ArrayList<DownloadObject> pDownloadObjectsList,
            String title) {
        DownloadObject downloadObject = null;
        if (pDownloadObjectsList != null && pDownloadObjectsList.size() > 0) {
            for (int i = 0; i < pDownloadObjectsList.size(); i++) {
                if (pDownloadObjectsList.get(i).getTitle().equals(title)) {
                    downloadObject = pDownloadObjectsList.get(i);
                }
            }
        }
        return downloadObject;
    }

    /**
     * Compares references with ==, not equals, and returns the last index holding that exact
     * object, or -1 if none does; a null list throws.
     */
    public int getObjectPosition(ArrayList<DownloadObject> pDownloadObjectsList, DownloadObject thisDownloadObject) {

        int position = -1;
        for (int i = 0; i < pDownloadObjectsList.size(); i++) {
            if (pDownloadObjectsList.get(i) == thisDownloadObject) {
                position = i;
            }
        }
        return position;

    }

    /**
     * Checks the extension against the video, audio, archive, pdf and image sets through a fresh
     * helper, so Office documents and txt give false. None of these checks read the stored storage
     * path.
     */
    public boolean isFileToOpen(FileManagerItem pClickedItem) {
        FileManagerItemHelper helper = new FileManagerItemHelper();
        return (helper.isVideo(pClickedItem.getExtension()) ||
                helper.isAudio(pClickedItem.getExtension()) ||
                helper.isArchive(pClickedItem.getExtension()) ||
                helper.isPdf(pClickedItem.getExtension()) ||
                helper.isImage(pClickedItem.getExtension()));
    }
}
