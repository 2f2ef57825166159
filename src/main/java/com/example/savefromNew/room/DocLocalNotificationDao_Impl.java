/*
 * Stores and reads document notification records in the DocLocalNotification table, whose only
 * column, mFileName, is the key. The constructor prepares an insertion adapter, a deletion adapter
 * and a shared delete-all statement once. The three write methods each run inside a transaction on
 * the shared database. getAll and getByName build a new query, map each row to a
 * DocLocalNotification, and release the cursor and statement in finally.
 */
package com.example.savefromNew.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.savefromNew.model.DocLocalNotification;

import java.util.ArrayList;
import java.util.List;

public final class DocLocalNotificationDao_Impl implements DocLocalNotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDocLocalNotification;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDocLocalNotification;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DocLocalNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocLocalNotification = new EntityInsertionAdapter<DocLocalNotification>(__db) {
      @Override
      public String createQuery() {
        // Inserting a file name that is already stored violates the primary key, so the insert
        // throws and the enclosing transaction is ended without success.
        return "INSERT OR ABORT INTO `DocLocalNotification`(`mFileName`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocLocalNotification value) {
        // A null file name is bound as NULL, which the NOT NULL key column rejects, so the insert
        // fails.
        if (value.getFileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileName());
        }
      }
    };
    this.__deletionAdapterOfDocLocalNotification = new EntityDeletionOrUpdateAdapter<DocLocalNotification>(__db) {
      @Override
      public String createQuery() {
        // The row is found by file name, which is the whole record, so a matching name removes it.
        return "DELETE FROM `DocLocalNotification` WHERE `mFileName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocLocalNotification value) {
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
        final String _query = "DELETE FROM DocLocalNotification";
        return _query;
      }
    };
  }

  @Override
  public void insert(DocLocalNotification notification) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocLocalNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DocLocalNotification notification) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocLocalNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and released in finally, so later
    // deleteAll calls can reuse it even if this one throws.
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
  public List<DocLocalNotification> getAll() {
    final String _sql = "SELECT * FROM DocLocalNotification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("mFileName");
      // The list is sized from the row count, and an empty table gives an empty list, never null.
      final List<DocLocalNotification> _result = new ArrayList<DocLocalNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocLocalNotification _item;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item = new DocLocalNotification(_tmpFileName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DocLocalNotification getByName(String fileName) {
    final String _sql = "SELECT * FROM DocLocalNotification WHERE mFileName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds as NULL, and mFileName = NULL is never true in SQL, so a null argument
    // always returns null.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("mFileName");
      final DocLocalNotification _result;
      // The file name is the primary key, so at most one row matches; with no match, the method
      // returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _result = new DocLocalNotification(_tmpFileName);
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
