/*
 * Carries out those operations on the single-column ZipLocalNotification table, where mFileName is
 * both the only data and the key used for deletes. The constructor prepares an insert adapter, a
 * delete adapter and a reusable delete-all statement. insert, delete and deleteAll each run in
 * their own transaction. getAll and getByName run pooled queries and wrap each file name in a
 * ZipLocalNotification, closing the cursor and releasing the query in finally.
 */
package com.example.savefromNew.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.savefromNew.model.ZipLocalNotification;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZipLocalNotificationDao_Impl implements ZipLocalNotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfZipLocalNotification;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfZipLocalNotification;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ZipLocalNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZipLocalNotification = new EntityInsertionAdapter<ZipLocalNotification>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes inserting a file name that is already stored fail with an exception
        // inside the insert transaction.
        return "INSERT OR ABORT INTO `ZipLocalNotification`(`mFileName`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZipLocalNotification value) {
        // A null name is stored as SQL NULL, because bindString rejects null.
        if (value.getFileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileName());
        }
      }
    };
    this.__deletionAdapterOfZipLocalNotification = new EntityDeletionOrUpdateAdapter<ZipLocalNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ZipLocalNotification` WHERE `mFileName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZipLocalNotification value) {
        // With a null name the WHERE clause compares to NULL and deletes nothing.
        if (value.getFileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ZipLocalNotification";
        return _query;
      }
    };
  }

  @Override
  public void insert(ZipLocalNotification notification) {
    // The insert rolls back on failure, because setTransactionSuccessful is skipped when the
    // adapter throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfZipLocalNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ZipLocalNotification notification) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfZipLocalNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquire and release bracket the transaction, so the shared statement is returned whether or
    // not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ZipLocalNotification> getAll() {
    final String _sql = "SELECT * FROM ZipLocalNotification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("mFileName");
      // Each row yields one object holding just its file name; a table with no rows gives an empty
      // list.
      final List<ZipLocalNotification> _result = new ArrayList<ZipLocalNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ZipLocalNotification _item;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item = new ZipLocalNotification(_tmpFileName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ZipLocalNotification getByName(String fileName) {
    final String _sql = "SELECT * FROM ZipLocalNotification WHERE mFileName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds NULL, which matches no row, so the call then returns null.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("mFileName");
      final ZipLocalNotification _result;
      // Only the first match is used, and no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _result = new ZipLocalNotification(_tmpFileName);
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
