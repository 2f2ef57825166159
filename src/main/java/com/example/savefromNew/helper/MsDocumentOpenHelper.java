package com.example.savefromNew.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.FileManagerItem;
import com.example.savefromNew.room.AppDatabase;

import java.io.File;

public class MsDocumentOpenHelper {

    /**
     * Schedules the document reminder, then opens the document in an app that can show it. The uri
     * is a file uri or a plain path.
     */
    public MsDocumentOpenHelper(Context context, Uri file, String fileName) {
        createDocLocalNotification(fileName, context);
        openDocument(file, fileName, context);
    }

    private void createDocLocalNotification(String fileName, Context context) {
        AppDatabase appDatabase = App.getInstance().getAppDatabase();
        if (appDatabase.docLocalNotificationDao().getByName(fileName) == null) {
            // The document state code that getMessage and processingIntentToContinueWork expect.
            new FileLocalNotificationsHelper(context).saveLocalNotifInDatabaseAndStartAlarm(fileName, Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT, 1L);
        }
    }

    private void openDocument(Uri file, String fileName, Context context) {
        // The receiving app gets a content uri through the FileProvider and the grant to read it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.example.savefromNew.provider",
                new File(file.getPath())), new FileManagerItemHelper().getType(new FileManagerItem(fileName)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_application, Toast.LENGTH_SHORT).show();
        }
    }
}
