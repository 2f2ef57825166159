/*
 * Room database implementation for five tables. It supplies an open helper whose callback creates,
 * drops and checks the schema, an invalidation tracker over the same tables, a method that empties
 * every table, and lazily built DAO objects. Room calls createOpenHelper and
 * createInvalidationTracker while it initializes the database. The open callback then runs
 * createAllTables on a new file or validateMigration after an upgrade, and runs onOpen last. Each
 * DAO getter returns one cached instance that holds this database, so all DAOs run their
 * statements and transactions through the same helper.
 */
package com.example.savefromNew.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances stay null until first requested. They are volatile so a thread that reads
   * a non-null reference outside the lock also sees the fully built object.
   */
  private volatile DownloadObjectDao _downloadObjectDao;

  private volatile FileLocalNotificationDao _fileLocalNotificationDao;

  private volatile DocLocalNotificationDao _docLocalNotificationDao;

  private volatile ZipLocalNotificationDao _zipLocalNotificationDao;

  private volatile BrowserHistoryDao _browserHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 4, which RoomOpenHelper compares with the stored version
    // to decide between creating the schema and running migrations. The first of the two strings
    // passed after the delegate equals the value written into room_master_table, and
    // RoomOpenHelper checks that stored value when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table's columns, types and NOT NULL flags here must agree with the expected
        // TableInfo in validateMigration, or opening the database after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadObject` (`url` TEXT, `parentUrl` TEXT, `name` TEXT, `subname` TEXT, `noAudio` INTEGER NOT NULL, `title` TEXT, `image` TEXT, `filesize` INTEGER NOT NULL, `duration` TEXT, `isCanceled` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileLocalNotification` (`mFileName` TEXT NOT NULL, `mState` INTEGER NOT NULL, `mId` INTEGER NOT NULL, `mStopTimeInMillis` INTEGER NOT NULL, PRIMARY KEY(`mFileName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DocLocalNotification` (`mFileName` TEXT NOT NULL, PRIMARY KEY(`mFileName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ZipLocalNotification` (`mFileName` TEXT NOT NULL, PRIMARY KEY(`mFileName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BrowserHistoryModel` (`mName` TEXT, `mUrl` TEXT NOT NULL, PRIMARY KEY(`mUrl`))");
        // The fixed id makes INSERT OR REPLACE overwrite a single row instead of adding a new row
        // each time the schema is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9713b1c56f1a260fd845e22b2eaaffa0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes the five entity tables but leaves room_master_table in place; a later
        // createAllTables replaces its single row.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadObject`");
        _db.execSQL("DROP TABLE IF EXISTS `FileLocalNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `DocLocalNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `ZipLocalNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `BrowserHistoryModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the check skips the loop in
        // that case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialized and before the
        // callbacks run, so both work through an already opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, not-null flag and primary-key position, where 0
        // means the column is not part of the key. For example, id is ("INTEGER", true, 1), the
        // first and only key column, matching PRIMARY KEY(`id`) at creation, while url is ("TEXT",
        // false, 0).
        final HashMap<String, TableInfo.Column> _columnsDownloadObject = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadObject.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsDownloadObject.put("parentUrl", new TableInfo.Column("parentUrl", "TEXT", false, 0));
        _columnsDownloadObject.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDownloadObject.put("subname", new TableInfo.Column("subname", "TEXT", false, 0));
        _columnsDownloadObject.put("noAudio", new TableInfo.Column("noAudio", "INTEGER", true, 0));
        _columnsDownloadObject.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDownloadObject.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsDownloadObject.put("filesize", new TableInfo.Column("filesize", "INTEGER", true, 0));
        _columnsDownloadObject.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsDownloadObject.put("isCanceled", new TableInfo.Column("isCanceled", "INTEGER", true, 0));
        _columnsDownloadObject.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsDownloadObject.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // No table has foreign keys or indices, so the expected sets are empty, and an index added
        // to a live table would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadObject = new TableInfo("DownloadObject", _columnsDownloadObject, _foreignKeysDownloadObject, _indicesDownloadObject);
        // TableInfo.read inspects the live table, and equals compares columns, foreign keys and
        // indices. For example, a filesize column left nullable after a migration makes the two
        // differ, and opening then throws with both descriptions.
        final TableInfo _existingDownloadObject = TableInfo.read(_db, "DownloadObject");
        if (! _infoDownloadObject.equals(_existingDownloadObject)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadObject(com.example.savefromNew.model.DownloadObject).\n"
                  + " Expected:\n" + _infoDownloadObject + "\n"
                  + " Found:\n" + _existingDownloadObject);
        }
        // FileLocalNotification is keyed by mFileName alone, and all three of its INTEGER columns
        // are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsFileLocalNotification = new HashMap<String, TableInfo.Column>(4);
        _columnsFileLocalNotification.put("mFileName", new TableInfo.Column("mFileName", "TEXT", true, 1));
        _columnsFileLocalNotification.put("mState", new TableInfo.Column("mState", "INTEGER", true, 0));
        _columnsFileLocalNotification.put("mId", new TableInfo.Column("mId", "INTEGER", true, 0));
        _columnsFileLocalNotification.put("mStopTimeInMillis", new TableInfo.Column("mStopTimeInMillis", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileLocalNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileLocalNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileLocalNotification = new TableInfo("FileLocalNotification", _columnsFileLocalNotification, _foreignKeysFileLocalNotification, _indicesFileLocalNotification);
        final TableInfo _existingFileLocalNotification = TableInfo.read(_db, "FileLocalNotification");
        if (! _infoFileLocalNotification.equals(_existingFileLocalNotification)) {
          throw new IllegalStateException("Migration didn't properly handle FileLocalNotification(com.example.savefromNew.model.FileLocalNotification).\n"
                  + " Expected:\n" + _infoFileLocalNotification + "\n"
                  + " Found:\n" + _existingFileLocalNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsDocLocalNotification = new HashMap<String, TableInfo.Column>(1);
        _columnsDocLocalNotification.put("mFileName", new TableInfo.Column("mFileName", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocLocalNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocLocalNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocLocalNotification = new TableInfo("DocLocalNotification", _columnsDocLocalNotification, _foreignKeysDocLocalNotification, _indicesDocLocalNotification);
        final TableInfo _existingDocLocalNotification = TableInfo.read(_db, "DocLocalNotification");
        if (! _infoDocLocalNotification.equals(_existingDocLocalNotification)) {
          throw new IllegalStateException("Migration didn't properly handle DocLocalNotification(com.example.savefromNew.model.DocLocalNotification).\n"
                  + " Expected:\n" + _infoDocLocalNotification + "\n"
                  + " Found:\n" + _existingDocLocalNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsZipLocalNotification = new HashMap<String, TableInfo.Column>(1);
        _columnsZipLocalNotification.put("mFileName", new TableInfo.Column("mFileName", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZipLocalNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZipLocalNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZipLocalNotification = new TableInfo("ZipLocalNotification", _columnsZipLocalNotification, _foreignKeysZipLocalNotification, _indicesZipLocalNotification);
        final TableInfo _existingZipLocalNotification = TableInfo.read(_db, "ZipLocalNotification");
        if (! _infoZipLocalNotification.equals(_existingZipLocalNotification)) {
          throw new IllegalStateException("Migration didn't properly handle ZipLocalNotification(com.example.savefromNew.model.ZipLocalNotification).\n"
                  + " Expected:\n" + _infoZipLocalNotification + "\n"
                  + " Found:\n" + _existingZipLocalNotification);
        }
        // BrowserHistoryModel is keyed by mUrl, which is NOT NULL, while mName may be null.
        final HashMap<String, TableInfo.Column> _columnsBrowserHistoryModel = new HashMap<String, TableInfo.Column>(2);
        _columnsBrowserHistoryModel.put("mName", new TableInfo.Column("mName", "TEXT", false, 0));
        _columnsBrowserHistoryModel.put("mUrl", new TableInfo.Column("mUrl", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrowserHistoryModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrowserHistoryModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrowserHistoryModel = new TableInfo("BrowserHistoryModel", _columnsBrowserHistoryModel, _foreignKeysBrowserHistoryModel, _indicesBrowserHistoryModel);
        final TableInfo _existingBrowserHistoryModel = TableInfo.read(_db, "BrowserHistoryModel");
        if (! _infoBrowserHistoryModel.equals(_existingBrowserHistoryModel)) {
          throw new IllegalStateException("Migration didn't properly handle BrowserHistoryModel(com.example.savefromNew.model.BrowserHistoryModel).\n"
                  + " Expected:\n" + _infoBrowserHistoryModel + "\n"
                  + " Found:\n" + _existingBrowserHistoryModel);
        }
      }
    }, "9713b1c56f1a260fd845e22b2eaaffa0", "8e6ff863e4c03806c40273142d6b5232");
    // The helper is configured with the database name from Room's configuration and the callback
    // above, so every create, upgrade and open goes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whoever builds the database chooses the
    // concrete SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These are the tables the tracker watches: writes to any of them notify observers registered
    // for that table name. A new entity table must be listed here too before it can be observed.
    return new InvalidationTracker(this, "DownloadObject","FileLocalNotification","DocLocalNotification","ZipLocalNotification","BrowserHistoryModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes run in one transaction, so either every table is emptied or, if a
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadObject`");
      _db.execSQL("DELETE FROM `FileLocalNotification`");
      _db.execSQL("DELETE FROM `DocLocalNotification`");
      _db.execSQL("DELETE FROM `ZipLocalNotification`");
      _db.execSQL("DELETE FROM `BrowserHistoryModel`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs first so the deletes are committed or rolled back before the
      // checkpoint and vacuum.
      super.endTransaction();
      // The full WAL checkpoint writes pending pages back into the main database file. The cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the file is not compacted while a caller
      // still holds an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DownloadObjectDao downloadObjectDao() {
    // Double-checked locking: the unsynchronized read returns the cached DAO in the common case,
    // and the second null check inside the lock stops two threads from each building one. Every
    // DAO getter below follows the same pattern.
    if (_downloadObjectDao != null) {
      return _downloadObjectDao;
    } else {
      synchronized(this) {
        if(_downloadObjectDao == null) {
          // The DAO keeps this database, so its queries and transactions use this instance's open
          // helper.
          _downloadObjectDao = new DownloadObjectDao_Impl(this);
        }
        return _downloadObjectDao;
      }
    }
  }

  @Override
  public FileLocalNotificationDao fileLocalNotificationDao() {
    if (_fileLocalNotificationDao != null) {
      return _fileLocalNotificationDao;
    } else {
      synchronized(this) {
        if(_fileLocalNotificationDao == null) {
          _fileLocalNotificationDao = new FileLocalNotificationDao_Impl(this);
        }
        return _fileLocalNotificationDao;
      }
    }
  }

  @Override
  public DocLocalNotificationDao docLocalNotificationDao() {
    if (_docLocalNotificationDao != null) {
      return _docLocalNotificationDao;
    } else {
      synchronized(this) {
        if(_docLocalNotificationDao == null) {
          _docLocalNotificationDao = new DocLocalNotificationDao_Impl(this);
        }
        return _docLocalNotificationDao;
      }
    }
  }

  @Override
  public ZipLocalNotificationDao zipLocalNotificationDao() {
    if (_zipLocalNotificationDao != null) {
      return _zipLocalNotificationDao;
    } else {
      synchronized(this) {
        if(_zipLocalNotificationDao == null) {
          _zipLocalNotificationDao = new ZipLocalNotificationDao_Impl(this);
        }
        return _zipLocalNotificationDao;
      }
    }
  }

  @Override
  public BrowserHistoryDao browserHistoryDao() {
    if (_browserHistoryDao != null) {
      return _browserHistoryDao;
    } else {
      synchronized(this) {
        if(_browserHistoryDao == null) {
          _browserHistoryDao = new BrowserHistoryDao_Impl(this);
        }
        return _browserHistoryDao;
      }
    }
  }
}
