/*
 * Wraps a callback as a function object that forwards each call unchanged.
 */
package com.peldeno.calendar.ui.pad

class NotificationAvailabilityAction(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
