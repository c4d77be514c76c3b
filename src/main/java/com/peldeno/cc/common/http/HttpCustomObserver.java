/*
 * Observer base that passes each emitted item to onSuccess and any error, converted by
 * ExceptionHandle, to onFailed, calling onFinish after either path; by default a failure shows its
 * message as a toast.
 */
package com.peldeno.cc.common.http;

import com.peldeno.cc.common.utils.LogUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 统一处理异常回调（这里弹出了简单的提示，具体 code 需要根据项目进一步封装）
 */
public abstract class HttpCustomObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        // onComplete does nothing, so onFinish runs here after every item and in onError, but not
        // when an empty stream completes.
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("Retrofit", e.getMessage());
        ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(e);
        LogUtil.e("---- HttpCustomObserver ----", responseThrowable.getMessage());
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
        ToastUtils.show(errorMsg);
    }
}
