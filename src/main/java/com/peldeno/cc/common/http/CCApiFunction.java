/*
 * RxJava map step that unwraps an HttpResult: a failed result is logged and thrown as
 * CCApiException with its code and info; otherwise rows pass through the overridable handleData
 * hook and are returned.
 */
package com.peldeno.cc.common.http;

import android.util.Log;

import com.peldeno.cc.common.http.error.CCApiException;

import io.reactivex.functions.Function;

public class CCApiFunction<T> implements Function<HttpResult<T>, T> {

    @Override
    public final T apply(HttpResult<T> httpResult) throws Exception {
        if (!httpResult.isSuccess()) {
            Log.e("HttpCustomFunction", "ApiErrorException: " + httpResult.getInfo());
            throw new CCApiException(httpResult.getCode(), httpResult.getInfo());
        }
        handleData(httpResult.getRows());
        return httpResult.getRows();
    }

    public void handleData(T t) {

    }

}
