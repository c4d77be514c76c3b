/*
 * Builds the AlertDialog in its constructor and shows it at once, so creating the object is all a
 * caller does. The callback runs only on the positive button, never on No or dismissal.
 */
package com.peldeno.calendar.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.peldeno.calendar.R

/**
 * Asks before events are deleted. A repeating event offers which occurrences go; the callback
 * receives DELETE_SELECTED_OCCURRENCE, DELETE_FUTURE_OCCURRENCES or DELETE_ALL_OCCURRENCES, and a
 * single event always DELETE_ALL_OCCURRENCES.
 */
class DeleteEventDialog(
    activity: Activity,
    eventIds: List<Long>,
    hasRepeatableEvent: Boolean,
    val callback: (deleteAction: Int) -> Unit
) {
    /**
     * Each radio tap's index is passed on as the action, so entry i of delete_event_occurrences
     * must mean constant i.
     */
    private var selected = DELETE_SELECTED_OCCURRENCE

    init {
        val builder = AlertDialog.Builder(activity)
            .setTitle(activity.resources.getQuantityString(R.plurals.delete_events, eventIds.size, eventIds.size))
            .setNegativeButton(R.string.no, null)
        if (hasRepeatableEvent) {
            builder.setSingleChoiceItems(R.array.delete_event_occurrences, selected) { _, which -> selected = which }
                .setPositiveButton(R.string.yes) { _, _ -> callback(selected) }
        } else {
            builder.setMessage(R.string.proceed_with_deletion)
                .setPositiveButton(R.string.yes) { _, _ -> callback(DELETE_ALL_OCCURRENCES) }
        }
        // On a finishing or destroyed activity the dialog is skipped, and the callback never runs.
        if (!activity.isFinishing && !activity.isDestroyed) {
            builder.show()
        }
    }

    companion object {
        const val DELETE_SELECTED_OCCURRENCE = 0
        const val DELETE_FUTURE_OCCURRENCES = 1
        const val DELETE_ALL_OCCURRENCES = 2
    }
}
