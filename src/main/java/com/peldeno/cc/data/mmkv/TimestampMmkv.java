/*
 * Holds sync timestamps as strings or ints under keys the caller builds, all in one MMKV store.
 * instance() opens the store through init(), so the accessors work straight away. String and int
 * values share one key space, so a key should be used with only one of the two types.
 */
package com.peldeno.cc.data.mmkv;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * @desc 基础数据同步的时间戳（role/user/dept/group/session/setting，按登录用户区分的key）
 **/
public class TimestampMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static TimestampMmkv timestampMmkv;
    private MMKV mmkv;

    private TimestampMmkv() {
    }

    public static TimestampMmkv instance() {
        if (timestampMmkv == null) {
            synchronized (TimestampMmkv.class) {
                timestampMmkv = new TimestampMmkv();
                timestampMmkv.init();
            }
        }
        return timestampMmkv;
    }

    public void init() {
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + "TimestampKV", MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    public String getStringValue(String key) {
        // Returns null when the key has never been set.
        return mmkv.decodeString(key);
    }

    public void setStringValue(String key, String value) {
        mmkv.encode(key, value);
    }

    /**
     * 默认0
     */
    public int getIntValue(String key) {
        // A stored 0 and a missing key both read as 0 here.
        return mmkv.decodeInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        mmkv.encode(key, value);
    }
}
