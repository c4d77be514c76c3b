package com.peldeno.cc.imservice.socket;

import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.io.IMNetwork;

/**
 * Writes the IM network layer's log through the app's logger.
 */
public class IMLogger implements IMNetwork.Logger {

    @Override
    public void d(String tag, String message) {
        Logger.t(tag).d(message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Logger.t(tag).e(throwable, message);
    }
}
