/*
 * Abstract presenter base that holds a LifecycleOwner, registers itself as an observer through
 * attach, and gives Rx chains AutoDispose converters tied to that owner. Every lifecycle callback
 * is empty, so subclasses override only what they need. A main-looper Handler is shared for
 * posting to the UI thread.
 */
package com.peldeno.common.base;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.peldeno.common.R;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * @describe:基础的P层接口
 */
public abstract class BasePresenter implements BaseContract.Presenter{
    private LifecycleOwner lifecycleOwner;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());


    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Stores the owner and subscribes to its lifecycle so the annotated callbacks fire, then
     * returns this for chaining. It must run before bindLifecycle or bindLifecycleOnDestroy, which
     * throw NullPointerException while no owner is set.
     */
    public BasePresenter attach(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
        return this;
    }
    /**
     * The disposal event is left to RxLifecycleUtils.bindLifecycle for the owner; the OnDestroy
     * variant fixes it at ON_DESTROY.
     */
    public <T> AutoDisposeConverter<T> bindLifecycle() {
        if (lifecycleOwner == null) {
            throw new NullPointerException("lifecycleOwner == null");
        }
        return RxLifecycleUtils.bindLifecycle(lifecycleOwner);
    }

    public <T> AutoDisposeConverter<T> bindLifecycleOnDestroy() {
        if (lifecycleOwner == null) {
            throw new NullPointerException("lifecycleOwner == null");
        }
        return RxLifecycleUtils.bindLifecycle(lifecycleOwner, Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }

    /**
     * Each call builds a new dialog configuration, 114 by 114 and centred, with no dimming behind
     * it; touches outside it do not cancel it.
     */
    public BaseNiceDialog getLoadingDialog(){
        return NiceDialog.init()
                .setLayoutId(R.layout.dialog_loading)
                .setOutCancel(false)
                .setHeight(114)
                .setWidth(114)
                .setDimAmount(0)
                .setGravity(Gravity.CENTER);
    }
}
