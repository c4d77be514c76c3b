/*
 * Overlap tests for Int and Long ranges that share one rule.
 */
package com.peldeno.calendar.ext

import android.util.Range

/**
 * A shared start or a strict interior overlap counts; [1,3] and [3,5] only share an endpoint and
 * return false.
 */
fun Range<Int>.touch(other: Range<Int>): Boolean =
    (this.upper > other.lower && this.lower < other.upper) || (other.upper > this.lower && other.lower < this.upper) || this.lower == other.lower

/**
 * Same rule as touch, applied to Long timestamps.
 */
fun Range<Long>.touchLong(other: Range<Long>): Boolean =
    (this.upper > other.lower && this.lower < other.upper) || (other.upper > this.lower && other.lower < this.upper) || this.lower == other.lower
