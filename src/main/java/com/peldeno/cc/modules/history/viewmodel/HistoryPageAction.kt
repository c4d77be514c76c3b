/*
 * Carries one-shot flags asking the history page to reload, refresh one selected message or show
 * download status.
 */
package com.peldeno.cc.modules.history.viewmodel

import com.peldeno.cc.data.bean.message.MessageBean

class HistoryPageAction(
    var requestData: Boolean = false,      // 触发历史记录请求
    var selectChange: MessageBean? = null,
    var requestDownloadStatus: Boolean = false,
)
