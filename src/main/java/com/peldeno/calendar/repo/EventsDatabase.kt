/*
 * Declares the Room database that holds the events and event_types tables and keeps one shared
 * instance, built on first use. The builder's callback fills event_types with DEFAULT_EVENT_TYPES
 * when the database file is first created, not on later opens. destroyInstance closes the instance
 * so that the next getInstance builds a fresh one.
 */
package com.peldeno.calendar.repo

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.peldeno.calendar.helper.DEFAULT_EVENT_TYPES
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.model.EventType

@Database(entities = [Event::class, EventType::class], version = 1)
abstract class EventsDatabase : RoomDatabase() {

    abstract fun eventsDao(): EventsDao

    abstract fun eventTypesDao(): EventTypesDao

    companion object {
        private var db: EventsDatabase? = null

        /**
         * The outer null check skips locking once the database is built. The second check inside
         * the lock stops two threads that both saw null from building two databases.
         */
        fun getInstance(context: Context): EventsDatabase {
            if (db == null) {
                synchronized(EventsDatabase::class) {
                    if (db == null) {
                        // Passing applicationContext keeps the database from holding on to
                        // whichever activity first asked for it.
                        db = Room.databaseBuilder(context.applicationContext, EventsDatabase::class.java, "events.db")
                            .addCallback(object : Callback() {
                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    // A new database starts with the default event types.
                                    DEFAULT_EVENT_TYPES.forEach {
                                        // Each default type is inserted with its own id, so the
                                        // seeded rows keep the ids that Event.eventType and
                                        // eventColorName look up; OR REPLACE overwrites any row
                                        // already holding that id.
                                        db.execSQL(
                                            "INSERT OR REPLACE INTO event_types (id, title, color, caldav_calendar_id, caldav_display_name, caldav_email) VALUES (?, ?, ?, ?, ?, ?)",
                                            arrayOf(it.id, it.title, it.color, it.caldavCalendarId, it.caldavDisplayName, it.caldavEmail)
                                        )
                                    }
                                }
                            })
                            .build()
                    }
                }
            }
            return db!!
        }

        fun destroyInstance() {
            db?.close()
            db = null
        }
    }
}
