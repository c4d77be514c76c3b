/*
 * Keeps per-account calendar sync state in UserConfigMmkv, under keys prefixed with the logged-in
 * account so that accounts do not share values. Readers return the last sync time in seconds as a
 * string and the synced months as a "|"-joined string. The sync-time getter first moves any value
 * stored under the legacy key.
 */
package com.peldeno.calendar.config

import com.blankj.utilcode.util.StringUtils
import com.peldeno.calendar.ext.seconds
import com.peldeno.common.config.LoginMmkv
import com.peldeno.common.config.UserConfigMmkv
import com.peldeno.common.utils.Formatter

object CalendarConfig {
    //上次同步的日历时间
    private val keySyncTime get() = LoginMmkv.instance().loginAccount + "_calendar_sync_time"
    //日历已同步的月份数据
    private val keySyncMonth get() = LoginMmkv.instance().loginAccount + "_calendar_sync_month"
    /**
     * 获取上次同步的日历事件时间
     */
    fun getSyncCalendarTime():String {
        //兼容老版本
        val oldKey = LoginMmkv.instance().loginAccount + "_Calendar"
        // One-time migration: copy the legacy value to the new key, then delete the legacy key so
        // later calls skip this branch.
        if(UserConfigMmkv.instance()!!.contains(oldKey)) {
            val oldValue = UserConfigMmkv.instance()!!.get(oldKey)
            UserConfigMmkv.instance()!!.set(keySyncTime, oldValue)
            UserConfigMmkv.instance()!!.remove(oldKey)
        }
        val value = UserConfigMmkv.instance()!!.get(keySyncTime)
        return if(StringUtils.isEmpty(value)) {
            //没有记录时，默认取当天零点
            val time = System.currentTimeMillis() / 1000
            // Only the hour and minute are zeroed before converting to seconds.
            val dtTemp = Formatter.getDateTimeFromTS(time).withHourOfDay(0).withMinuteOfHour(0)
            dtTemp.seconds().toString()
        }else value
    }

    /**
     * 已经同步过的月份，以 | 分隔
     */
    fun getSyncMonth():String {
        val value = UserConfigMmkv.instance()!!.get(keySyncMonth)
        return if(StringUtils.isEmpty(value)) "" else value
    }


    fun saveNewestCalendarTime(ts:Long){
        //毫秒转秒，并提前5分钟
        val updateTS = ts/1000 - 5*60
        UserConfigMmkv.instance()!!.set(keySyncTime, updateTS.toString())
    }

    /**
     * 保存已经同步的月份
     */
    fun saveNewestCalendarTime(dayCode:String){
        // Appends the code and a trailing "|", so "" then "202401" stores "202401|"; a code
        // already present is appended again.
        UserConfigMmkv.instance()!!.set(keySyncMonth, getSyncMonth() + dayCode + "|")
    }

}
