/*
 * Result with public fields: a code, an error string and a UserBean list.
 */
package com.peldeno.cc.data.bean;

import com.peldeno.cc.data.entity.UserBean;

import java.util.ArrayList;

/**
 * 用户信息反馈
 */
public class UserInfoResultBean {

    public int Code;
    public String Error;
    public ArrayList<UserBean> Data;
}
