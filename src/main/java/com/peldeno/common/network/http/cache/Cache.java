package com.peldeno.common.network.http.cache;

/**
 * <p>描述：这个是缓存接口，系统在进行网络请求时会调用这个接口来进行数据缓存操作</p>
 * <ul>
 * <li>param T 范型 </li>
 * </ul>
 */
public interface Cache<T> {

    /**
     * <p>描述：获取数据</p>
     * <p> key 列名 </p>
     */
    T get(String key);

    /**
     * <p>描述：缓存数据</p>
     * <p>key 列名 </p>
     * <p> value 存的结果</p>
     */
    void save(String key, T value);
}
