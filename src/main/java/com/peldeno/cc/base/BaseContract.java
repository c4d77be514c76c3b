/*
 * Declares the MVP view and presenter contract; because Presenter extends LifecycleObserver, its
 * annotated methods are called by any Lifecycle the presenter is registered with, and each event
 * reaches both onLifecycleChanged and the matching per-event method.
 */
package com.peldeno.cc.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public interface BaseContract {

    interface View {

    }

    interface Presenter extends LifecycleObserver {

        /**
         * Bound to ON_ANY, so it runs for every event alongside the specific handler declared
         * below.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event);

        /**
         * 声明周期事件
         * @param lifecycleOwner
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner lifecycleOwner);
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart(LifecycleOwner lifecycleOwner);
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner lifecycleOwner);
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner lifecycleOwner);
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onStop(LifecycleOwner lifecycleOwner);
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner lifecycleOwner);

        /**
         * 设置LifecycleOwner
         * @param lifecycleOwner
         */
        void setLifecycleOwner(LifecycleOwner lifecycleOwner);
    }

}
