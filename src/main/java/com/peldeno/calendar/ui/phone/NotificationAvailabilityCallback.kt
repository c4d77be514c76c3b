/*
 * Wraps a no-argument callback and runs it each time the object is invoked.
 */
package com.peldeno.calendar.ui.phone

private class NotificationAvailabilityCallback(private val callback: () -> Unit) :
        () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
