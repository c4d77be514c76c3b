/*
 * Holds a nested one-method interface that passes a token string to whoever implements it.
 */
package com.peldeno.cc.imservice.callback;

public class IMCallback {

    public interface CallbackLoginToken {
        void onCallbackToken(String token);
    }
}
