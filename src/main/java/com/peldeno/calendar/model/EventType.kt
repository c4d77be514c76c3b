/*
 * Defines the Room row for an event type: a title, a colour and the CalDAV calendar fields. A null
 * id lets the database assign one. Its eventColor label is the title, or empty when the title is
 * null.
 */
package com.peldeno.calendar.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "event_types", indices = [(Index(value = ["id"], unique = true))])
data class EventType(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    @ColumnInfo(name = "title") var title: String?,
    @ColumnInfo(name = "color") var color: Int,
    @ColumnInfo(name = "caldav_calendar_id") var caldavCalendarId: Int = 0,
    @ColumnInfo(name = "caldav_display_name") var caldavDisplayName: String? = "",
    @ColumnInfo(name = "caldav_email") var caldavEmail: String? = ""
) {
    /**
     * The label shown for the type's colour.
     */
    val eventColor: String
        get() = title ?: ""
}
