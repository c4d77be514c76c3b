/*
 * True only for a non-empty string of ASCII digits, so "-1" and "1.5" give false.
 */
package com.peldeno.calendar.ext

fun String.areDigitsOnly() = isNotEmpty() && all { it in '0'..'9' }
