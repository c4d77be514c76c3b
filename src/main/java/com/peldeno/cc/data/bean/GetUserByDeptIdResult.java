/*
 * Carries a result code, an error string and a UserBean list; this class declares no accessors for
 * them.
 */
package com.peldeno.cc.data.bean;

import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.common.base.BaseBean;

import java.util.List;

public class GetUserByDeptIdResult extends BaseBean {

    private int Code;
    private String Error;
    private List<UserBean> Data;

}
