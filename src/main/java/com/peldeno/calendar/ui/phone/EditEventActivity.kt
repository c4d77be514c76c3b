/*
 * Keeps the event being edited in mEvent, while start, end, reminder and type sit in separate
 * fields until saving. onCreate wires the controls, reads the event on a background thread and,
 * back on the UI thread, fills the form from it or with defaults before loading the type list. The
 * pickers and the reminder screen change only those fields. saveEvent checks them, copies them
 * into mEvent and hands it to the view model, whose result comes back through SaveEventObserver.
 */
package com.peldeno.calendar.ui.phone

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.config
import com.peldeno.calendar.ext.eventsHelper
import com.peldeno.calendar.ext.getEventsDB
import com.peldeno.calendar.ext.getFormattedMinutes
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.ext.toast
import com.peldeno.calendar.helper.ensureBackgroundThread
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.model.EventType
import com.peldeno.calendar.viewmodel.EditEventModel
import com.peldeno.common.base.BaseCommonActivity
import com.peldeno.common.utils.Formatter
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.DateTime

/**
 * Creates (extra new_event_start_ts, seconds) or edits (extra event_id) an event: title, time
 * range, all day, reminder, type colour and description. Saving goes to the server first; the
 * local copy is stored once the server accepted it.
 */
class EditEventActivity : BaseCommonActivity() {
    val viewModel: EditEventModel by ViewModelLazy(
        EditEventModel::class,
        EditEventViewModelStoreProvider(this),
        EditEventDefaultFactoryProvider(this)
    )

