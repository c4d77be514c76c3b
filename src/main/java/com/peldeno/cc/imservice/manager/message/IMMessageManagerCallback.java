/*
 * Holds a callback interface that reports whether sending a message bean succeeded or failed.
 */
package com.peldeno.cc.imservice.manager.message;

import com.peldeno.cc.data.bean.message.MessageBean;

public class IMMessageManagerCallback {

    public interface sendTextMessage {

        void success(MessageBean messageBean);

        void fail(MessageBean messageBean);

    }
}
