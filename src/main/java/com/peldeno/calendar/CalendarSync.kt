/*
 * Single-method callback that receives one CalendarSyncData from whoever holds it.
 */
package com.peldeno.calendar

import com.peldeno.calendar.api.pojo.CalendarSyncData

/**
 * 回调
 */
interface CalendarSync {
    fun sendSyncData(data: CalendarSyncData)
}
