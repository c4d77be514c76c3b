package com.peldeno.calendar

/**
 * 配置
 */
interface CCCalendarOption {
    //API地址
    fun getCalendarHost(): String

    //用户账号
    fun getUserAccount(): String

    //用户姓名
    fun getUserName(): String
}
