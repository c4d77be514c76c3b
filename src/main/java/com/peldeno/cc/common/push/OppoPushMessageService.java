/*
 * Receives HeyTap data messages and passes them on to the compatible base service.
 */
package com.peldeno.cc.common.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * @desction OPPO推送消息接收回调
 */

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // The base handling gets the application context instead of this service's own context.
        super.processMessage(context.getApplicationContext(), dataMessage);
    }
}
