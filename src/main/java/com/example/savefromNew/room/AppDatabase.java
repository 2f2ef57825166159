/*
 * Declares the Room database with five DAO accessors; AppDatabase_Impl supplies the concrete
 * subclass that builds the schema and each DAO.
 */
package com.example.savefromNew.room;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadObjectDao downloadObjectDao();

    public abstract FileLocalNotificationDao fileLocalNotificationDao();

    public abstract DocLocalNotificationDao docLocalNotificationDao();

    public abstract ZipLocalNotificationDao zipLocalNotificationDao();

    public abstract BrowserHistoryDao browserHistoryDao();

}
