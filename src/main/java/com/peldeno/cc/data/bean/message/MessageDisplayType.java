/*
 * Integer codes stored in a message's disPlayType to choose how it is drawn, mostly as own-side
 * and peer-side pairs plus a few standalone kinds.
 */
package com.peldeno.cc.data.bean.message;

public class MessageDisplayType {
    //自己
    public static final int CHAT_MY_TEXT = 101;
    public static final int CHAT_MY_REPLY = 201;
    /**
     * Pair order varies (own text 101 but own picture 402), so own versus peer cannot be derived
     * from parity.
     */
    public static final int CHAT_MY_PIC = 402;
    public static final int CHAT_MY_FILE = 302;
    public static final int CHAT_MY_AUDIO = 501;
    public static final int CHAT_MY_LOCATION = 700;
    //别人
    public static final int CHAT_OTHER_TEXT = 100;
    public static final int CHAT_OTHER_PIC = 401;
    public static final int CHAT_OTHER_FILE = 301;
    public static final int CHAT_OTHER_AUDIO = 502;
    public static final int CHAT_OTHER_LOCATION = 701;
    //审批
    public static final int CHAT_EXAMINE = 601;
    public static final int CHAT_OA_EXAMINE = 602;
    //公告
    public static final int CHAT_NOTICE = 603;
    public static final int CHAT_BANNER = 604;
    //转账
    public static final int CHAT_TRANSFER = 801;
}
