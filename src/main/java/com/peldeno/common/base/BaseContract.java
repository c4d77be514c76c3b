/*
 * Contract between presenters and views. A Presenter is an AndroidX LifecycleObserver whose
 * methods carry OnLifecycleEvent annotations, so once it is added to a LifecycleOwner's Lifecycle,
 * each callback runs on its matching event. View declares no methods.
 */
package com.peldeno.common.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public interface BaseContract {
    //P层接口
    interface Presenter extends LifecycleObserver{
        void setLifecycleOwner(LifecycleOwner lifecycleOwner); // 绑定当前的生命周期
        /**
         * ON_ANY makes onLifecycleChanged run for every lifecycle event, in addition to the
         * event-specific callback.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event);

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart(LifecycleOwner owner);
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onStop(LifecycleOwner owner);
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);
    }
    //V层接口
    interface View {

    }

}
