/*
 * Application startup: initializes MMKV, then hands the SDK a fixed API host, user account and
 * user name through an anonymous CCCalendarOption.
 */
package com.peldeno.calendar

import android.app.Application
import com.tencent.mmkv.MMKV

class CalendarApp: Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        CCCalendarSDK.initSDK(object : CCCalendarOption{
            override fun getCalendarHost(): String {
                return "http://ccapi.example:8302/"
            }
            override fun getUserAccount(): String {
                return "U0000001"
            }

            override fun getUserName(): String {
                return "张三"
            }
        })
    }
}
