/*
 * Declares the Room queries on events: whole-table and range reads, single lookups by id, remote
 * id or import id, one upsert, and a delete by a list of ids. EventsDao_Impl carries out each of
 * them.
 */
package com.peldeno.calendar.repo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peldeno.calendar.model.Event

@Dao
interface EventsDao {
    @Query("SELECT * FROM events ORDER BY start_ts DESC")
    fun getAllEventsDesc(): List<Event>

    @Query("SELECT * FROM events WHERE id = :id")
    fun getEventWithId(id: Long): Event?

    @Query("SELECT * FROM events WHERE remote_id = :remoteId")
    fun getEventWithRemoteId(remoteId: String): Event?

    @Query("SELECT id FROM events WHERE import_id LIKE :importId")
    fun getEventIdWithLastImportId(importId: String): Long?

    @Query("SELECT * FROM events WHERE start_ts <= :toTS AND end_ts >= :fromTS ORDER BY start_ts ASC")
    fun getEventsFromTo(fromTS: Long, toTS: Long): List<Event>

    /**
     * With REPLACE, an insert with an id that already exists replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(event: Event): Long

    @Query("DELETE FROM events WHERE id IN (:ids)")
    fun deleteEvents(ids: List<Long>)
}
