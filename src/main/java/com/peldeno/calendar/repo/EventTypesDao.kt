/*
 * Declares the Room queries on event_types, with lookups by id, by title ignoring case, and by
 * CalDAV calendar id, plus an upsert and deletes. EventsDatabase_Impl builds the implementation
 * that runs them.
 */
package com.peldeno.calendar.repo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peldeno.calendar.model.EventType

@Dao
interface EventTypesDao {
    /**
     * The ascending id order decides which type EventsHelper.getEventTypes keeps when it drops
     * repeated titles: it keeps the one with the lower id.
     */
    @Query("SELECT * FROM event_types ORDER BY id ASC")
    fun getEventTypes(): List<EventType>

    @Query("SELECT * FROM event_types WHERE id = :id")
    fun getEventTypeWithId(id: Long): EventType?

    @Query("SELECT id FROM event_types WHERE title = :title COLLATE NOCASE")
    fun getEventTypeIdWithTitle(title: String): Long?

    @Query("SELECT * FROM event_types WHERE caldav_calendar_id = :calendarId")
    fun getEventTypeWithCalDAVCalendarId(calendarId: Int): EventType?

    @Query("DELETE FROM event_types WHERE caldav_calendar_id IN (:ids)")
    fun deleteEventTypesWithCalendarId(ids: List<Int>)

    /**
     * With REPLACE, an eventType whose id already exists overwrites that row; the returned value
     * is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(eventType: EventType): Long

    @Delete
    fun deleteEventTypes(eventTypes: List<EventType>)
}
