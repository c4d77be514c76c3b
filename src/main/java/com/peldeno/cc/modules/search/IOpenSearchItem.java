/*
 * Opens the detail screen for a chosen user or group result; the caller supplies the Context to
 * start it from.
 */
package com.peldeno.cc.modules.search;

import android.content.Context;

import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;

public interface IOpenSearchItem {

    /**
     * 进入详情页
     */
    void openUserItem(Context context, UserBean userBean);

    /**
     * 进入详情页
     */
    void openGroupItem(Context context, GroupBean groupBean);
}
