/*
 * Turns a tapped local notification back into an open file. executeFile looks the file up by the
 * name stored in the notification intent. It then routes the first hit by type: to the app's own
 * video, image or PDF viewer, to MsDocumentOpenHelper, to a directory callback, or to an external
 * viewer through the FileProvider. executeFileWithTimeStamp does the same for an unfinished video
 * and passes on the playback position. Both end by clearing the stored file notifications through
 * FileLocalNotificationsHelper, also when the search finds nothing. The two lookup methods let
 * NotificationProcessingHelper find a queued download by its title.
 */
package com.example.savefromNew.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.ImagesActivity;
import com.example.savefromNew.activity.PdfViewerActivity;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.model.DocLocalNotification;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.room.AppDatabase;
import com.example.savefromNew.room.DocLocalNotificationDao;

import java.io.File;
import java.util.ArrayList;

public class LocalNotificationIntentsHelper {

    /**
     * Extra keys under which the PDF branch passes the file name and path to PdfViewerActivity;
     * note that the path key's value differs from the constant's name, so the receiving side must
     * use the same string.
     */
    static final String FILE_NAME = "fileName";
    static final String FILE_PATH = "fileKey";

    /**
     * Set at the start of executeFile and read only by saveDocNameInDB, so saveDocNameInDB depends
     * on executeFile having run first on this instance.
     */
    private AppDatabase mAppDatabase;

