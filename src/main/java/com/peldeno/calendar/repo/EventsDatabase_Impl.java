/*
 * Implements EventsDatabase for Room. Both tables are described as column arrays; the tables are
 * created from those arrays when the file is first created, and an existing file is checked
 * against the same arrays. One DAO of each kind is built lazily. Room calls createOpenHelper and
 * createInvalidationTracker while the database is being built. The open helper's delegate then
 * runs table creation, the registered callbacks and schema validation as the file is created or
 * opened. Because one column table per entity feeds both CREATE TABLE and validation, the two
 * cannot disagree.
 */
package com.peldeno.calendar.repo;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of EventsDatabase: creates and checks the events and event_types tables and
 * hands out the DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsDatabase_Impl extends EventsDatabase {
  // Written into Room's master table when the tables are created, and passed to RoomOpenHelper,
  // which compares it with the stored value when the file is opened.
  private static final String IDENTITY_HASH = "6f1c2b8e0d6a4e3f9b7c5a1d2e4f6a8b";

  // The not-null flags follow Event's Kotlin types: title is a non-null String and gets 1, while
  // remote_id is String? and gets 0. The last entry of the id row, 1, serves both as the
  // primary-key flag for __columnsSql and as the primary-key position for __validate.
  private static final String[][] EVENTS_COLUMNS = {
      {"id", "INTEGER", "0", "1"},
      {"start_ts", "INTEGER", "1", "0"},
      {"end_ts", "INTEGER", "1", "0"},
      {"title", "TEXT", "1", "0"},
      {"location", "TEXT", "1", "0"},
      {"description", "TEXT", "1", "0"},
      {"reminder_1_minutes", "INTEGER", "1", "0"},
      {"repeat_interval", "INTEGER", "1", "0"},
      {"repeat_rule", "INTEGER", "1", "0"},
      {"import_id", "TEXT", "1", "0"},
      {"flags", "INTEGER", "1", "0"},
      {"event_type", "INTEGER", "1", "0"},
      {"last_updated", "INTEGER", "1", "0"},
      {"remote_id", "TEXT", "0", "0"},
      {"remote_color", "TEXT", "0", "0"},
      {"color", "INTEGER", "1", "0"},
      {"update_time", "TEXT", "0", "0"},
      {"create_time", "TEXT", "0", "0"}};

  // Here title has a not-null flag of 0, because EventType.title is nullable, unlike Event.title.
  private static final String[][] EVENT_TYPES_COLUMNS = {
      {"id", "INTEGER", "0", "1"},
      {"title", "TEXT", "0", "0"},
      {"color", "INTEGER", "1", "0"},
      {"caldav_calendar_id", "INTEGER", "1", "0"},
      {"caldav_display_name", "TEXT", "0", "0"},
      {"caldav_email", "TEXT", "0", "0"}};

  // Marked volatile so that a DAO built under the lock in one thread is seen fully built by
  // another thread that reads it without the lock.
  private volatile EventsDao _eventsDao;

  private volatile EventTypesDao _eventTypesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With EVENTS_COLUMNS this becomes `id` INTEGER PRIMARY KEY AUTOINCREMENT, `start_ts`
        // INTEGER NOT NULL, and so on for each row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (" + __columnsSql(EVENTS_COLUMNS) + ")");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_events_id` ON `events` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_types` (" + __columnsSql(EVENT_TYPES_COLUMNS) + ")");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_event_types_id` ON `event_types` (`id`)");
        // Creates Room's bookkeeping table and records IDENTITY_HASH in it during the same
        // table-creation step.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room rebuilds the schema destructively; after both tables are dropped, each
        // registered callback's onDestructiveMigration runs.
        _db.execSQL("DROP TABLE IF EXISTS `events`");
        _db.execSQL("DROP TABLE IF EXISTS `event_types`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each registered callback's onCreate, which is where EventsDatabase seeds the
        // default event types. It follows createAllTables, so the tables already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database on RoomDatabase and starts change tracking before any callback
        // sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // event_types is checked only when events passes, so a failure message names the first
        // table that differs.
        RoomOpenHelper.ValidationResult _result = __validate(_db, "events", EVENTS_COLUMNS, "index_events_id");
        if (!_result.isValid) {
          return _result;
        }
        return __validate(_db, "event_types", EVENT_TYPES_COLUMNS, "index_event_types_id");
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty, and only events and
    // event_types are tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "events", "event_types");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `event_types`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM then shrinks the file, but only when no transaction is still open on this
      // connection, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventsDao eventsDao() {
    // Once the DAO exists, this fast path skips locking. The synchronized block repeats the check
    // so that only one instance is ever built.
    if (_eventsDao != null) {
      return _eventsDao;
    } else {
      synchronized(this) {
        if(_eventsDao == null) {
          _eventsDao = new EventsDao_Impl(this);
        }
        return _eventsDao;
      }
    }
  }

  @Override
  public EventTypesDao eventTypesDao() {
    if (_eventTypesDao != null) {
      return _eventTypesDao;
    } else {
      synchronized(this) {
        if(_eventTypesDao == null) {
          _eventTypesDao = new EventTypesDao_Impl(this);
        }
        return _eventTypesDao;
      }
    }
  }

  /**
   * Column list of a CREATE TABLE; each entry is name, type, not-null flag and primary-key flag.
   */
  private static String __columnsSql(String[][] columns) {
    final StringBuilder _sb = new StringBuilder();
    for (String[] _column : columns) {
      if (_sb.length() > 0) {
        _sb.append(", ");
      }
      _sb.append('`').append(_column[0]).append("` ").append(_column[1]);
      // The primary-key flag is checked first, then not-null, so id yields `id` INTEGER PRIMARY
      // KEY AUTOINCREMENT and the events title yields `title` TEXT NOT NULL.
      if ("1".equals(_column[3])) {
        _sb.append(" PRIMARY KEY AUTOINCREMENT");
      }
      if ("1".equals(_column[2])) {
        _sb.append(" NOT NULL");
      }
    }
    return _sb.toString();
  }

  private static RoomOpenHelper.ValidationResult __validate(SupportSQLiteDatabase _db, String table, String[][] columns, String indexName) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length);
    for (String[] _column : columns) {
      // The fourth entry is parsed as the primary-key position, so 1 marks id as the first key
      // column and 0 marks a non-key column.
      _columns.put(_column[0], new TableInfo.Column(_column[0], _column[1], "1".equals(_column[2]), Integer.parseInt(_column[3]), null, TableInfo.CREATED_FROM_ENTITY));
    }
    final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(1);
    // Expects the unique index on id that createAllTables made, and no foreign keys.
    _indices.add(new TableInfo.Index(indexName, true, java.util.Arrays.asList("id")));
    final TableInfo _info = new TableInfo(table, _columns, _foreignKeys, _indices);
    // Reads the columns, indices and keys that the file actually has. Any difference from the
    // expected description, such as a renamed or retyped column, fails validation.
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      // The message prints the expected and found descriptions side by side, so a mismatch shows
      // which column or index differs.
      return new RoomOpenHelper.ValidationResult(false, table + "(" + EventsDatabase.class.getName() + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
