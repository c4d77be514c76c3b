/*
 * Callback for a single-user lookup: success, failure and finish.
 */
package com.peldeno.cc.common.http;

import com.peldeno.cc.data.entity.UserBean;

public interface HttpGetUsersResponse {

    void success(UserBean reslt);

    void finish();

    void failed();
}
