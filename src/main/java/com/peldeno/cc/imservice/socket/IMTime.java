/*
 * Keeps two pieces of shared static time state for the IM layer: a server-clock offset and a
 * last-message timestamp. fix stores the server-minus-local difference, and currentTimeMillis adds
 * it back to the local clock. The last-message value starts at -1 and is seeded from the session
 * map on its first read. The setters only ever raise it, and incrementAndGetLastMsgTime hands out
 * the next value above it.
 */
package com.peldeno.cc.imservice.socket;

import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.imservice.manager.IMSessionManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class IMTime {
    //时间偏移量，用于矫正服务器与本地时间的偏差
    private static long offset = 0;

    private static long lastMsgTime = -1;

    public static void fix(long curServerTimeMillis) {
        // Example: the server reports 10000 and the local clock reads 9400, so offset becomes 600
        // and currentTimeMillis returns local time plus 600.
        offset = curServerTimeMillis - System.currentTimeMillis();
        Logger.i("IMTime fix offset:" + offset + "ms");
    }

    /**
     * 返回服务器的时间
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static long getLastMsgTime() {
        // -1 marks the unseeded state, so seeding happens lazily here on a read.
        if (lastMsgTime == -1) {
            fixIMTimeBySessionMap();
        }
        return lastMsgTime;
    }

    public static long incrementAndGetLastMsgTime() {
        // Example: a stored value of 1000 becomes 1001, which is stored and returned.
        lastMsgTime = getLastMsgTime() + 1;
        return lastMsgTime;
    }

    public static void setLastMsgTime(long lastMsgTime) {
        if (IMTime.lastMsgTime < lastMsgTime) {
            IMTime.lastMsgTime = lastMsgTime;
        }
    }

    public static void setLastMsgTime(SessionBean sessionBean) {
        if (sessionBean.getMessageTime() > lastMsgTime) {
            lastMsgTime = sessionBean.getMessageTime();
        }
        if (sessionBean.getModifyTime() > lastMsgTime) {
            lastMsgTime = sessionBean.getModifyTime();
        }
    }

    /**
     * @Description 初始化时,动态通过当前已有会话列表设置
     */
    public static void fixIMTimeBySessionMap() {
        Map<String, SessionBean> sessionMap = IMSessionManager.instance().getSessionMap();
        if (sessionMap.isEmpty()) {
            Logger.e("getLastMsgTime when sessionMap.isEmpty()!!!!!");
            setLastMsgTime(System.currentTimeMillis() / 1000);
            return;
        }
        Collection<SessionBean> values = sessionMap.values();
        Iterator<SessionBean> iterator = values.iterator();
        while (iterator.hasNext()) {
            SessionBean sessionBean = iterator.next();
            setLastMsgTime(sessionBean);
        }
    }

}
