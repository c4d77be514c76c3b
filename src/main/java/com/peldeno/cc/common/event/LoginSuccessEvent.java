package com.peldeno.cc.common.event;

/**
 * 登录成功事件
 */
public class LoginSuccessEvent {

}
