/*
 * Builds an AlertDialog around an inflated message layout with a positive button and an optional
 * negative one. Only the positive button runs the callback, after the dialog is dismissed.
 */
package com.peldeno.calendar.dialog

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.setupDialogStuff

class ConfirmationDialog(
    activity: Activity,
    message: String = "",
    messageId: Int = R.string.proceed_with_deletion,
    positive: Int = R.string.yes,
    negative: Int = R.string.no,
    val callback: () -> Unit
) {
    var dialog: AlertDialog

    init {
        val view = activity.layoutInflater.inflate(R.layout.dialog_message, null).apply {
            // A non-empty message overrides messageId.
            findViewById<TextView>(R.id.message).text = if (message.isEmpty()) activity.resources.getString(messageId) else message
        }

        val builder = AlertDialog.Builder(activity)
            .setPositiveButton(positive) { _, _ -> dialogConfirmed() }

        // Passing 0 for negative leaves the dialog without that button; with a null listener it
        // just closes.
        if (negative != 0) {
            builder.setNegativeButton(negative, null)
        }

        dialog = builder.create().apply {
            activity.setupDialogStuff(view, this)
        }
    }

    private fun dialogConfirmed() {
        dialog.dismiss()
        callback()
    }
}
