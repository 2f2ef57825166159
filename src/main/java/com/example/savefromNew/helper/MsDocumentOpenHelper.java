package com.example.savefromNew.helper;

import android.content.Context;
import android.net.Uri;

import com.example.savefromNew.App;
import com.example.savefromNew.room.AppDatabase;

public class MsDocumentOpenHelper {

    /**
     * The uri argument is not read here. The constructor only schedules the document reminder.
     */
    public MsDocumentOpenHelper(Context context, Uri file, String fileName) {
        createDocLocalNotification(fileName, context);
    }

    private void createDocLocalNotification(String fileName, Context context) {
        AppDatabase appDatabase = App.getInstance().getAppDatabase();
        if (appDatabase.docLocalNotificationDao().getByName(fileName) == null) {
            // 673722 is the document state code that getMessage and processingIntentToContinueWork
            // expect.
            new FileLocalNotificationsHelper(context).saveLocalNotifInDatabaseAndStartAlarm(fileName, 673722, 1L);
        }
    }
}
