package com.peldeno.cc.data.bean;

import com.peldeno.cc.common.http.HttpResult;

/**
 * description: 工作列表结果<br>
 */
public class WorkListResult extends HttpResult<WorkList> {
}
