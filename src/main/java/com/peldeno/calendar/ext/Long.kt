/*
 * Tests a timestamp's weekday against an event's repeat-rule bitmask.
 */
package com.peldeno.calendar.ext

import com.peldeno.calendar.model.Event
import com.peldeno.common.utils.Formatter
import kotlin.math.pow

//判断指定的timestamp是否是rule规则中的一天，用于循环型的事件
fun Long.isTsOnProperDay(event: Event): Boolean {
    val dateTime = Formatter.getDateTimeFromTS(this)
    // Day numbered 1 checks bit value 1 and day 3 checks 4; other set bits are ignored.
    return event.repeatRule and 2.0.pow((dateTime.dayOfWeek - 1).toDouble()).toInt() != 0
}
