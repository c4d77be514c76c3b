package com.peldeno.cc.data.bean;

import com.peldeno.cc.common.http.HttpResult;

import java.util.List;

/**
 * description: 置顶公告列表<br>
 */
public class NoticeList extends HttpResult<List<GroupNoticeBean>> {
}
