/*
 * A broadcast receiver that forwards connectivity-change broadcasts to a single listener set in
 * the constructor; any other action is only logged.
 */
package com.peldeno.cc.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.peldeno.cc.common.utils.log.Logger;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public NetworkChangeListener networkChangeListener;

    public NetworkBroadcastReceiver(NetworkChangeListener listener){
        networkChangeListener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("NetworkBroadcastReceiver changed");
        // Only the connectivity action reaches the listener, and a null listener makes the
        // broadcast a logged no-op.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (networkChangeListener != null) {
                networkChangeListener.onChange();
            }
        }
    }

    public interface NetworkChangeListener {
        void onChange();
    }

}
