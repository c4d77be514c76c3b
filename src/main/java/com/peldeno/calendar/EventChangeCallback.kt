/*
 * Listener that CCCalendarSDK calls on the main thread after local calendar events change.
 */
package com.peldeno.calendar

interface EventChangeCallback{
    fun onEventChange()
}
