package com.peldeno.cc.imservice.socket;

import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.protobuf.base.DataBuffer;
import com.peldeno.cc.protobuf.base.Header;
import com.peldeno.io.IMNetwork;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP connection to the IM server. A connect runs on its own thread; a reader thread then cuts
 * the stream into frames (a 16-byte Header whose length counts header and body) and hands each to
 * IMSocketManager.packetDispatch. Connect, failure and loss of the connection are reported to
 * IMSocketManager; a close() asked for by the app is not reported.
 */
public class IMSocket {

    private static final String TAG = "IMSocket";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int MAX_FRAME_LENGTH = 16 * 1024 * 1024;

    private static final IMSocket instance = new IMSocket();

    public static IMSocket getInstance() {
        return instance;
    }

    /** One connection attempt and, once it is up, its stream. */
    private static class Connection {
        final Socket socket = new Socket();
        volatile OutputStream out;
        volatile boolean closed;
    }

    private volatile Connection current;

    private IMSocket() {
    }

    public void init() {
        close();
    }

    public synchronized void connect(String ip, int port) {
        close();
        final Connection connection = new Connection();
        current = connection;
        Thread thread = new Thread(() -> run(connection, ip, port), "IMSocket-" + ip + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void run(Connection connection, String ip, int port) {
        DataInputStream in;
        try {
            connection.socket.setTcpNoDelay(true);
            connection.socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            in = new DataInputStream(connection.socket.getInputStream());
            connection.out = connection.socket.getOutputStream();
        } catch (IOException e) {
            IMNetwork.e(TAG, "connect " + ip + ":" + port + " failed", e);
            closeQuietly(connection);
            if (!connection.closed) {
                connection.closed = true;
                IMSocketManager.instance().onConnectMsgServerFailure();
            }
            return;
        }
        if (connection.closed) {
            closeQuietly(connection);
            return;
        }
        IMNetwork.d(TAG, "connected " + ip + ":" + port);
        IMSocketManager.instance().onMsgServerConnected();
        try {
            while (!connection.closed) {
                int length = in.readInt();
                if (length < Header.LENGTH || length > MAX_FRAME_LENGTH) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[length];
                frame[0] = (byte) (length >>> 24);
                frame[1] = (byte) (length >>> 16);
                frame[2] = (byte) (length >>> 8);
                frame[3] = (byte) length;
                in.readFully(frame, 4, length - 4);
                try {
                    IMSocketManager.instance().packetDispatch(new DataBuffer(frame));
                } catch (RuntimeException e) {
                    IMNetwork.e(TAG, "packet dispatch failed", e);
                }
            }
        } catch (IOException e) {
            if (!connection.closed) {
                IMNetwork.e(TAG, "connection lost", e);
            }
        }
        closeQuietly(connection);
        if (!connection.closed) {
            connection.closed = true;
            IMSocketManager.instance().onMsgServerDisconnect();
        }
    }

    /** Writes one frame; returns the bytes written, or -1 when there is no connection or it fails. */
    public int send(byte[] data, int len) {
        Connection connection = current;
        if (connection == null || connection.closed || connection.out == null) {
            return -1;
        }
        try {
            synchronized (connection) {
                connection.out.write(data, 0, len);
                connection.out.flush();
            }
            return len;
        } catch (IOException e) {
            IMNetwork.e(TAG, "send failed", e);
            return -1;
        }
    }

    public synchronized void close() {
        Connection connection = current;
        current = null;
        if (connection != null) {
            connection.closed = true;
            closeQuietly(connection);
        }
    }

    public boolean isConnected() {
        Connection connection = current;
        return connection != null && !connection.closed && connection.out != null && connection.socket.isConnected();
    }

    private static void closeQuietly(Connection connection) {
        try {
            connection.socket.close();
        } catch (IOException ignored) {
        }
    }
}
