/*
 * Keeps one database row per file name for scheduled file reminders and pairs each row with an
 * alarm handled by LocalNotificationsHelper. Saving inserts a row and schedules its alarm;
 * removing and clearing cancel the alarms before deleting the rows.
 */
package com.example.savefromNew.helper;

import android.content.Context;

import com.example.savefromNew.App;
import com.example.savefromNew.model.FileLocalNotification;
import com.example.savefromNew.room.AppDatabase;
import com.example.savefromNew.room.FileLocalNotificationDao;

import java.util.List;
import java.util.Random;

public class FileLocalNotificationsHelper {
    private Context mContext;

    private AppDatabase mAppDatabase;

    public FileLocalNotificationsHelper(Context context) {
        mContext = context;

        mAppDatabase = App.getInstance().getAppDatabase();
    }

    /**
     * Only the first call for a given name inserts a row and schedules an alarm; a null name or
     * one already stored changes nothing. The random request code is stored with the row and
     * identifies the alarm. Returns the database either way.
     */
    public AppDatabase saveLocalNotifInDatabaseAndStartAlarm(String fileName, int notifState, long timeStamp) {
        FileLocalNotificationDao fileLocalNotificationDao = mAppDatabase.fileLocalNotificationDao();

        if (fileName != null && fileLocalNotificationDao.getByName(fileName) == null) {
            int requestCode = new Random().nextInt();
            fileLocalNotificationDao.insert(new FileLocalNotification(fileName, notifState, requestCode, timeStamp));

            LocalNotificationsHelper localNotificationsHelper = new LocalNotificationsHelper(mContext, requestCode);

            localNotificationsHelper.createAlarm(notifState, fileName, timeStamp);
        }
        return mAppDatabase;
    }

    /**
     * Cancels the alarm through a helper built from the row's id, then deletes the row; an unknown
     * name does nothing.
     */
    public void checkFileInDatabaseAndRemoveAlarm(String fileName) {
        FileLocalNotificationDao fileLocalNotificationDao = mAppDatabase.fileLocalNotificationDao();

        FileLocalNotification fileLocalNotification = fileLocalNotificationDao.getByName(fileName);

        if (fileLocalNotification != null) {
            LocalNotificationsHelper localNotificationsHelper = new LocalNotificationsHelper(mContext, fileLocalNotification.getId());
            localNotificationsHelper.removeAlarm();

            fileLocalNotificationDao.delete(fileLocalNotification);
        }
    }

    /**
     * Cancels each stored row's alarm first, because deleteAll removes the ids needed to reach
     * those alarms.
     */
    public void clearFileLocalNotificationDB() {
        FileLocalNotificationDao fileLocalNotificationDao = mAppDatabase.fileLocalNotificationDao();

        List<FileLocalNotification> fileLocalNotifications = fileLocalNotificationDao.getAll();
        if (fileLocalNotifications != null) {
            for (int i = 0; i < fileLocalNotifications.size(); i++) {
                LocalNotificationsHelper localNotificationsHelper = new LocalNotificationsHelper(mContext, fileLocalNotifications.get(i).getId());
                localNotificationsHelper.removeAlarm();
            }
        }

        fileLocalNotificationDao.deleteAll();
    }
}
