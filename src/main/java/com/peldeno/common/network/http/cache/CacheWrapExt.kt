/*
 * Wraps an Observable so its results pass through CacheWrapObservable with a Gson-backed
 * DefaultCache and then through CCApiTransformer. The cache key is the login user id plus a
 * calling method name, with an optional suffix.
 */
package com.peldeno.common.network.http.cache

import com.peldeno.common.config.LoginMmkv
import com.peldeno.common.network.http.CCApiTransformer
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * 下面是包装成带缓存的逻辑
 */
fun <T> Observable<T>.wrapCache(type: Type): Observable<T> {
    return CacheWrapObservable.wrap(getHeadKey(), DefaultCache<T>(type), this)
        .compose(CCApiTransformer<T>())
}

fun <T> Observable<T>.wrapCache(key: String, type: Type): Observable<T> {
    return CacheWrapObservable.wrap(getHeadKey() + "_" + key, DefaultCache<T>(type), this)
            .compose(CCApiTransformer<T>())
}

fun getHeadKey(): String {
    // The frame index depends on call depth, so adding or removing a call layer between the caller
    // and this function changes which method name ends up in the key.
    var methodName = Thread.currentThread().stackTrace[4].methodName
    return LoginMmkv.instance().loginUserId + "_" + methodName
}
