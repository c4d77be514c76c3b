/*
 * Runs the events queries through Room's SQLite wrapper by hand. Writes go through the shared
 * RoomDatabase inside a transaction. Reads acquire a pooled RoomSQLiteQuery, bind the arguments,
 * and either hand the query to __readList or read one column directly. Because __readList maps
 * cursor rows to Event by column name, every read that returns whole events shares one mapping.
 * Each method first calls assertNotSuspendingTransaction.
 */
package com.peldeno.calendar.repo;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peldeno.calendar.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for events, written in the shape of EventTypesDao_Impl: each write runs in its own
 * transaction, and each read closes its cursor and releases its statement.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsDao_Impl implements EventsDao {
  // Every statement, cursor and transaction goes through this database, which is the one that
  // built this DAO.
  private final RoomDatabase __db;

  // Created once in the constructor and used by each insertOrUpdate call to build and bind the
  // insert statement.
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  public EventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // The column order here is the parameter order that bind fills, with 1 for id and 18 for
        // create_time. OR REPLACE removes any row with the same id before inserting, so an update
        // keeps the id but rewrites every column.
        return "INSERT OR REPLACE INTO `events` (`id`,`start_ts`,`end_ts`,`title`,`location`,`description`,`reminder_1_minutes`,`repeat_interval`,`repeat_rule`,`import_id`,`flags`,`event_type`,`last_updated`,`remote_id`,`remote_color`,`color`,`update_time`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // A null id binds NULL, which lets SQLite choose the next key for the AUTOINCREMENT
        // column; a set id targets that row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getStartTS());
        stmt.bindLong(3, value.getEndTS());
        // Title is a non-null String in Event, but the null check keeps a null from ever reaching
        // bindString. The same pattern repeats for each text column.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocation());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        // Numeric columns come from primitive getters, so they need no null check.
        stmt.bindLong(7, value.getReminder1Minutes());
        stmt.bindLong(8, value.getRepeatInterval());
        stmt.bindLong(9, value.getRepeatRule());
        if (value.getImportId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImportId());
        }
        stmt.bindLong(11, value.getFlags());
        stmt.bindLong(12, value.getEventType());
        stmt.bindLong(13, value.getLastUpdated());
        if (value.getRemoteId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRemoteId());
        }
        if (value.getRemoteColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRemoteColor());
        }
        stmt.bindLong(16, value.getColor());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUpdateTime());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCreateTime());
        }
      }
    };
  }

  @Override
  public long insertOrUpdate(final Event event) {
    // Throws when the current thread is inside a Room suspending transaction, because a blocking
    // DAO call must not join one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the insert; EventsHelper.insertOrUpdateEvent
      // writes this value back into event.id.
      long _result = __insertionAdapterOfEvent.insertAndReturnId(event);
      // Marks the transaction for commit; if the insert throws first, endTransaction in finally
      // rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvents(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM events WHERE id IN (");
    final int _inputSize = ids.size();
    // Adds one placeholder per id, so ids [4, 9] give DELETE FROM events WHERE id IN (?,?).
    // EventsHelper.deleteEvents returns before calling here with an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled only after the SQL is complete, because the number of placeholders
    // depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1. A null element binds NULL, and since id IN (NULL) is never
    // true, that element deletes nothing.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution runs inside the transaction; compiling and binding happen before it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Event> getAllEventsDesc() {
    // Rows come back latest start first, and rows with equal start_ts come back in no set order.
    final String _sql = "SELECT * FROM events ORDER BY start_ts DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __readList(_statement);
  }

  @Override
  public List<Event> getEventsFromTo(final long fromTS, final long toTS) {
    // A row matches when it overlaps the span at all, ends included. For fromTS 100 and toTS 200,
    // events 50..120 and 200..300 match, but 201..300 does not.
    final String _sql = "SELECT * FROM events WHERE start_ts <= ? AND end_ts >= ? ORDER BY start_ts ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The binding order follows the placeholders, not the parameters: the first ? is the upper
    // bound toTS and the second is the lower bound fromTS. Swapping them would return only events
    // that cover the whole span.
    _statement.bindLong(1, toTS);
    _statement.bindLong(2, fromTS);
    return __readList(_statement);
  }

  @Override
  public Event getEventWithId(final long id) {
    final String _sql = "SELECT * FROM events WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // Reuses the full-row mapping and keeps the first row. Because of the unique id index there is
    // at most one row, and an empty result gives null.
    final List<Event> _list = __readList(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public Event getEventWithRemoteId(final String remoteId) {
    final String _sql = "SELECT * FROM events WHERE remote_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null remoteId binds NULL, and remote_id = NULL is never true, so the lookup finds nothing;
    // EventsHelper already returns null before it would pass null.
    if (remoteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, remoteId);
    }
    final List<Event> _list = __readList(_statement);
    // The remote_id column has no unique index, so several rows can match; only the first row the
    // cursor yields is kept.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public Long getEventIdWithLastImportId(final String importId) {
    // LIKE treats % and _ in importId as wildcards and, in SQLite, ignores case for ASCII letters,
    // so this match is looser than an equality test.
    final String _sql = "SELECT id FROM events WHERE import_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (importId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, importId);
    }
    __db.assertNotSuspendingTransaction();
    // Reads only the id column directly instead of going through __readList, since only one value
    // is needed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // No matching row and a NULL id both give null; with several matches, only the first row's
      // id is returned.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row of a SELECT * over events; the statement is released afterwards.
   */
  private List<Event> __readList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by column name once per query, so the mapping does not depend on
      // the table's column order. getColumnIndexOrThrow fails if the SELECT lacks any listed
      // column, which is why only SELECT * queries come through here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTS = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTS = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
      final int _cursorIndexOfRemoteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_color");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // The list is presized to the row count that the cursor reports.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpId;
        // Only id is read with an isNull check, so an unassigned key stays a null Long. Text
        // columns instead come back as null from getString when they hold NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTS;
        _tmpStartTS = _cursor.getLong(_cursorIndexOfStartTS);
        final long _tmpEndTS;
        _tmpEndTS = _cursor.getLong(_cursorIndexOfEndTS);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final String _tmpImportId;
        _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpRemoteColor;
        _tmpRemoteColor = _cursor.getString(_cursorIndexOfRemoteColor);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        // The arguments follow the declaration order of the Event constructor. A value in the
        // wrong position would silently land in another field of the same type.
        final Event _item = new Event(_tmpId,_tmpStartTS,_tmpEndTS,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpRepeatInterval,_tmpRepeatRule,_tmpImportId,_tmpFlags,_tmpEventType,_tmpLastUpdated,_tmpRemoteId,_tmpRemoteColor,_tmpColor,_tmpUpdateTime,_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's pool, so callers must not use it after this
      // method returns.
      _statement.release();
    }
  }
}
