/*
 * Handles taps on mini-app notice items. The click listener builds a launch URL from the notice's
 * Android payload and opens it on the UI thread. On tablets, as reported by AppUtils.isPad(), it
 * posts a WorkPageEvent on the EventBus. On other devices it calls CordovaLaunch.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.cc.data.bean.message.DefaultNoticeData
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import org.greenrobot.eventbus.EventBus

class MiniAppNoticeProvider : DefaultNoticeProvider() {
    override fun viewType(): Int = 50

    override fun getItemClick(noticeData: DefaultNoticeData): View.OnClickListener? {
        return View.OnClickListener {
            // When getAndroidData() returns null, the tap does nothing.
            noticeData.getAndroidData()?.let {
                var url = "http://www.miniapp.example?ccAppId=${it.url}"
                // Non-empty params are appended after an ampersand. For example, url abc with
                // params x=1 ends in ccAppId=abc&x=1.
                if (!StringUtils.isEmpty(it.params)) {
                    url += "&${it.params}"
                }
                (mContext as FragmentActivity).runOnUiThread {
                    if (AppUtils.isPad()) {
                        EventBus.getDefault().post(WorkPageEvent(15, url, null))
                    } else {
                        CordovaLaunch.launch(mContext as FragmentActivity, url, it.isServiceToken(), null)
                    }
                }
            }
        }
    }
}
