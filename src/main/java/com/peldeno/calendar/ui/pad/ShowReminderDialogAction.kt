/*
 * Opens the reminder picker preset to the current first reminder, and when a choice comes back
 * stores it and refreshes the reminder texts.
 */
package com.peldeno.calendar.ui.pad

import com.peldeno.common.base.BaseDialogFragment.IDialogCallback

class ShowReminderDialogAction(
    private val fragment: ScheduleEditDialogFragment
) : () -> Unit {
    override fun invoke() {
        val reminderFragment = SelectReminderFragmentDialog.newInstance(
            fragment.mReminder1Minutes
        )
        reminderFragment.showView(
            fragment.childFragmentManager,
            480,
            629,
            false,
            null,
            "",
            object : IDialogCallback {
                override fun callback(any: Any?) {
                    // The picked value arrives as Any and is cast to the minute count.
                    fragment.mReminder1Minutes = any!! as Int
                    fragment.checkReminderTexts()
                }
            }
        )
    }
}
