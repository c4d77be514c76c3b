/*
 * Base RxJava observer for HttpResult responses. onNext routes rows to onSuccess when the code
 * equals UrlConst.HTTP_CODE_SUCCESS and otherwise passes info to onFailed. onError maps the
 * throwable through ExceptionHandle into a message for onFailed. onFinish runs after either path,
 * and onFailed shows a toast unless overridden.
 */
package com.peldeno.cc.common.http;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public  abstract class HttpObserver<T> implements Observer<HttpResult<T>> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> httpResult) {
        // Any exception from onSuccess or onFailed is caught and printed, so onFinish below still
        // runs once per response.
        try {
            if (httpResult.getCode() == UrlConst.HTTP_CODE_SUCCESS) {
                onSuccess(httpResult.getRows());
            } else {
                onFailed(httpResult.getInfo());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
            onFinish();
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("Retrofit", e.getMessage());
        ExceptionHandle.ResponseThrowable responseThowable = ExceptionHandle.handleException(e);
        LogUtils.e("-------------HttpObserver----------------", responseThowable.getMessage());
        onFailed(responseThowable.getMessage());
        onFinish();
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T rslt);

    public abstract void onFinish();

    public void onFailed(String info) {
        ToastUtils.show(info);
    }
}
