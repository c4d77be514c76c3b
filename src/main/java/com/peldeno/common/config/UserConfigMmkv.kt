/*
 * Per-account key/value store backed by an encrypted MMKV instance, whose ID joins the environment
 * prefix, the login account and a fixed suffix. instance rebuilds the singleton whenever the
 * current login account differs from the one it was built for. get returns an empty string when
 * the key is missing or decoding fails.
 */
package com.peldeno.common.config

import com.peldeno.common.utils.AppCommonUtils
import com.tencent.mmkv.MMKV

class UserConfigMmkv private constructor() : BaseMmkv() {

    companion object {
        private var userConfigMmkv: UserConfigMmkv? = null

        private var account: String=""

        fun instance(): UserConfigMmkv? {
            // For example, after a switch from account A to B, the stored account is still A, so a
            // new instance opens B's store.
            if (userConfigMmkv == null||account != LoginMmkv.instance().loginAccount) {
                synchronized(UserConfigMmkv::class.java) {
                    userConfigMmkv =
                        UserConfigMmkv()
                    userConfigMmkv!!.init()
                }
            }
            return userConfigMmkv
        }
    }

    fun init() {
        val cryptKey: String = "YOUR_MMKV_CRYPT_KEY"
        val loginAccount: String = LoginMmkv.instance().loginAccount
        // This is stored in the companion so that instance can detect a later account change.
        account = loginAccount
        mmkv = MMKV.mmkvWithID(
            AppCommonUtils.getEnvPre() + account + "_UserConfigMmkv",
            MMKV.SINGLE_PROCESS_MODE,
            cryptKey
        )
    }

    operator fun get(key: String): String {
        val defaultValue = ""
        return try {
            mmkv!!.decodeString(key)!!
        } catch (e: Exception) {
            defaultValue
        }
    }

    operator fun set(key: String, value: String) {
        if (mmkv != null) {
            mmkv!!.encode(key, value)
        }
    }

    fun remove(key: String) {
        if (mmkv != null) {
            mmkv!!.remove(key)
        }
    }

    operator fun contains(key: String): Boolean {
        return mmkv!!.contains(key)
    }
}
