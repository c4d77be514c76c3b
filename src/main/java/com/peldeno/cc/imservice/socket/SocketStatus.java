/*
 * Holds one mutable connection state as an int, limited by convention to the four package-private
 * constants below.
 */
package com.peldeno.cc.imservice.socket;

/**
 * 功能描述：Socket 连接状态
 */

public class SocketStatus {
    @State
    private int mState;


    /**
     * Marker annotation with no members, retention or target.
     */
    @interface State {
    }

    static final int CONNECTED = 0;
    static final int CLOSED = 1;  // 正常的关闭
    static final int INVALID_HANDLE = 3;
    final static int CONNECTING = 2;

    SocketStatus(@State int value) {
        mState = value;
    }

    public void setState(@State int type) {
        mState = type;
    }

    @State
    public int getState() {
        return mState;
    }
}
