package com.peldeno.cc.data.bean;

import com.peldeno.cc.common.http.HttpResult;

/**
 * 新闻详情.
 */
@SuppressWarnings("WeakerAccess")
public class NewsDetail extends HttpResult<NewsItemBean> {
}
