/*
 * Stores and reads DownloadObject rows in the DownloadObject table through a RoomDatabase. The
 * constructor builds two reusable adapters once. One inserts all twelve columns from an object's
 * getters, and the other deletes a row by id. insert and delete each wrap their adapter in a
 * transaction. getAll and getByName build a pooled query, walk the cursor, and rebuild each object
 * from ten constructor arguments plus two setters, closing the cursor and releasing the query in a
 * finally block.
 */
package com.example.savefromNew.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.savefromNew.model.DownloadObject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadObjectDao_Impl implements DownloadObjectDao {
  // Database used by all four methods; each adapter below also holds it and prepares its statement
  // against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDownloadObject;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadObject;

  public DownloadObjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Values are bound by 1-based position, so the order of the getters below must match the
    // column list in the INSERT text. OR ABORT makes a row that breaks a constraint, such as a
    // duplicate id, fail with an exception instead of replacing the existing row.
    this.__insertionAdapterOfDownloadObject = new EntityInsertionAdapter<DownloadObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DownloadObject`(`url`,`parentUrl`,`name`,`subname`,`noAudio`,`title`,`image`,`filesize`,`duration`,`isCanceled`,`isDeleted`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadObject value) {
        // String fields go through a null check because bindString rejects null, so a null getter
        // result is stored as SQL NULL.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getParentUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParentUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getSubname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubname());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers below map any
        // non-zero value back to true.
        _tmp = value.isNoAudio() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        // filesize is a primitive long, so it is bound without a null check.
        stmt.bindLong(8, value.getFilesize());
        if (value.getDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDuration());
        }
        final int _tmp_1;
        _tmp_1 = value.isCanceled() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        // The id is bound exactly as the object holds it, so the caller's id value goes into the
        // row.
        stmt.bindLong(12, value.getId());
      }
    };
    // Deletion keys on id only; every other field of the passed object is ignored.
    this.__deletionAdapterOfDownloadObject = new EntityDeletionOrUpdateAdapter<DownloadObject>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadObject` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadObject value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(DownloadObject downloadObject) {
    // The transaction makes the insert all-or-nothing: if the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadObject.insert(downloadObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DownloadObject downloadObject) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this object's id; an id that matches no row deletes nothing and
      // raises no error.
      __deletionAdapterOfDownloadObject.handle(downloadObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadObject> getAll() {
    final String _sql = "SELECT * FROM downloadObject";
    // The second argument is the number of bind arguments, zero here. The query object comes from
    // a shared pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once before the loop, so a missing column throws here rather
      // than on every row.
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfParentUrl = _cursor.getColumnIndexOrThrow("parentUrl");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubname = _cursor.getColumnIndexOrThrow("subname");
      final int _cursorIndexOfNoAudio = _cursor.getColumnIndexOrThrow("noAudio");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("filesize");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfIsCanceled = _cursor.getColumnIndexOrThrow("isCanceled");
      final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // The list is pre-sized to the row count; an empty table yields an empty list, never null.
      final List<DownloadObject> _result = new ArrayList<DownloadObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadObject _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpParentUrl;
        _tmpParentUrl = _cursor.getString(_cursorIndexOfParentUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSubname;
        _tmpSubname = _cursor.getString(_cursorIndexOfSubname);
        final boolean _tmpNoAudio;
        final int _tmp;
        // Example: a stored noAudio of 1 reads back as true, and 0 reads back as false.
        _tmp = _cursor.getInt(_cursorIndexOfNoAudio);
        _tmpNoAudio = _tmp != 0;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final long _tmpFilesize;
        _tmpFilesize = _cursor.getLong(_cursorIndexOfFilesize);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final boolean _tmpIsCanceled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCanceled);
        _tmpIsCanceled = _tmp_1 != 0;
        // The constructor takes ten values; isDeleted and id are not among them. Both are applied
        // through setters right after construction, before the item is added to the list.
        _item = new DownloadObject(_tmpUrl,_tmpParentUrl,_tmpName,_tmpSubname,_tmpNoAudio,_tmpTitle,_tmpImage,_tmpFilesize,_tmpDuration,_tmpIsCanceled);
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        _item.setDeleted(_tmpIsDeleted);
        final int _tmpId;
        // id is read with getInt, so the stored value is taken as a 32-bit int before setId.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadObject getByName(String name) {
    // Matches on the title column, with the argument bound into the single placeholder.
    final String _sql = "SELECT * FROM downloadObject WHERE title = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL; since title = NULL is never true in SQL, that call returns
    // null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfParentUrl = _cursor.getColumnIndexOrThrow("parentUrl");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubname = _cursor.getColumnIndexOrThrow("subname");
      final int _cursorIndexOfNoAudio = _cursor.getColumnIndexOrThrow("noAudio");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfFilesize = _cursor.getColumnIndexOrThrow("filesize");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfIsCanceled = _cursor.getColumnIndexOrThrow("isCanceled");
      final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final DownloadObject _result;
      // Only the first matching row is read; further rows with the same title are ignored, and no
      // matching row gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpParentUrl;
        _tmpParentUrl = _cursor.getString(_cursorIndexOfParentUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSubname;
        _tmpSubname = _cursor.getString(_cursorIndexOfSubname);
        final boolean _tmpNoAudio;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNoAudio);
        _tmpNoAudio = _tmp != 0;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final long _tmpFilesize;
        _tmpFilesize = _cursor.getLong(_cursorIndexOfFilesize);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final boolean _tmpIsCanceled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCanceled);
        _tmpIsCanceled = _tmp_1 != 0;
        _result = new DownloadObject(_tmpUrl,_tmpParentUrl,_tmpName,_tmpSubname,_tmpNoAudio,_tmpTitle,_tmpImage,_tmpFilesize,_tmpDuration,_tmpIsCanceled);
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        _result.setDeleted(_tmpIsDeleted);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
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
