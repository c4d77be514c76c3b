/*
 * Holds the server notice data fetched on login, with entries for pc, iOS and Android plus a
 * default. getAndroidData returns Android's own entry only when receiveClient names android, and
 * otherwise returns the default, which may be null.
 */
package com.peldeno.cc.data.bean.message

import com.blankj.utilcode.util.StringUtils

//登录获取缺省服务器数据更新下载数据
class DefaultNoticeData {

    companion object {
        const val NOTICE_CLIENT_ANDROID = "android"
        const val NOTICE_CLIENT_IOS = "ios"
        const val NOTICE_CLIENT_PC = "pc"
    }

    //接收数据的客户端列表（pc,ios,android等）
    var receiveClient: List<String>? = null

    //客户端没有特别指定，使用默认下载数据
    var defaultClient: Data? = null

    //客户端特别指定的数据
    var pc: Data? = Data()
    var ios: Data? = Data()
    var android: Data? = Data()

    fun getAndroidData(): Data?{
        receiveClient?.let {
            if (it.contains(NOTICE_CLIENT_ANDROID)){
                // android starts initialised but is nullable; if it was set to null, !! throws
                // here.
                return android!!
            }
        }
        return defaultClient
    }

    fun isHasUrl(): Boolean{
        // True if either the android url or the default url is non-empty; the infix or evaluates
        // both sides.
        return !StringUtils.isEmpty(android?.url) or !StringUtils.isEmpty(defaultClient?.url)
    }

    class Data {
        var ssoLogin = 0//0.否，1.是
        var ssoLoginType = 0 //0.无，1.CC登录token，2.服务账号登录token
        var version = 0
        var banner = ""
        var title = ""
        var url = ""
        var msg = ""
        var params = ""

        fun isSsoLogin(): Boolean{
            return ssoLogin == 1
        }

        fun isHasParams(): Boolean{
            return !StringUtils.isEmpty(params)
        }

        /**
         * Example: ssoLogin 1 with ssoLoginType 1 gives true, while ssoLogin 0 gives false
         * whatever the type.
         */
        fun isCcToken(): Boolean{
            return isSsoLogin() && ssoLoginType == 1
        }

        fun isServiceToken(): Boolean{
            return isSsoLogin() && ssoLoginType == 2
        }

    }
}
