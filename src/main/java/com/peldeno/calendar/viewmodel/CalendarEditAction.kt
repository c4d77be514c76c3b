/*
 * Enumerates four calendar edit actions: none, editing, cancel and apply.
 */
package com.peldeno.calendar.viewmodel

enum class CalendarEditAction {
    NONE,
    EDITING,
    CANCEL,
    APPLY
}
