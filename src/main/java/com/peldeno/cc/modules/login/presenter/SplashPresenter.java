package com.peldeno.cc.modules.login.presenter;

import com.peldeno.cc.modules.login.callback.SplashCallback;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends BasePresenter {

    /**
     * Counts the ad down on the main thread: countDown gets the seconds left, from seconds at once
     * down to 0 one second apart. The count stops with the splash screen.
     */
    public void advertisementCountdown(int seconds, SplashCallback.advertisementCountdown callback) {
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .map(tick -> (int) (seconds - tick))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycleOnDestroy())
                .subscribe(callback::countDown);
    }
}
