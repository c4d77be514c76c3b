/*
 * Generic callback: a typed result on success, a bare signal on failure.
 */
package com.peldeno.cc.common.http;

public interface HttpResponseListener<T> {

    void onSuccess(T rslt);

    void onFailure();

}
