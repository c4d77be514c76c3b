package com.peldeno.common.network.http.observer;

import com.peldeno.common.network.base.HttpResult;
import com.peldeno.common.network.http.error.ExceptionHandle;

import io.reactivex.functions.Function;

/**
 * Unwraps an HttpResult: a failed code ends the stream with a ServerException carrying the code;
 * otherwise the rows (or handleNullData() when there are none) go through handleData and, when
 * present, formatData. The whole result stays readable in httpResult.
 */
public class CCApiFunction<T> implements Function<HttpResult<T>, T> {

    protected HttpResult<T> httpResult;

    @Override
    public T apply(HttpResult<T> httpResult) throws Exception {
        this.httpResult = httpResult;
        if (!httpResult.isSuccess()) {
            ExceptionHandle.ServerException exception = new ExceptionHandle.ServerException();
            exception.code = httpResult.getCode();
            throw exception;
        }
        T data = httpResult.getRows();
        if (data == null) {
            data = handleNullData();
        }
        handleData(data);
        return data == null ? null : formatData(data);
    }

    public T handleNullData() {
        return null;
    }

    public void handleData(T data) {
    }

    public T formatData(T data) {
        return data;
    }
}