    /**
     * Получить position DownloadObject
     *
     * @param fileName            - имя файла
     * @param downloadObjectArray - массив downloadObject
     * @return - position
     */
    public int getDownloadObjectPosition(String fileName, ArrayList<DownloadObject> downloadObjectArray) {
        // Defaults to 0, so a missing name gives the same answer as a match at index 0. The loop
        // does not stop at a match, so with duplicate titles the last one wins. Example: titles
        // [a, b, a] and name a give 2.
        int position = 0;
        for (int i = 0; i < downloadObjectArray.size(); i++) {
            // equals is called on each stored title, so every title must be non-null; a null
            // fileName simply never matches.
            if (downloadObjectArray.get(i).getTitle().equals(fileName)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Получить itemDownloadObject из массива downloadObjectArray
     *
     * @param fileName            - имя файла
     * @param downloadObjectArray - массив downloadObject
     * @return - itemDownloadObject
     */
    public DownloadObject getDownloadObject(String fileName, ArrayList<DownloadObject> downloadObjectArray) {
        // Null when no title matches; as in getDownloadObjectPosition the last duplicate wins, so
        // both methods point at the same element for the same list.
        DownloadObject downloadObject = null;
        for (int i = 0; i < downloadObjectArray.size(); i++) {
            if (downloadObjectArray.get(i).getTitle().equals(fileName)) {
                downloadObject = downloadObjectArray.get(i);
            }
        }
        return downloadObject;
    }

    /**
     * Запустить нужный тип файла
     *
     * @param intent                        - намерение
     * @param context                       - контекст
     * @param onDirectoryExecuteListenerImp - реализация интерфейса
     */
    public void executeFile(Intent intent, Context context, OnDirectoryExecuteListener onDirectoryExecuteListenerImp) {
        // Cached here for saveDocNameInDB, which the PDF and office branches call.
        mAppDatabase = App.getInstance().getAppDatabase();

        // Only the first search hit is used below. A file deleted or renamed since the notification
        // finds nothing, and then nothing is opened.
        ArrayList<FileManagerItem> result =
                new GetDirectoryHelper().startSearchFilesByName(intent.getStringExtra("local_notif_file_name"));
        // The stored notification records are cleared on a miss as well, the same cleanup the
        // method does at its end.
        if (result.isEmpty()) {
            new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
            return;
        }

        FileManagerItemHelper fileManagerItemHelper = new FileManagerItemHelper();
        String type = fileManagerItemHelper.getType(result.get(0));

        if (type.equals("video/*") || type.equals("audio/*")) {
            Intent videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);

            // The player gets the whole result list but starts at index 0, the first hit.
            videoPlayerIntent.putParcelableArrayListExtra("files", result);
            videoPlayerIntent.putExtra("videoPosition", 0);


            // Shared app-wide flag on App, reset before the player starts.
            App.mediaPlayerIsPlaying = false;
            context.startActivity(videoPlayerIntent);

        } else if (type.equals("image/*")) {
            // A missing activity is swallowed silently here, while the fallback branch below shows
            // a toast instead.
            try {
                // ImagesActivity receives a one-element path array and opens at position 0.
                String[] imagePaths = {result.get(0).getPath()};
                Intent intentImages = new Intent(context, ImagesActivity.class);
                intentImages.putExtra("list_uris", imagePaths);
                intentImages.putExtra("position", 0);
                if (context != null) {
                    context.startActivity(intentImages);
                }
            } catch (ActivityNotFoundException ignored) {
            }

        } else if (type.equals("application/pdf")) {
            Intent intentPdf = new Intent(context, PdfViewerActivity.class);
            intentPdf.putExtra(FILE_PATH, result.get(0).getPath());
            intentPdf.putExtra(FILE_NAME, result.get(0).getName());
            if (context != null) {
                context.startActivity(intentPdf);
            }
            // Inserts the name only if it is not stored yet, so repeated opens add no second row.
            saveDocNameInDB(result.get(0).getName());
        } else if (isMicrosoftOfficeFile(result.get(0))) {
            if (context != null) {
                // The constructor does all the work, scheduling the document reminder and opening
                // the file; the object itself is not kept.
                new MsDocumentOpenHelper(context, Uri.parse(result.get(0).getPath()), result.get(0).getName());
            }
            saveDocNameInDB(result.get(0).getName());
        } else if (result.get(0).getExtension().equals("folder")) {
            // The parent directory is made relative by cutting the primary storage prefix.
            // Example: /storage/emulated/0/Download/Music has parent /storage/emulated/0/Download,
            // passed as Download with folder name Music.
            String parentPath = new File(result.get(0).getPath()).getParent().replace("/storage/emulated/0/", "");
            onDirectoryExecuteListenerImp.onDirectoryExecute(parentPath, result.get(0).getName());
        } else {
            // Any other type goes to an external app via ACTION_VIEW with a content uri from the
            // app's FileProvider authority.
            File file = new File(result.get(0).getPath());
            Intent localIntent = new Intent(Intent.ACTION_VIEW,
                    FileProvider.getUriForFile(context,
                            "com.example.savefromNew.provider", file));

            // Without this grant the receiving app could not read the content uri.
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Sets the same uri again together with the type; calling setType alone would clear
            // the data uri set in the constructor.
            localIntent.setDataAndType(FileProvider.getUriForFile(context, "com.example.savefromNew.provider",
                    file),
                    type);

            // Cancels the pending reminder for this file name before the viewer opens.
            new FileLocalNotificationsHelper(context).checkFileInDatabaseAndRemoveAlarm(result.get(0).getName());

            try {
                context.startActivity(localIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_application, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached by every branch, including the folder branch, which opens nothing itself.
        new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
    }

    private void saveDocNameInDB(String docName) {
        DocLocalNotificationDao docLocalNotificationDao = mAppDatabase.docLocalNotificationDao();
        // Inserts only when no row with that name exists, so this path adds at most one row per
        // document name.
        if (docLocalNotificationDao.getByName(docName) == null) {
            docLocalNotificationDao.insert(new DocLocalNotification(docName));
        }
    }

    /**
     * Открытие папки по пути родителя и имени папки
     */
    public interface OnDirectoryExecuteListener {

        /**
         * directory is relative to primary storage; fileName is the folder's own name.
         */
        void onDirectoryExecute(String directory, String fileName);
    }

    /**
     * Продолжить просмотр видео с момента остановки
     *
     * @param intent  - намерение
     * @param context - контекст
     */
    public void executeFileWithTimeStamp(Intent intent, Context context) {
        ArrayList<FileManagerItem> result =
                new GetDirectoryHelper().startSearchFiles(intent.getStringExtra("local_notif_file_name"));
        if (result.isEmpty()) {
            new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
            return;
        }

        // Opens the player at index 0 of the search result, the same as the video branch of
        // executeFile.
        Intent localIntent = new Intent(context, VideoPlayerActivity.class);

        localIntent.putParcelableArrayListExtra("files", result);
        localIntent.putExtra("videoPosition", 0);
        // Resume position carried by the notification; it defaults to 0 when the extra is missing.
        localIntent.putExtra("startTime", intent.getLongExtra("local_notif_time_stamp", 0L));

        App.mediaPlayerIsPlaying = false;
        context.startActivity(localIntent);
        new FileLocalNotificationsHelper(context).clearFileLocalNotificationDB();
    }

    /**
     * Является ли данный файл поддрживаемым microsoft office форматом
     *
     * @param fileManagerItem - класс элемента файлового менеджера
     * @return - true/false
     */
    private boolean isMicrosoftOfficeFile(FileManagerItem fileManagerItem) {
        // True for the listed text, Word, Excel and OpenXML types; the type is looked up again for
        // each comparison. executeFile checks this after the PDF branch, so application/pdf never
        // reaches it.
        return (new FileManagerItemHelper().getType(fileManagerItem).equals("text/*"))
                || (new FileManagerItemHelper().getType(fileManagerItem).equals("text/plain"))
                || (new FileManagerItemHelper().getType(fileManagerItem).equals("application/msword"))
                || (new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.ms-excel"))
                || (new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
                || (new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
                || (new FileManagerItemHelper().getType(fileManagerItem).equals("application/vnd.openxmlformats-officedocument.presentationml.presentation"));
    }
}
