package com.peldeno.calendar.ext

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast
import com.peldeno.calendar.R
import com.peldeno.calendar.helper.Config
import com.peldeno.calendar.repo.EventTypesDao
import com.peldeno.calendar.repo.EventsDao
import com.peldeno.calendar.repo.EventsDatabase
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

fun Context.getConfig(): Config = Config(this)

val Context.config: Config
    @JvmName("configOf") get() = getConfig()

@JvmName("getConfigOf")
fun getConfig(context: Context): Config = context.getConfig()

fun Context.getEventsDB(): EventsDao = EventsDatabase.getInstance(applicationContext).eventsDao()

@JvmName("getEventsDBOf")
fun getEventsDB(context: Context): EventsDao = context.getEventsDB()

fun Context.getEventTypesDB(): EventTypesDao = EventsDatabase.getInstance(applicationContext).eventTypesDao()

fun Context.weeklyViewDays(): Int = getConfig().weeklyViewDays

/**
 * Toasts may be asked for from any thread; they are shown on the main one.
 */
fun Context.toast(id: Int, length: Int = Toast.LENGTH_SHORT) = toast(getString(id), length)

fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    val appContext = applicationContext ?: this
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(appContext, msg, length).show()
    } else {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(appContext, msg, length).show()
        }
    }
}

private var onceToast: Toast? = null

/**
 * Replaces the toast this function showed last, so repeated messages do not queue up.
 */
fun Context.toastOnceTime(msg: String) {
    val appContext = applicationContext ?: this
    val show = {
        onceToast?.cancel()
        onceToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).apply { show() }
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
        show()
    } else {
        Handler(Looper.getMainLooper()).post { show() }
    }
}

fun Context.getUsableScreenSize(): Point {
    val size = Point()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)
    return size
}

fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Start (seconds) of a new event on the given day: the next full hour of the current time, moved
 * onto that day; the current hour when the next one would fall on the following day.
 */
fun Context.getNewEventTimestampFromCode(dayCode: String): Long {
    val now = DateTime()
    val dateTime = Formatter.getDateTimeFromCode(dayCode).withTime(now.hourOfDay, 0, 0, 0)
    val nextHour = dateTime.plusHours(1)
    return if (nextHour.dayOfMonth == dateTime.dayOfMonth) nextHour.seconds() else dateTime.seconds()
}

/**
 * Reminder text for a number of minutes: -1 is no reminder, 0 the start time, otherwise days,
 * hours and minutes, followed by "before" when showBefore is set.
 */
fun Context.getFormattedMinutes(minutes: Int, showBefore: Boolean = true): String {
    if (minutes < 0) {
        return getString(R.string.no_reminder)
    }
    if (minutes == 0) {
        return getString(R.string.reminder_at_start)
    }
    val parts = ArrayList<String>()
    val days = minutes / (24 * 60)
    val hours = minutes % (24 * 60) / 60
    val mins = minutes % 60
    if (days > 0) {
        parts.add(resources.getQuantityString(R.plurals.days, days, days))
    }
    if (hours > 0) {
        parts.add(resources.getQuantityString(R.plurals.hours, hours, hours))
    }
    if (mins > 0) {
        parts.add(resources.getQuantityString(R.plurals.minutes, mins, mins))
    }
    val text = parts.joinToString(" ")
    return if (showBefore) getString(R.string.reminder_before, text) else text
}

@JvmName("getFormattedMinutesOf")
fun getFormattedMinutes(context: Context, minutes: Int, showBefore: Boolean = true): String =
    context.getFormattedMinutes(minutes, showBefore)

/**
 * Asks every home-screen widget of this app to redraw.
 */
fun updateWidgets(context: Context) {
    val manager = AppWidgetManager.getInstance(context) ?: return
    manager.installedProviders.filter { it.provider.packageName == context.packageName }.forEach {
        val ids = manager.getAppWidgetIds(it.provider)
        if (ids.isNotEmpty()) {
            context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                component = it.provider
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            })
        }
    }
}
