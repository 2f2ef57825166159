/*
 * Carries out those operations on the FileLocalNotification table through a RoomDatabase. The
 * constructor prepares three things: an insert adapter for four columns, a delete adapter keyed on
 * mFileName, and a shared statement that empties the table. The write methods wrap these in
 * transactions. The two readers run pooled queries and turn each row into a FileLocalNotification
 * through its four-argument constructor, closing the cursor and releasing the query in finally.
 */
package com.example.savefromNew.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.savefromNew.model.FileLocalNotification;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileLocalNotificationDao_Impl implements FileLocalNotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFileLocalNotification;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFileLocalNotification;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FileLocalNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileLocalNotification = new EntityInsertionAdapter<FileLocalNotification>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind positions: 1 is the file name, 2 the state, 3 the id
        // and 4 the stop time. OR ABORT turns a second row with the same mFileName into an
        // exception.
        return "INSERT OR ABORT INTO `FileLocalNotification`(`mFileName`,`mState`,`mId`,`mStopTimeInMillis`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileLocalNotification value) {
        // Only the file name can be null; the other three values are primitives and are bound
        // directly.
        if (value.getFileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileName());
        }
        stmt.bindLong(2, value.getState());
        stmt.bindLong(3, value.getId());
        stmt.bindLong(4, value.getStopTimeInMillis());
      }
    };
    // Rows are deleted by mFileName alone, so the state, id and stop time of the passed object do
    // not matter.
    this.__deletionAdapterOfFileLocalNotification = new EntityDeletionOrUpdateAdapter<FileLocalNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileLocalNotification` WHERE `mFileName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileLocalNotification value) {
        // A null file name binds NULL, and mFileName = NULL matches no row, so such a delete
        // removes nothing.
        if (value.getFileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileName());
        }
      }
    };
    // This statement has no arguments, so one compiled copy can be reused across deleteAll calls
    // through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FileLocalNotification";
        return _query;
      }
    };
  }

  @Override
  public void insert(FileLocalNotification notification) {
    // If insert throws, the transaction is never marked successful and endTransaction rolls it
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileLocalNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FileLocalNotification notification) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFileLocalNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded; on an empty table the statement simply deletes
      // zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FileLocalNotification> getAll() {
    final String _sql = "SELECT * FROM FileLocalNotification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("mFileName");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("mState");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("mId");
      final int _cursorIndexOfStopTimeInMillis = _cursor.getColumnIndexOrThrow("mStopTimeInMillis");
      // The list is pre-sized to the row count, and an empty table gives an empty list.
      final List<FileLocalNotification> _result = new ArrayList<FileLocalNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileLocalNotification _item;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final long _tmpStopTimeInMillis;
        // The stop time is read as a long, matching the 64-bit value bound on insert.
        _tmpStopTimeInMillis = _cursor.getLong(_cursorIndexOfStopTimeInMillis);
        _item = new FileLocalNotification(_tmpFileName,_tmpState,_tmpId,_tmpStopTimeInMillis);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileLocalNotification getByName(String fileName) {
    // Exact equality on mFileName, with the name bound to the one placeholder.
    final String _sql = "SELECT * FROM FileLocalNotification WHERE mFileName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which equals no row, so the result is then null.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("mFileName");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("mState");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("mId");
      final int _cursorIndexOfStopTimeInMillis = _cursor.getColumnIndexOrThrow("mStopTimeInMillis");
      final FileLocalNotification _result;
      // Reads only the first row; with no match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final long _tmpStopTimeInMillis;
        _tmpStopTimeInMillis = _cursor.getLong(_cursorIndexOfStopTimeInMillis);
        _result = new FileLocalNotification(_tmpFileName,_tmpState,_tmpId,_tmpStopTimeInMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
