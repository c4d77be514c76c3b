/*
 * Declares SELECTED_EVENT_ID as a package-level key constant.
 */
package com.peldeno.calendar.ui.phone

const val SELECTED_EVENT_ID = "SELECTED_EVENT_ID"
