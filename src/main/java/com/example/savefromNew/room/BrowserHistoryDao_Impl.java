/*
 * Stores and reads browser history rows in the BrowserHistoryModel table, keyed by URL. The
 * constructor prepares an insertion adapter, a deletion adapter and a shared delete-all statement
 * once. insert, delete and deleteAll each run inside a transaction on the shared database. getAll
 * and getByUrl build a new query, map each cursor row to a BrowserHistoryModel, and release the
 * cursor and statement in finally.
 */
package com.example.savefromNew.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.savefromNew.model.BrowserHistoryModel;

import java.util.ArrayList;
import java.util.List;

public final class BrowserHistoryDao_Impl implements BrowserHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBrowserHistoryModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBrowserHistoryModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BrowserHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBrowserHistoryModel = new EntityInsertionAdapter<BrowserHistoryModel>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting a URL that is already stored violates the mUrl primary key and
        // the insert throws. The transaction in insert then ends without being marked successful,
        // so nothing is kept.
        return "INSERT OR ABORT INTO `BrowserHistoryModel`(`mName`,`mUrl`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrowserHistoryModel value) {
        // Nulls are bound explicitly. A null URL reaches the NOT NULL mUrl column, so the insert
        // fails.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
      }
    };
    this.__deletionAdapterOfBrowserHistoryModel = new EntityDeletionOrUpdateAdapter<BrowserHistoryModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by mUrl only, so deleting an item with the same URL but a different
        // name still removes the stored row.
        return "DELETE FROM `BrowserHistoryModel` WHERE `mUrl` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrowserHistoryModel value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BrowserHistoryModel";
        return _query;
      }
    };
  }

  @Override
  public void insert(BrowserHistoryModel historyItem) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrowserHistoryModel.insert(historyItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BrowserHistoryModel historyItem) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBrowserHistoryModel.handle(historyItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and released in finally, so later calls
    // can reuse it even when the delete throws.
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
  public List<BrowserHistoryModel> getAll() {
    final String _sql = "SELECT * FROM BrowserHistoryModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("mName");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("mUrl");
      // The list is sized from the row count, and an empty table gives an empty list, never null.
      final List<BrowserHistoryModel> _result = new ArrayList<BrowserHistoryModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BrowserHistoryModel _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item = new BrowserHistoryModel(_tmpName,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BrowserHistoryModel getByUrl(String url) {
    final String _sql = "SELECT * FROM BrowserHistoryModel WHERE mUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null produces mUrl = NULL, which SQL never treats as true, so a null url always
    // yields a null result.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("mName");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("mUrl");
      final BrowserHistoryModel _result;
      // mUrl is the primary key, so at most one row matches; when none does, the method returns
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result = new BrowserHistoryModel(_tmpName,_tmpUrl);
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
