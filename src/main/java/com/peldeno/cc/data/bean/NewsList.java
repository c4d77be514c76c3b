package com.peldeno.cc.data.bean;

import com.peldeno.cc.common.http.HttpResult;

import java.util.List;

/**
 * 新闻列表.
 */
@SuppressWarnings("WeakerAccess")
public class NewsList extends HttpResult<List<NewsItemBean>> {
}
