// Stand-in for PRDownloader (not served by the registry): records of unfinished requests in a SQLite table
// of the app's database dir, so a paused download can be continued after the process has ended.
package com.prdownloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDbHelper {

    private static final String DATABASE = "prdownloader.db";
    private static final String TABLE = "downloads";
    private static final String ID = "id";
    private static final String URL = "url";
    private static final String DIR_PATH = "dir_path";
    private static final String FILE_NAME = "file_name";
    private static final String DOWNLOADED_BYTES = "downloaded_bytes";

    private static OpenHelper openHelper;

    private final OpenHelper helper;

    public AppDbHelper(Context context) {
        synchronized (AppDbHelper.class) {
            if (openHelper == null) openHelper = new OpenHelper(context.getApplicationContext());
            helper = openHelper;
        }
    }

    /** The record of the request with this id, or null when there is none. */
    public DownloadModel find(int id) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{URL, DIR_PATH, FILE_NAME, DOWNLOADED_BYTES},
                ID + " = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            return new DownloadModel(id, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
        }
    }

    public void save(DownloadModel model) {
        ContentValues values = new ContentValues();
        values.put(ID, model.getId());
        values.put(URL, model.getUrl());
        values.put(DIR_PATH, model.getDirPath());
        values.put(FILE_NAME, model.getFileName());
        values.put(DOWNLOADED_BYTES, model.getDownloadedBytes());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(int id) {
        helper.getWritableDatabase().delete(TABLE, ID + " = ?", new String[]{String.valueOf(id)});
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY, " + URL + " TEXT, "
                    + DIR_PATH + " TEXT, " + FILE_NAME + " TEXT, " + DOWNLOADED_BYTES + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
