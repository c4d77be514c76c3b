/*
 * Holds one reminder's minutes value; as a data class, two reminders with equal minutes compare
 * equal.
 */
package com.peldeno.calendar.model

data class Reminder(val minutes: Int)
