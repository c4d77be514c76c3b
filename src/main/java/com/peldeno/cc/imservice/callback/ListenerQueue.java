/*
 * Holds one pending listener per seq number in a ConcurrentHashMap that callers and a single
 * daemon timer thread share. push stores a listener with its creation time, and pop hands it back
 * when a reply arrives. The timer, started by onStart, runs every CHECK_INTERVAL_MS and removes
 * and times out stale listeners. No timeouts fire until onStart has run. onDestroy stops the
 * checks and drops all pending listeners without notifying them.
 */
package com.peldeno.cc.imservice.callback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The listeners of the socket requests still waiting for their reply, by seq number. A listener
 * whose reply has not come within TIMEOUT_MS is removed and told onTimeout().
 */
public class ListenerQueue {

    private static final long TIMEOUT_MS = 15000L;
    private static final long CHECK_INTERVAL_MS = 1000L;

    private static final ListenerQueue inst = new ListenerQueue();

    public static ListenerQueue instance() {
        return inst;
    }

    private static class Item {
        final BasePacketListener listener;
        final long createTime = System.currentTimeMillis();

        Item(BasePacketListener listener) {
            this.listener = listener;
        }
    }

    private final Map<Integer, Item> callBackQueue = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "IMListenerQueue");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> check;

    private ListenerQueue() {
    }

    public synchronized void onStart() {
        if (check == null) {
            check = timer.scheduleWithFixedDelay(this::timeOutCheck, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void onDestroy() {
        if (check != null) {
            check.cancel(false);
            check = null;
        }
        callBackQueue.clear();
    }

    /**
     * Pushing a seq number that is already present replaces the earlier listener, which then gets
     * neither a reply nor a timeout.
     */
    public void push(int seqNo, BasePacketListener listener) {
        if (listener == null) {
            return;
        }
        callBackQueue.put(seqNo, new Item(listener));
    }

    public BasePacketListener pop(int seqNo) {
        Item item = callBackQueue.remove(seqNo);
        return item == null ? null : item.listener;
    }

    private void timeOutCheck() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Item>> it = callBackQueue.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Item> entry = it.next();
            // The two-argument remove succeeds only while this exact item is still mapped, so a
            // listener popped or replaced in the meantime is not timed out. A listener pushed at 0
            // ms is timed out at the first check at or after 15000 ms.
            if (now - entry.getValue().createTime >= TIMEOUT_MS && callBackQueue.remove(entry.getKey(), entry.getValue())) {
                try {
                    entry.getValue().listener.onTimeout();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
