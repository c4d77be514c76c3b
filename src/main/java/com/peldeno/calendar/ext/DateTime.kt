/*
 * Epoch seconds of a Joda DateTime, truncated; for example, 1999 ms gives 1.
 */
package com.peldeno.calendar.ext

import org.joda.time.DateTime

fun DateTime.seconds() = millis / 1000L
