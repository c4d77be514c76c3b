/*
 * Declares listener interfaces for the splash screen: one reports an ad fetch result, the other
 * countdown ticks.
 */
package com.peldeno.cc.modules.login.callback;

import com.peldeno.cc.data.bean.SplashAdBean;

public class SplashCallback {

    public interface requestAdvertisement {

        void success(SplashAdBean bean);

        void fail();

    }

    public interface advertisementCountdown{

        void countDown(int time);
    }
}
