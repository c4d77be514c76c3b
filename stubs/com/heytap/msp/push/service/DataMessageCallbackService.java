// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push.service.DataMessageCallbackService):
// the service an app subclasses for pass-through messages. A run delivers one by starting the
// service with the string extra EXTRA_CONTENT; it reaches processMessage. The default handling
// shows nothing (the SDK's own display is not part of this stand-in).
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_CONTENT)) {
            DataMessage message = new DataMessage();
            message.setContent(intent.getStringExtra(EXTRA_CONTENT));
            processMessage(this, message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
