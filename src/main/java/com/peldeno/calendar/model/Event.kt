/*
 * Defines the Room row for one event and derives display facts from it: the all-day state from a
 * bit in flags, and a colour label from the built-in event types. EventsDao_Impl binds and reads
 * every column in the order declared here. A new property therefore needs matching changes there
 * and in the column table of EventsDatabase_Impl.
 */
package com.peldeno.calendar.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.peldeno.calendar.helper.DEFAULT_EVENT_TYPES

/**
 * A locally stored event. startTS and endTS are in seconds, lastUpdated in milliseconds; remoteId
 * links the row to the server's copy.
 */
@Entity(tableName = "events", indices = [(Index(value = ["id"], unique = true))])
data class Event(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    @ColumnInfo(name = "start_ts") var startTS: Long = 0L,
    @ColumnInfo(name = "end_ts") var endTS: Long = 0L,
    @ColumnInfo(name = "title") var title: String = "",
    @ColumnInfo(name = "location") var location: String = "",
    @ColumnInfo(name = "description") var description: String = "",
    @ColumnInfo(name = "reminder_1_minutes") var reminder1Minutes: Int = -1,
    @ColumnInfo(name = "repeat_interval") var repeatInterval: Int = 0,
    @ColumnInfo(name = "repeat_rule") var repeatRule: Int = 0,
    @ColumnInfo(name = "import_id") var importId: String = "",
    @ColumnInfo(name = "flags") var flags: Int = 0,
    @ColumnInfo(name = "event_type") var eventType: Long = 1L,
    @ColumnInfo(name = "last_updated") var lastUpdated: Long = 0L,
    @ColumnInfo(name = "remote_id") var remoteId: String? = null,
    @ColumnInfo(name = "remote_color") var remoteColor: String? = null,
    @ColumnInfo(name = "color") var color: Int = 0,
    @ColumnInfo(name = "update_time") var updateTime: String? = null,
    @ColumnInfo(name = "create_time") var createTime: String? = null
) {
    // Only the all-day bit is tested, so other flags bits do not change the result: flags 3 gives
    // 3 and 1 = 1, which is true; flags 2 gives 0, which is false.
    fun getIsAllDay() = flags and FLAG_ALL_DAY != 0

    val isAllDay: Boolean
        get() = getIsAllDay()

    /**
     * Label of the default type the event belongs to, empty for an unknown type.
     */
    val eventColorName: String
        get() = DEFAULT_EVENT_TYPES.firstOrNull { it.id == eventType }?.eventColor ?: ""

    // These are bit values for flags, and FLAG_ALL_DAY is the lowest bit; eventColorName above
    // searches only DEFAULT_EVENT_TYPES, so a type stored in event_types later gives an empty
    // label.
    companion object {
        const val FLAG_ALL_DAY = 1
    }
}
