/*
 * Empty event type whose nested EventType annotation declares no allowed values.
 */
package com.peldeno.cc.common.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统通知新数据事件
 */
public class RemindAddEvent {

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType{}
}
