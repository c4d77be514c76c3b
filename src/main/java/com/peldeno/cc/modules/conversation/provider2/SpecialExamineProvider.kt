/*
 * Shows approval-process chat messages as HTML text with a date and, on tap, turns the
 * bracket-tagged message content into a page to open. The click handler pulls segments for client
 * type, parameters, SSO settings, URL and open type out of the raw content. It then either opens
 * the URL directly or first asks the IM socket for an app token. The token path is asynchronous:
 * the URL and parameter string are parked in two fields before the request and read back in the
 * success callback, which adds the token parameter to the URL and opens it. Tablets get an
 * EventBus work-page event; other devices get a Cordova launch inside the hosting
 * FragmentActivity.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.protobuf.CodedInputStream
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.common.event.WorkPageEvent
import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.cc.common.utils.CharUtils
import com.peldeno.cc.common.utils.EdfxEncryptUtil
import com.peldeno.cc.config.MessageConstant
import com.peldeno.cc.data.bean.AppTokenBean
import com.peldeno.cc.data.bean.message.ExamineMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.imservice.callback.BasePacketListener
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.imservice.manager.IMSocketManager
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import com.peldeno.cc.protobuf.IMLogin
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.utils.toast.ToastUtils

import java.io.IOException

import org.greenrobot.eventbus.EventBus

/**
 * Item provider for a multi-type adapter, bound to the rows whose view type is 8.
 */
open class SpecialExamineProvider : BaseItemProvider<MessageBean, BaseViewHolder>() {

    companion object {

        /**
         * Markers around the client-type segment; if either marker is missing, the client type
         * defaults to "6".
         */
        private val NOTICE_SEPARATE_CLIENT_TYPE_PREFIX = "[client_type_B]"
        private val NOTICE_SEPARATE_CLIENT_TYPE_SUFFIX = "[client_type_E]"
    }

    /**
     * Written by handleGeneralProcessMsgClick just before the token request and read by
     * onGetLoginTokenSuccess, so they hold the values of the latest click, and a second click
     * before the response arrives replaces both.
     */
    private var generalProcessMsgUrl: String? = null
    private var generalProcessMsgParam: String? = null

    override fun viewType(): Int {
        return 8
    }

    override fun layout(): Int {
        return R.layout.item_chat_examine
    }

    override fun convert(helper: BaseViewHolder, data: MessageBean, position: Int) {
        readerParentLayout(helper, data, position)
        val message = data.msgContent
        val list: TextView = helper.getView(R.id.tv_chat_text)

        // Characters up to ' ' are trimmed from both ends, then whitespace is turned into HTML so
        // the layout survives rendering, e.g. "a  b\nc" becomes "a&nbsp;&nbsp;b<br>c".
        var showString = message.trim { it <= ' ' }.replace("\n", "<br>")
        showString = ExamineMessageBean.getGeneralProcessMsgShowString(showString.replace(" ", "&nbsp;"))
        list.text = CharUtils.fromHtmlByVersion(showString)

        // Because showDate is forced true here, showDateFormat always takes its visible branch for
        // these rows.
        data.showDate = true
        showDateFormat(helper, data)
        // The untouched msgContent is captured, so the click handler parses the text as it
        // arrived, without the <br> and &nbsp; substitutions.
        list.setOnClickListener {
            LogUtils.d("SpecialExamineProvider", "##s---OnClick  !!!!!!!!--流程审批--!!!!! ------msgContent ==" + message)
            handleGeneralProcessMsgClick(message)
        }
    }


    private fun readerParentLayout(helper: BaseViewHolder, data: MessageBean, position: Int) {

    }

