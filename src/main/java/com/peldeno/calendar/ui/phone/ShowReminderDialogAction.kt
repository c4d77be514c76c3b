/*
 * Function object that asks the activity to show its reminder dialog each time it is invoked.
 */
package com.peldeno.calendar.ui.phone

private class ShowReminderDialogAction(private val activity: EditEventActivity) : () -> Unit {
    override fun invoke() {
        activity.showReminder1Dialog()
    }
}
