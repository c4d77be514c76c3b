/*
 * Base RxJava observer for API calls that turns any error into a Throwable for onFailed, which can
 * toast its message, and runs onFinish after an error or after completion.
 */
package com.peldeno.cc.common.http.observer;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.common.http.ExceptionHandle;
import com.peldeno.cc.common.http.error.CCApiException;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class CCApiObserver<T> implements Observer<T> {
    /**
     * Off by default; when set, onFailed shows the error message as a toast.
     */
    boolean needToast = false;

    public CCApiObserver() {
    }

    public CCApiObserver(boolean needToast) {
        this.needToast = needToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onError(Throwable e) {
        LogUtils.e("Retrofit", e.getMessage());
        // A CCApiException passes through as is; any other error is converted by ExceptionHandle
        // first.
        if (e instanceof CCApiException) {
            LogUtils.e("---- CCApiException ----", e.getMessage());
            onFailed(e);
        } else {
            ExceptionHandle.ResponseThrowable throwable = ExceptionHandle.handleException(e);
            LogUtils.e("---- ResponseThrowable ----", throwable.getMessage());
            onFailed(throwable);
        }
        // onFinish runs after onFailed, so subclasses see the failure before cleanup.
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected void onFinish() {
    }

    protected void onFailed(Throwable throwable) {
        if (needToast) {
            ToastUtils.show(throwable.getMessage());
        }
    }
}
