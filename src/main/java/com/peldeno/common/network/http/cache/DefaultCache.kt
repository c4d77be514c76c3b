package com.peldeno.common.network.http.cache

import com.google.gson.Gson
import com.peldeno.common.config.CacheMmkv
import java.lang.reflect.Type

/**
 * T 代表类型
 */
class DefaultCache<T>(var type: Type) : Cache<T> {


    /**
     * 读取缓存（使用 mmkv 来缓存）
     *
     * @param key 缓存对应的Key
     * @return 缓存的数据实体
     */
    override fun get(key: String): T? {
        val jsonStr = CacheMmkv.instance()[key]
        // type must be the full generic type (for example a list element type) for Gson to rebuild
        // T.
        return Gson().fromJson(jsonStr, type) as T
    }

    /**
     * 保存缓存
     *
     * @param key  缓存对应的Key
     * @param data 缓存的数据实体
     */
    override fun save(key: String, data: T) {
        // Serializes the whole entity to JSON, so a later read needs the same type to decode it.
        CacheMmkv.instance().save(key, Gson().toJson(data))
    }
}
