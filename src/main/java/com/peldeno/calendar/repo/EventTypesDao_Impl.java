/*
 * Implements EventTypesDao with Room over the event_types table. Writes go through two adapters
 * prepared once in the constructor, an insert-or-replace and a delete by id, and each write runs
 * inside its own transaction. Reads acquire a pooled query, resolve column indexes by name and map
 * rows into EventType through its six-argument constructor. They close the cursor and release the
 * statement in finally. Every method first checks that it is not called from a suspending
 * transaction's context.
 */
package com.peldeno.calendar.repo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peldeno.calendar.model.EventType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventTypesDao_Impl implements EventTypesDao {
  // Database whose transactions, compiled statements and query helpers every method uses.
  private final RoomDatabase __db;

  // Binds all six EventType columns, in table order, to the INSERT statement.
  private final EntityInsertionAdapter<EventType> __insertionAdapterOfEventType;

  // Binds only the id, so deletion matches rows by primary key alone.
  private final EntityDeletionOrUpdateAdapter<EventType> __deletionAdapterOfEventType;

  public EventTypesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventType = new EntityInsertionAdapter<EventType>(__db) {
      @Override
      public String createQuery() {
        // REPLACE resolves a conflict by removing the existing row and writing the new one, which
        // is how insertOrUpdate performs updates.
        return "INSERT OR REPLACE INTO `event_types` (`id`,`title`,`color`,`caldav_calendar_id`,`caldav_display_name`,`caldav_email`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventType value) {
        // A null id binds NULL, so an entity without a chosen id can still be written.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // Color and CalDAV calendar id are primitive ints, so they need no null branch and are
        // always bound as numbers.
        stmt.bindLong(3, value.getColor());
        stmt.bindLong(4, value.getCaldavCalendarId());
        if (value.getCaldavDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaldavDisplayName());
        }
        if (value.getCaldavEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCaldavEmail());
        }
      }
    };
    this.__deletionAdapterOfEventType = new EntityDeletionOrUpdateAdapter<EventType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_types` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventType value) {
        // An EventType with a null id binds NULL, and because `id` = NULL is never true in SQL, no
        // row is deleted for it.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public long insertOrUpdate(final EventType eventType) {
    // Room check that throws when the call comes from a context inherited from a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row, or -1 if SQLite reports the insert failed.
      long _result = __insertionAdapterOfEventType.insertAndReturnId(eventType);
      // Success is marked before finally so endTransaction commits; if the insert throws,
      // endTransaction rolls back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEventTypes(final List<EventType> eventTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity inside the single transaction; an empty list deletes
      // nothing and still commits.
      __deletionAdapterOfEventType.handleMultiple(eventTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventType> getEventTypes() {
    // Rows come back in ascending id order; an empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM event_types ORDER BY id ASC";
    // The 0 means the query has no bind arguments; the pooled statement goes back to the pool
    // through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once, so SELECT * works whatever the table's column
      // order, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfCaldavCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_calendar_id");
      final int _cursorIndexOfCaldavDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_display_name");
      final int _cursorIndexOfCaldavEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_email");
      // Presized to the cursor's row count so the list does not grow while reading.
      final List<EventType> _result = new ArrayList<EventType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpId;
        // Checked with isNull so a NULL id stays null in the Long instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpCaldavCalendarId;
        _tmpCaldavCalendarId = _cursor.getInt(_cursorIndexOfCaldavCalendarId);
        final String _tmpCaldavDisplayName;
        _tmpCaldavDisplayName = _cursor.getString(_cursorIndexOfCaldavDisplayName);
        final String _tmpCaldavEmail;
        _tmpCaldavEmail = _cursor.getString(_cursorIndexOfCaldavEmail);
        // Each row becomes a new EventType built from the six values in constructor order.
        final EventType _item = new EventType(_tmpId,_tmpTitle,_tmpColor,_tmpCaldavCalendarId,_tmpCaldavDisplayName,_tmpCaldavEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventType getEventTypeWithId(final long id) {
    final String _sql = "SELECT * FROM event_types WHERE id = ?";
    // One bind argument is reserved, and the id is bound at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfCaldavCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_calendar_id");
      final int _cursorIndexOfCaldavDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_display_name");
      final int _cursorIndexOfCaldavEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_email");
      final EventType _result;
      // No matching row makes moveToFirst return false, and the method returns null; if several
      // matched, only the first would be mapped.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpCaldavCalendarId;
        _tmpCaldavCalendarId = _cursor.getInt(_cursorIndexOfCaldavCalendarId);
        final String _tmpCaldavDisplayName;
        _tmpCaldavDisplayName = _cursor.getString(_cursorIndexOfCaldavDisplayName);
        final String _tmpCaldavEmail;
        _tmpCaldavEmail = _cursor.getString(_cursorIndexOfCaldavEmail);
        _result = new EventType(_tmpId,_tmpTitle,_tmpColor,_tmpCaldavCalendarId,_tmpCaldavDisplayName,_tmpCaldavEmail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getEventTypeIdWithTitle(final String title) {
    // COLLATE NOCASE makes the match ignore ASCII case, so "Work" finds a row titled "work"; with
    // several matches the first returned id wins.
    final String _sql = "SELECT id FROM event_types WHERE title = ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null title binds NULL, and since title = NULL is never true, the result is then null.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column; a NULL id and no matching row both return null, so
        // callers cannot tell them apart.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventType getEventTypeWithCalDAVCalendarId(final int calendarId) {
    // Matches rows by CalDAV calendar id rather than by primary key.
    final String _sql = "SELECT * FROM event_types WHERE caldav_calendar_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, calendarId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfCaldavCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_calendar_id");
      final int _cursorIndexOfCaldavDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_display_name");
      final int _cursorIndexOfCaldavEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "caldav_email");
      final EventType _result;
      // Only the first matching row is mapped, so other event types sharing this calendar id are
      // ignored.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpCaldavCalendarId;
        _tmpCaldavCalendarId = _cursor.getInt(_cursorIndexOfCaldavCalendarId);
        final String _tmpCaldavDisplayName;
        _tmpCaldavDisplayName = _cursor.getString(_cursorIndexOfCaldavDisplayName);
        final String _tmpCaldavEmail;
        _tmpCaldavEmail = _cursor.getString(_cursorIndexOfCaldavEmail);
        _result = new EventType(_tmpId,_tmpTitle,_tmpColor,_tmpCaldavCalendarId,_tmpCaldavDisplayName,_tmpCaldavEmail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteEventTypesWithCalendarId(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per id. For example, three ids give "IN (?,?,?)", and the
    // loop binds them at positions 1, 2 and 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM event_types WHERE caldav_calendar_id IN (");
    // An empty list yields "IN ()", which SQLite accepts as matching no rows.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call because its placeholder count depends on the
    // list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // Null entries bind NULL, which never equals any caldav_calendar_id, so they delete nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding happens before the transaction; only the delete runs inside it, and the number of
    // affected rows is discarded.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
