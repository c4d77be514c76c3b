/*
 * Gives presenters empty defaults for every lifecycle callback, so subclasses override only what
 * they need. It keeps the owner passed to setLifecycleOwner and turns it into an AutoDispose
 * converter, so Rx streams end with that owner's lifecycle. It also builds a shared loading-dialog
 * setup.
 */
package com.peldeno.cc.base;

import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.peldeno.cc.R;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.uber.autodispose.AutoDisposeConverter;

public abstract class BasePresenter implements BaseContract.Presenter {
    private LifecycleOwner lifecycleOwner;
    /**
     * setLifecycleOwner must be called first; with no owner stored, this throws instead of
     * returning a converter.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        if (lifecycleOwner == null) {
            throw new NullPointerException("lifecycleOwner == null");
        }
        return RxLifecycleUtils.bindLifecycle(lifecycleOwner);
    }

    @Override
    public void onLifecycleChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {

    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public BaseNiceDialog getLoadingDialog(){
       // Returns a new, unshown dialog on each call: it is not dismissed by touching outside, has
       // no background dim, is centred and is 114 by 114; the caller shows and dismisses it.
       return NiceDialog.init()
               .setLayoutId(R.layout.dialog_loading)
               .setOutCancel(false)
               .setHeight(114)
               .setWidth(114)
               .setDimAmount(0f)
               .setGravity(Gravity.CENTER);
    }
}
