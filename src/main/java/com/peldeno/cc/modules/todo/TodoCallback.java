/*
 * Groups the single-method callback types through which the to-do presenter hands back page
 * results, completion outcomes and sticky-top results.
 */
package com.peldeno.cc.modules.todo;

import com.peldeno.cc.data.bean.RemindPageListBean;

import java.util.List;

public class TodoCallback {
    public interface getRemindPageList {
        void callback(List<RemindPageListBean.RowsBean> list);
    }

    public interface setComplete {
        void callback(RemindPageListBean.RowsBean rowsBean, boolean isSuccess);
    }

    public interface stSetStick {
        void callback(RemindPageListBean.RowsBean rowsBean);
    }
}
