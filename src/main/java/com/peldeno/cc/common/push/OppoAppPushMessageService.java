/*
 * Service that receives OPPO pass-through data messages. It only hands each message to the base
 * DataMessageCallbackService and does nothing else with it.
 */
package com.peldeno.cc.common.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * OPPO透传消息回调服务
 */
public class OppoAppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);

    }
}