    /**
     * Assigned by setupEditEvent or setupNewEvent once the background read ends; saveEvent and
     * storeEvent read it, and reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mEvent: Event

    private var mStart = DateTime()
    private var mEnd = DateTime()
    /**
     * Stays -1 for a new event until the reminder screen returns a value; this is the number shown
     * and saved.
     */
    private var mReminder1Minutes = -1
    /**
     * Overwritten by the stored event's type, by config.lastUsedLocalEventTypeId for a new event,
     * and by taps in the type list.
     */
    private var mEventTypeId = 1L
    private var mEventTypes = ArrayList<EventType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_event)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_save).setOnClickListener { saveEvent() }
        findViewById<View>(R.id.tv_start_date).setOnClickListener { pickDate(true) }
        findViewById<View>(R.id.tv_start_time).setOnClickListener { pickTime(true) }
        findViewById<View>(R.id.tv_end_date).setOnClickListener { pickDate(false) }
        findViewById<View>(R.id.tv_end_time).setOnClickListener { pickTime(false) }
        findViewById<View>(R.id.tv_event_remind).setOnClickListener { showReminder1Dialog() }
        findViewById<SwitchCompat>(R.id.sw_all_day).setOnCheckedChangeListener { _, _ -> updateTimeTexts() }

        // 0 stands for no id, which leads to setupNewEvent below.
        val eventId = intent.getLongExtra("event_id", 0L)
        ensureBackgroundThread {
            val event = if (eventId != 0L) getEventsDB().getEventWithId(eventId) else null
            // An id with no stored event closes the screen before any form is shown.
            if (eventId != 0L && event == null) {
                finish()
                return@ensureBackgroundThread
            }
            runOnUiThread {
                // The activity may have closed while the database was read; then no view is
                // touched.
                if (!isDestroyed && !isFinishing) {
                    if (event != null) {
                        setupEditEvent(event)
                    } else {
                        setupNewEvent()
                    }
                    // Runs after setup because the list marks mEventTypeId, which setup has just
                    // chosen.
                    loadEventTypes()
                }
            }
        }
    }

    private fun setupEditEvent(event: Event) {
        mEvent = event
        mStart = Formatter.getDateTimeFromTS(event.startTS)
        mEnd = Formatter.getDateTimeFromTS(event.endTS)
        mReminder1Minutes = event.reminder1Minutes
        mEventTypeId = event.eventType
        findViewById<EditText>(R.id.et_title).setText(event.title)
        findViewById<EditText>(R.id.et_description).setText(event.description)
        // mStart and mEnd are set first because changing the switch fires its listener, which
        // redraws the times; the call below covers an unchanged switch, which fires nothing.
        findViewById<SwitchCompat>(R.id.sw_all_day).isChecked = event.isAllDay
        updateTimeTexts()
        checkReminderTexts()
    }

    /**
     * A new event starts at new_event_start_ts (the next full hour when missing) and lasts one
     * hour.
     */
    private fun setupNewEvent() {
        mEvent = Event()
        val startTS = intent.getLongExtra("new_event_start_ts", 0L)
        mStart = if (startTS != 0L) {
            Formatter.getDateTimeFromTS(startTS)
        } else {
            // Example: opened at 14:37 with no extra, the start is 15:00:00.000 and the end 16:00.
            DateTime().withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0).plusHours(1)
        }
        mEnd = mStart.plusHours(1)
        mEventTypeId = config.lastUsedLocalEventTypeId
        updateTimeTexts()
        checkReminderTexts()
    }

    private fun loadEventTypes() {
        eventsHelper.getEventTypes(this, false) {
            mEventTypes = it
            updateEventTypes()
        }
    }

    private fun updateEventTypes() {
        // A new adapter is built on each pick, so the mark moves to the new mEventTypeId.
        val adapter = EventTypeAdapter(mEventTypes, mEventTypeId)
        adapter.setOnItemClickListener { _, _, position ->
            mEventTypeId = mEventTypes[position].id ?: mEventTypeId
            updateEventTypes()
        }
        findViewById<RecyclerView>(R.id.rv_event_types).adapter = adapter
    }

    private fun updateTimeTexts() {
        val isAllDay = findViewById<SwitchCompat>(R.id.sw_all_day).isChecked
        findViewById<TextView>(R.id.tv_start_date).text = mStart.toString("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_end_date).text = mEnd.toString("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_start_time).apply {
            text = mStart.toString(Formatter.timePattern)
            visibility = if (isAllDay) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_end_time).apply {
            text = mEnd.toString(Formatter.timePattern)
            visibility = if (isAllDay) View.GONE else View.VISIBLE
        }
    }

    private fun pickDate(isStart: Boolean) {
        val dateTime = if (isStart) mStart else mEnd
        DatePickerDialog(this, { _, year, month, day ->
            if (isStart) {
                // Moving the start keeps the length: 10:00 to 11:30 moved to another day stays
                // 10:00 to 11:30 on that day.
                val duration = mEnd.millis - mStart.millis
                // The picker counts months from 0 and Joda from 1, hence +1 here and -1 when the
                // dialog opens.
                mStart = mStart.withDate(year, month + 1, day)
                mEnd = mStart.plus(duration)
            } else {
                // Only the end moves, so it can fall before the start; saveEvent refuses that.
                mEnd = mEnd.withDate(year, month + 1, day)
            }
            updateTimeTexts()
        }, dateTime.year, dateTime.monthOfYear - 1, dateTime.dayOfMonth).show()
    }

    private fun pickTime(isStart: Boolean) {
        val dateTime = if (isStart) mStart else mEnd
        TimePickerDialog(this, { _, hour, minute ->
            if (isStart) {
                // Same rule as for dates: 09:00 to 10:00 with the start moved to 13:30 becomes
                // 13:30 to 14:30.
                val duration = mEnd.millis - mStart.millis
                // Seconds and millis are cleared, so picked times are whole minutes.
                mStart = mStart.withTime(hour, minute, 0, 0)
                mEnd = mStart.plus(duration)
            } else {
                mEnd = mEnd.withTime(hour, minute, 0, 0)
            }
            updateTimeTexts()
        }, dateTime.hourOfDay, dateTime.minuteOfHour, true).show()
    }

    fun showReminder1Dialog() {
        val intent = Intent(this, SelectReminderActivity::class.java)
        intent.putExtra(SELECTED_REMINDER_MIN, mReminder1Minutes)
        startActivityForResult(intent, SELECT_REMINDER_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_REMINDER_REQUEST && resultCode == RESULT_OK && data != null) {
            // The reminder screen answers in the extra named data; if it is absent, the old value
            // stays.
            mReminder1Minutes = data.getIntExtra("data", mReminder1Minutes)
            checkReminderTexts()
        }
    }

    private fun checkReminderTexts() {
        findViewById<TextView>(R.id.tv_event_remind).text = getFormattedMinutes(mReminder1Minutes, true)
    }

    private fun saveEvent() {
        val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
        if (title.isEmpty()) {
            toast(R.string.title_empty)
            return
        }
        val isAllDay = findViewById<SwitchCompat>(R.id.sw_all_day).isChecked
        // All-day ranges run from midnight of each chosen day: 09:00 to 08:00 on the same day
        // becomes midnight to midnight and passes the check below.
        val start = if (isAllDay) mStart.withTimeAtStartOfDay() else mStart
        val end = if (isAllDay) mEnd.withTimeAtStartOfDay() else mEnd
        // An end equal to the start passes; only an earlier end is refused.
        if (end.isBefore(start)) {
            toast(R.string.end_before_start)
            return
        }
        // Null while the types have not loaded or when the id is not among them; the colour then
        // stays as it is.
        val selectedType = mEventTypes.firstOrNull { it.id == mEventTypeId }
        mEvent.apply {
            this.title = title
            description = findViewById<EditText>(R.id.et_description).text.toString()
            startTS = start.seconds()
            endTS = end.seconds()
            reminder1Minutes = mReminder1Minutes
            // Only the all-day bit changes; other flag bits are kept.
            flags = if (isAllDay) flags or Event.FLAG_ALL_DAY else flags and Event.FLAG_ALL_DAY.inv()
            lastUpdated = start.withTimeAtStartOfDay().millis
            // The type's colour is used when the event has no server colour or its type changed;
            // eventType still holds the old type here because it is assigned only after this
            // check.
            if (selectedType != null && (remoteColor == null || selectedType.id != eventType)) {
                // A newly chosen type's colour replaces the colour the server sent.
                remoteColor = null
                color = selectedType.color
            }
            this.eventType = mEventTypeId
        }
        // Recorded so the next new event starts with this type.
        config.lastUsedLocalEventTypeId = mEventTypeId
        // The result is observed on the main thread by a SaveEventObserver holding this activity.
        viewModel.saveOrUpdate(mEvent)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveEventObserver(this, false))
    }

    /**
     * Keeps the saved event in the local database, then closes the editor.
     */
    fun storeEvent(wasRepeatable: Boolean) {
        ensureBackgroundThread {
            eventsHelper.insertOrUpdateEvent(mEvent)
            runOnUiThread { finish() }
        }
    }

    companion object {
        private const val SELECT_REMINDER_REQUEST = 1
    }
}