    /**
     * 处理 "通用流程审批"点击事件
     *
     * 参数中的 UserID、UserName、UserOA、UserSAP、UserSAPvkorg、UserDeptId、UserType、LoginStaff
     * 会替换为当前登录用户的对应信息
     */
    fun handleGeneralProcessMsgClick(content: String) {
        // Runs in a fixed order: client-type gate, placeholder substitution, SSO flag, URL and
        // open type, then one of three outcomes chosen by the flag.
        val loginUser = IMLoginManager.instance().getLoginUser()

        var clientType = ""
        if (content.contains(NOTICE_SEPARATE_CLIENT_TYPE_PREFIX) && content.contains(NOTICE_SEPARATE_CLIENT_TYPE_SUFFIX)) {
            clientType = ExamineMessageBean.substringByPrefixSuffix(content, NOTICE_SEPARATE_CLIENT_TYPE_PREFIX, NOTICE_SEPARATE_CLIENT_TYPE_SUFFIX)
        } else {
            clientType = "6"
        }

        // Only client types "6", "4" and "2" continue; any other value, e.g. "5", shows the name
        // from MessageConstant as a toast and stops.
        val isSupportClientType = ("6" == clientType
                || "4" == clientType
                || "2" == clientType)


        if (!isSupportClientType) {
            var clientNameContent = MessageConstant.getGeneralProcessApprovalMsgClientName(clientType)
            showUnSupportClientTypeDialog(clientNameContent)
            return
        }


        //生成“配置的URL地址”参数
        var paramUrl = ""
        var paramStr = ""
        if (content.contains("[param_B]") && content.contains("[param_B]")) {
            paramStr = ExamineMessageBean.substringByPrefixSuffix(content, "[param_B]", "[param_E]")
            if (!TextUtils.isEmpty(paramStr)) {
                // Each placeholder is replaced at every occurrence, e.g. "id=UserID&d=UserDeptId"
                // for user 12 in department 5 becomes "id=12&d=5".
                if (paramStr.contains("UserID")) {
                    paramStr = paramStr.replace("UserID", "" + loginUser.getUserId())
                }
                if (paramStr.contains("UserName")) {
                    paramStr = paramStr.replace("UserName", loginUser.getUserName())
                }
                if (paramStr.contains("UserOA")) {
                    paramStr = paramStr.replace("UserOA", loginUser.getOa())
                }
                // UserSAPvkorg must be replaced before UserSAP; in the other order "UserSAPvkorg"
                // would turn into the SAP value followed by "vkorg".
                if (paramStr.contains("UserSAPvkorg")) {
                    paramStr = paramStr.replace("UserSAPvkorg", loginUser.getSapOrg())
                }
                if (paramStr.contains("UserSAP")) {
                    paramStr = paramStr.replace("UserSAP", loginUser.getSap())
                }
                if (paramStr.contains("UserDeptId")) {
                    paramStr = paramStr.replace("UserDeptId", "" + loginUser.getDeptId())
                }
                if (paramStr.contains("UserType")) {
                    paramStr = paramStr.replace("UserType", "" + loginUser.getUserType())
                }
                if (paramStr.contains("LoginStaff")) {
                    paramStr = paramStr.replace("LoginStaff", "" + loginUser.getPinyinName())
                }
            }
        }

        //是否单点登录sso判定
        var isSSO = ""
        if (content.contains("[issso_B]") && content.contains("[issso_B]")) {
            isSSO = ExamineMessageBean.substringByPrefixSuffix(content, "[issso_B]", "[issso_E]")
            LogUtils.d("SpecialExamineProvider", "##s---contains substringByPrefixSuffix----isSSO==$isSSO")
        }
        LogUtils.d("SpecialExamineProvider", "##s---!!!!!!!!--流程审批--!!!!!------isSSO==$isSSO")
        var ssoType = ""
        if (content.contains("[sso_type_B]") && content.contains("[sso_type_E]")) {
            ssoType = ExamineMessageBean.substringByPrefixSuffix(content, "[sso_type_B]", "[sso_type_E]")
            LogUtils.d("SpecialExamineProvider", "##s---contains substringByPrefixSuffix----ssoType==$ssoType")
        }
        LogUtils.d("SpecialExamineProvider", "##s---!!!!!!!!--流程审批--!!!!!------ssoType==$ssoType")
        // The flag comes from issso when present ("false" gives "1", any other text gives "3");
        // otherwise from sso_type, which keeps "4", "2" or "1" and maps anything else, or nothing,
        // to "3". Example: no issso and sso_type "2" gives "2".
        var ssoFlag = "3" //默认加密方式
        if (TextUtils.isEmpty(isSSO)) { //未配置该值
            if (TextUtils.isEmpty(ssoType)) {
                ssoFlag = "3" //默认加密方式
            } else { //按配置的sso类型处理
                when (ssoType) {
                    "4" -> ssoFlag = ssoType
                    "2" -> ssoFlag = ssoType
                    "1" -> ssoFlag = ssoType
                    else -> {
                        ssoFlag = "3" //默认加密方式
                    }
                }
            }
        } else { //为 "false" 时不加密,否则使用默认加密方式
            if ("false" == isSSO) {
                ssoFlag = "1"
            } else {
                ssoFlag = "3"
            }
        }

        //获取[url_B][url_E]之间的地址
        paramUrl = ExamineMessageBean.substringByPrefixSuffix(content, "[url_B]", "[url_E]")
        generalProcessMsgUrl = paramUrl
        generalProcessMsgParam = paramStr

        // Passed unchanged to openGeneralProcessApprovalMsg in both the direct and the token path.
        var openType = "3" //默认打开方式
        if (content.contains("[open_type_B]") && content.contains("[open_type_E]")) {
            openType = ExamineMessageBean.substringByPrefixSuffix(content, "[open_type_B]", "[open_type_E]")
        }

        LogUtils.d("SpecialExamineProvider", "##L通用流程审批点击处理--handleProcessApprovalMsgClick------ssoFlag==" + ssoFlag)
        // "3" requests a token, "1" opens the URL with the plain query, and the remaining flags
        // "4" and "2" only show a not-supported toast.
        if ("3".equals(ssoFlag)) { //通过加密向服务器发送请求进行加密处理
            sendSocketRequestGetLoginToken(openType)
        } else if ("1" == ssoFlag) { //直接使用URL地址加参数处理即可
            if (TextUtils.isEmpty(paramUrl)) {
                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_not_oa_link_message));
                return
            }
            // A "?" is added only when there are parameters, e.g. "p/q" with "a=1" gives
            // "p/q?a=1", and with no parameters just "p/q".
            val url = if (TextUtils.isEmpty(paramStr)) paramUrl else paramUrl + "?" + paramStr
            openGeneralProcessApprovalMsg(openType, url)
        } else {
            ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_message_not_support_sso_encrypt))
        }
    }

    /**
     * 显示不支持的设备类型的提示
     */
    private fun showUnSupportClientTypeDialog(clientNameContent: String) {
        // Shows the client name as a short toast rather than a dialog.
        ToastUtils.show(clientNameContent)
    }

    /**
     * 发送消息：获取app登录Token
     */
    private fun sendSocketRequestGetLoginToken(openType: String) {
        // The request carries the logged-in id and fixed client and app type values; the openType
        // is captured by the listener so the success callback can pass it on.
        val userId = IMLoginManager.instance().getLoginId()
        val clientId = ""
        val clientType = 7
        val appType = 4
        val imSetAppTokenReq = IMLogin.IMSetAppTokenReq.newBuilder()
                .setUserId(userId).setClientIp(clientId).setClientType(clientType).setAppType(appType)
                .build()
        val sid = 7
        val cid = 1864
        // Failure and timeout lead to the same toast, so the user sees one message for either
        // case.
        IMSocketManager.instance().sendRequest(imSetAppTokenReq, sid, cid, object : BasePacketListener {
            override fun onSuccess(response: Any) {
                onGetLoginTokenSuccess(response, openType)
            }

            override fun onFailure() {
                onGetLoginTokenFailure()
            }

            override fun onTimeout() {
                onGetLoginTokenFailure()
            }

        })
    }

    /**
     * 打开通用流程审批
     */
    private fun openGeneralProcessApprovalMsg(openType: String, url: String) {
        // On a tablet the URL goes out as a WorkPageEvent for a subscriber to show; otherwise it
        // is launched from the activity found behind mContext.
        if (AppUtils.isPad()) {
            EventBus.getDefault().post(WorkPageEvent(15, url, null))
        } else {
            val activity = requestActivity(mContext as ContextWrapper)
            CordovaLaunch.launch(activity!!, url, false, null)
        }
    }

    // 沿 baseContext 链向上查找所在的 FragmentActivity
    fun requestActivity(sourceContext: ContextWrapper): FragmentActivity? {
        // Walks the baseContext chain from the given wrapper and returns the first
        // FragmentActivity, or null when the chain ends first.
        var context: ContextWrapper? = sourceContext
        while (context != null) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext as ContextWrapper
        }
        return null
    }

    /**
     * 获取登录Token成功回调
     */
    fun onGetLoginTokenSuccess(response: Any?, openType: String) {
        // Depends on generalProcessMsgUrl and generalProcessMsgParam having been stored by the
        // click that sent the request.
        try {
            // The socket layer hands the response over as a CodedInputStream, which the protobuf
            // parser reads directly.
            val appTokenResp = IMLogin.IMSetAppTokenRes.parseFrom(response as CodedInputStream?)
            val resultCode = appTokenResp.getResultCode()
            val userId = appTokenResp.getUserId()
            val token = appTokenResp.getToken()
            val appType = appTokenResp.getAppType()
            val sapGh = appTokenResp.getSapgh()
            val oaNum = appTokenResp.getOanum()
            val name = appTokenResp.getName()

            // Any non-zero result code is treated like a failed request and shows the
            // token-failure toast.
            if (resultCode == 0) {
                //创建Token实体类
                val appTokenEntity = AppTokenBean()
                appTokenEntity.user_id = userId
                appTokenEntity.token = token
                appTokenEntity.app_type = appType
                appTokenEntity.sapgh = sapGh
                appTokenEntity.oanum = oaNum
                appTokenEntity.name = name

                val mURL = generalProcessMsgUrl
                val paramStr = generalProcessMsgParam

                // EdfxEncryptUtil builds the token parameter from the stored URL and the token
                // fields copied into AppTokenBean.
                val tokenParam = EdfxEncryptUtil.createEdfxUrl(mURL, appTokenEntity)

                // The separator depends on an existing query: "p/q" with token T and params "a=1"
                // becomes "p/q?param=T&a=1", while "p/q?x=1" becomes "p/q?x=1&param=T&a=1"; empty
                // params add nothing after T.
                val url = StringBuilder().append(mURL)
                        .append(if (mURL!!.contains("?")) "&" else "?")
                        .append("param=")
                        .append(tokenParam)
                        .append(if (TextUtils.isEmpty(paramStr)) "" else "&")
                        .append(paramStr)
                        .toString()
                openGeneralProcessApprovalMsg(openType, url)

            } else {
                onGetLoginTokenFailure()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * 获取登录Token失败回调
     */
    fun onGetLoginTokenFailure() {
        // Shared by failure, timeout and non-zero result code.
        ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_get_approve_token_fail))
    }


    fun showDateFormat(helper: BaseViewHolder, data: MessageBean) {
        var tvDate = helper.getView<TextView>(R.id.tv_date)
        // Layouts without a tv_date view leave the row undated instead of failing.
        if (tvDate == null) return
        // The message time is formatted by DateUtil's auto-short format; it is only shown when
        // showDate is set.
        var sdate = DateUtil.getTimeStringAutoShort(data.msgTime)
        if (data.showDate) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = sdate
        } else {
            tvDate.visibility = View.GONE
        }
    }
}
