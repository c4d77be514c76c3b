/*
 * Wraps a network Observable so subscribers first get the value held in a Cache and then the
 * network results, each of which is written back to the cache. concat subscribes to the network
 * source only after the cache source completes.
 */
package com.peldeno.common.network.http.cache;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * <p>描述：自定义缓存观察者</p>
 */
public class CacheWrapObservable {

    /**
     * <p>描述：生成一个带缓存功能的Observable</p>
     * <p>通过concat操作符，合并缓存Observable和网络请求Observable，<br>先发送缓存，再发送网络请求</p>
     * <p> key    数据的唯一标识</p>
     * <p> Cache 自定义缓存的类型</p>
     * <p>Observable  数据源</p>
     * <p>return 具有缓存功能的Observable</p>
     */
    public static <T> Observable<T> wrap(final String key, final Cache<T> cache, Observable<T> observable) {

        Observable<T> cacheObservable = Observable.create((ObservableEmitter<T> emitter) -> {
            LogUtils.i("start loadCache key:" + key);
            long start = System.currentTimeMillis();
            // A read failure is only printed. Either way the emitter completes, so concat moves on
            // to the network request.
            try {
                T t = cache.get(key);
                // 已获取缓存
                if (t != null) {
                    LogUtils.i(" loadCache key:" + key + " cost:" + (System.currentTimeMillis() - start) + "ms");
                        emitter.onNext(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 终止整个序列的发射
            emitter.onComplete();
        });

        Observable<T> netObservable = observable.map(t -> {
            LogUtils.i(" loadCache save key:" + key);
            // Saves each network result under the same key before passing it on, so the next
            // wrapped request can emit it first. An exception from save becomes an error in the
            // stream.
            cache.save(key, t);
            return t;
        });
        return Observable.concat(cacheObservable, netObservable);
    }

}
