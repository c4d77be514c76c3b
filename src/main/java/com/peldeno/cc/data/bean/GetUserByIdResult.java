package com.peldeno.cc.data.bean;

import com.peldeno.cc.common.http.HttpResult;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

/**
 * Result of the user queries (by key, by department): the envelope with the matching users.
 */
public class GetUserByIdResult extends HttpResult<List<UserBean>> {

    public List<UserBean> getData() {
        return getRows();
    }
}
