/*
 * Single-method generic callback that receives one value of type T.
 */
package com.peldeno.cc.common.utils;

public interface CallBack<T> {
    void callBack(T t);
}
