/*
 * Same callback flow as HttpCustomObserver, but the default onFailed is empty, so errors are only
 * logged unless a subclass overrides it.
 */
package com.peldeno.cc.common.http;

import com.peldeno.cc.common.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 不统一处理异常回调（异常处理由每个 api 单独自定义处理）
 */
public abstract class HttpCustomObserver2<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(e);
        LogUtil.e("---- HttpCustomObserver ----", responseThrowable.getMessage());
        // Subclasses receive the converted message, not the raw throwable; onFinish still runs
        // after the failure.
        onFailed(responseThrowable.getMessage());
        onFinish();
    }

    @Override
    public void onComplete() {
    }

    // 请求成功
    public abstract void onSuccess(T model);

    // 请求结束
    public void onFinish() {

    }

    // 自定义异常处理
    public void onFailed(String errorMsg) {
    }
}
