/*
 * A generic result listener: success carries a typed value, while failure and timeout carry
 * nothing.
 */
package com.peldeno.cc.imservice.callback;

public interface IMListener<T> {

    void onSuccess(T t);

    void onFailure();

    void onTimeout();
}
