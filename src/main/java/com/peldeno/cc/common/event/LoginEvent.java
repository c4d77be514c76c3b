/*
 * Carries a login or connection-state code, one of sixteen values from 1 to 16, plus an optional
 * message. The one-argument constructor leaves the message null, and setters let both be changed
 * later.
 */
package com.peldeno.cc.common.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginEvent {

    /**
     * Codes start at 1, so 0 matches none of them.
     */
    public static final int NONE = 1;
    public static final int LOGGING_IN = 2;				// 等待登陆摘要信息验证
    public static final int LOGIN_COMMON_ERROR = 3;		// 服务器异常, 验证失败, 请稍后再试
    public static final int LOGIN_PWD_IDM_ERROR = 4;	// 密码错误
    public static final int LOGIN_NO_RETRY_ERROR = 5;	// 验证失败，服务器拒绝请求
    public static final int LOGIN_SUCCESS = 6;			// 验证成功，可以正常登陆了
    public static final int LOCAL_LOGIN = 7;
    public static final int LOGOUT = 8;
    public static final int PC_ONLINE = 9;
    public static final int PC_OFFLINE = 10;
    public static final int KICK_PC_SUCCESS = 11;
    public static final int KICK_PC_FAILED = 12;
    public static final int PC_MODIFY_PWD = 13;
    public static final int KICKED_OUT = 14;    //被踢出,需要从应用内直接登出,不断网
    public static final int LOGIN_LOGIN_TIMEOUT = 15;   // 登录超时
    public static final int LOGIN_VERSION_ERROR = 16;   // 版本低,跳升级界面

    /**
     * Lists all sixteen codes. PC_OFFLINE appears out of declaration order, which has no effect on
     * the check.
     */
    @IntDef({NONE,
            LOGGING_IN,
            LOGIN_COMMON_ERROR,
            LOGIN_PWD_IDM_ERROR,
            LOGIN_NO_RETRY_ERROR,
            LOGIN_SUCCESS,
            LOCAL_LOGIN,
            LOGOUT,
            PC_ONLINE,
            KICK_PC_SUCCESS,
            KICK_PC_FAILED,
            PC_OFFLINE,
            PC_MODIFY_PWD,
            KICKED_OUT,
            LOGIN_LOGIN_TIMEOUT,
            LOGIN_VERSION_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType{}

    @EventType
    private int eventType;
    /**
     * Stays null unless the two-argument constructor or setEventMsg supplies it.
     */
    private String eventMsg;

    public LoginEvent(@EventType int eventType) {
        this.eventType = eventType;
    }

    public LoginEvent(@EventType int eventType, String eventMsg) {
        this.eventType = eventType;
        this.eventMsg = eventMsg;
    }

    /**
     * Takes a plain int, so unlike the constructors, lint does not check this value against
     * EventType.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @EventType
    public int getEventType() {
        return eventType;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }

    @Override
    public String toString() {
        // The message is printed inside quotes; a null message appears as 'null'.
        return "LoginEvent{" +
                "eventType=" + eventType +
                ", eventMsg='" + eventMsg + '\'' +
                '}';
    }
}
