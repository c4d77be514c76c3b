/*
 * Renders approval-process messages of view type 601 and turns a tap on their text into opening a
 * link embedded in the message. The content carries tagged fields such as [url_B]…[url_E]. On a
 * tap, handleGeneralProcessMsgClick extracts the client type, parameters, SSO flags and open type,
 * and fills the login user's values into the parameters. It then either opens the URL directly or
 * first requests an app token over the IM socket. The URL and parameters wait in fields until the
 * asynchronous reply reaches onGetLoginTokenSuccess, and a tap on another row in between
 * overwrites them.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.EdfxEncryptUtil;
import com.peldeno.cc.common.utils.LogUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.config.MessageConstant;
import com.peldeno.cc.data.bean.AppTokenBean;
import com.peldeno.cc.data.bean.message.ExamineMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;
import com.peldeno.cc.protobuf.IMLogin;

import java.io.IOException;

public class SpecialExamineProvider extends BaseChatProvider {
    /**
     * Written on every tap, just before the token request is sent, and read back when the reply
     * arrives; together with the next field it holds the most recently tapped message's values.
     */
    private String generalProcessMsgUrl;
    private String generalProcessMsgParam;
    /**
     * When both markers are present, the text between them replaces the default client type.
     */
    private static final String NOTICE_SEPARATE_CLIENT_TYPE_PREFIX = "[client_type_B]";
    private static final String NOTICE_SEPARATE_CLIENT_TYPE_SUFFIX = "[client_type_E]";

    public SpecialExamineProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        final String msgContent = item.getMsgContent();
        //显示流程审批类消息
        TextView tvChatText = helper.getView(R.id.tv_chat_text);
        // HTML parsing collapses plain newlines and runs of spaces, so they are rewritten as <br>
        // and &nbsp; before fromHtmlByVersion renders the text.
        String ret = msgContent.replace("\n","<br>").replace(" ","&nbsp;");
        tvChatText.setText(CharUtils.fromHtmlByVersion(ExamineMessageBean.getGeneralProcessMsgShowString(ret)));
        // Forces the date to show for every approval row before showDateFormat lays it out.
        item.setShowDate(true);
        showDateFormat(helper, item);
        // msgContent is captured per bind, so a recycled row's listener acts on the message
        // currently bound to it.
        tvChatText.setOnClickListener(view -> {
            LogUtil.d("SpecialExamineProvider", "##s---OnClick  !!!!!!!!--流程审批--!!!!! ------msgContent =="+msgContent);
            handleGeneralProcessMsgClick(msgContent);
        });

    }


    public void handleGeneralProcessMsgClick(String msgContent) {

        // Supplies the values substituted for placeholder words in the parameter string below.
        UserBean loginUser = IMLoginManager.instance().getLoginUser();
        // Defaults to 6 when the client type markers are missing. Only 6, 4 and 2 go on; any other
        // value shows a dialog with the name MessageConstant gives that type, and the method
        // returns.
        String clientType = "6";
        if (msgContent.contains(NOTICE_SEPARATE_CLIENT_TYPE_PREFIX) && msgContent.contains(NOTICE_SEPARATE_CLIENT_TYPE_SUFFIX)) {
            clientType = ExamineMessageBean.substringByPrefixSuffix(msgContent, NOTICE_SEPARATE_CLIENT_TYPE_PREFIX, NOTICE_SEPARATE_CLIENT_TYPE_SUFFIX);
        }
        boolean isSupportClientType = ("6".equals(clientType) || "4".equals(clientType) || "2".equals(clientType));
        if (!isSupportClientType) {
            showUnSupportClientTypeDialog(MessageConstant.getGeneralProcessApprovalMsgClientName(clientType));
            return;
        }

        String param = "";
        boolean containsParam = msgContent.contains("[param_B]");
        if ((containsParam && msgContent.contains("[param_B]"))) {
            // The text between [param_B] and [param_E] is a template. Each placeholder word in it
            // is replaced with the matching field of the login user.
            param = ExamineMessageBean.substringByPrefixSuffix(msgContent, "[param_B]", "[param_E]");
            if (!TextUtils.isEmpty(param)) {
                // 用登录用户信息替换参数中的占位符
                if (param.contains("UserID")) {
                    param = param.replace("UserID", loginUser.getUserId()+"");
                }
                if (param.contains("UserName")) {
                    param = param.replace("UserName", loginUser.getUserName());
                }
                if (param.contains("UserOA")) {
                    param = param.replace("UserOA", loginUser.getOa());
                }
                // UserSAPvkorg has to be replaced before UserSAP, or it would become the SAP value
                // followed by a literal "vkorg". For example, "o=UserSAPvkorg&s=UserSAP" becomes
                // "o=<sapOrg>&s=<sap>".
                if (param.contains("UserSAPvkorg")) {
                    param = param.replace("UserSAPvkorg", loginUser.getSapOrg());
                }
                if (param.contains("UserSAP")) {
                    param = param.replace("UserSAP", loginUser.getSap());
                }
                if (param.contains("UserDeptId")) {
                    param = param.replace("UserDeptId", loginUser.getDeptId()+"");
                }
                if (param.contains("UserType")) {
                    param = param.replace("UserType", loginUser.getUserType()+"");
                }
                if (param.contains("LoginStaff")) {
                    param = param.replace("LoginStaff", loginUser.getPinyinName()+"");
                }
            }
        }
        String isSSO = "";
        boolean containsIsSSO = msgContent.contains("[issso_B]");
        if ((containsIsSSO && msgContent.contains("[issso_B]"))) {
            isSSO = ExamineMessageBean.substringByPrefixSuffix(msgContent, "[issso_B]", "[issso_E]");
            LogUtil.d("SpecialExamineProvider", "##s---contains substringByPrefixSuffix----isSSO=="+isSSO);
        }
        LogUtil.d("SpecialExamineProvider", "##s---!!!!!!!!--流程审批--!!!!!------isSSO=="+isSSO);
        String ssoType = "";
        if ((msgContent.contains("[sso_type_B]") && msgContent.contains("[sso_type_E]"))) {
            ssoType = ExamineMessageBean.substringByPrefixSuffix(msgContent, "[sso_type_B]", "[sso_type_E]");
            LogUtil.d("SpecialExamineProvider", "##s---contains substringByPrefixSuffix----ssoType=="+ssoType);
        }

        LogUtil.d("SpecialExamineProvider", "##s---!!!!!!!!--流程审批--!!!!!------ssoType=="+ssoType);
        //有isSSO时以isSSO为准，否则看sso_type
        if (TextUtils.isEmpty(isSSO)) {
            if (TextUtils.isEmpty(ssoType)) {
                // 消息中没有sso_type字段时，默认为3
                ssoType = "3";
            } else {
                // Only sso_type 1, 2 and 4 are kept; anything else becomes 3. For example,
                // sso_type 2 survives here but matches neither 3 nor 1 below, so the
                // unsupported-SSO toast is shown.
                switch (ssoType) {
                    case "1":
                    case "2":
                    case "4":
                        break;
                    default:
                        ssoType = "3";
                }
            }
        } else {
            // An isSSO of exactly "false" maps to 1, which opens the link directly. Any other
            // non-empty value, such as "true", maps to 3, which fetches a token first.
            if ("false".equals(isSSO)) {
                ssoType = "1";
            } else {
                ssoType = "3";
            }
        }
        String url = ExamineMessageBean.substringByPrefixSuffix(msgContent, "[url_B]", "[url_E]");
        // Kept in fields because the token path finishes asynchronously in onGetLoginTokenSuccess,
        // which reads them back.
        generalProcessMsgUrl = url;
        generalProcessMsgParam = param;
        // Defaults to 3, which openGeneralProcessApprovalMsg treats like any value other than 2:
        // the URL opens in a browser.
        String openType = "3";
        if ((msgContent.contains("[open_type_B]") && msgContent.contains("[open_type_E]"))) {
            openType = ExamineMessageBean.substringByPrefixSuffix(msgContent, "[open_type_B]", "[open_type_E]");
        }
        LogUtils.d("SpecialExamineProvider","##L通用流程审批点击处理--handleProcessApprovalMsgClick------ssoFlag==" + ssoType);
        // 3 先请求登录 token 再打开；1 直接打开链接；其它不支持
        if("3".equals(ssoType)){
            sendSocketRequestGetLoginToken(openType);
        }else if("1".equals(ssoType)){
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show("此消息未包含跳转链接");
                return;
            }
            // A non-empty param becomes the whole query string: a URL u with param a=1 opens as
            // u?a=1. An empty param opens u unchanged.
            openGeneralProcessApprovalMsg(openType,!TextUtils.isEmpty(param) ?url+"?"+param :url);
        }else{
            ToastUtils.show("不支持此消息的SSO加密方式");
        }

    }

    private void showUnSupportClientTypeDialog(String clientTypeName) {
        // Casts mContext to FragmentActivity, so the provider's context must be one for this
        // dialog to show.
        DialogUtils.showCommonSingleTitleContentDialog((androidx.fragment.app.FragmentActivity) mContext, mContext.getResources()
                .getString(R.string.dialog_title_tips), clientTypeName);
    }

    private void sendSocketRequestGetLoginToken(String openType) {
        final int loginId = IMLoginManager.instance().getLoginId();
        // The request carries the login id, an empty client IP, client type 7 and app type 4. The
        // reply comes back through the listener registered below.
        IMLogin.IMSetAppTokenReq imSetAppTokenReq = IMLogin.IMSetAppTokenReq.newBuilder().setUserId(loginId).setClientIp("").setClientType(7).setAppType(4).build();
        // Failure and timeout both go to onGetLoginTokenFailure, so the user sees the same toast
        // in either case.
        IMSocketManager.instance().sendRequest(imSetAppTokenReq, 7, 1864, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                onGetLoginTokenSuccess(response, openType);
            }

            @Override
            public void onFailure() {
                onGetLoginTokenFailure();
            }

            @Override
            public void onTimeout() {
                onGetLoginTokenFailure();
            }
        });

    }

    private void openGeneralProcessApprovalMsg(String openType, String integratedUrl) {
        //2 打开webview，其它打开浏览器
        if ("2".equals(openType)) {
            startHtmlCordovaWebActivity(integratedUrl);
        } else {
            startBrowserAction(integratedUrl);
        }
    }

    private void startHtmlCordovaWebActivity(String integratedUrl) {
        Intent intent = new Intent(mContext, HtmlCordovaWebActivity.class);
        intent.putExtra("launch_url", integratedUrl);
        mContext.startActivity(intent);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If no app does, startActivity
     * throws ActivityNotFoundException.
     */
    private void startBrowserAction(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        mContext.startActivity(intent);
    }

    public void onGetLoginTokenSuccess(Object response, String openType) {

        try {
            // The socket response is read as a CodedInputStream. A parse failure lands in the
            // IOException catch, which only prints the stack trace.
            IMLogin.IMSetAppTokenRes imSetAppTokenRes = IMLogin.IMSetAppTokenRes.parseFrom((CodedInputStream) response);
            int resultCode = imSetAppTokenRes.getResultCode();
            int userId = imSetAppTokenRes.getUserId();
            String token = imSetAppTokenRes.getToken();
            int appType = imSetAppTokenRes.getAppType();
            String sapgh = imSetAppTokenRes.getSapgh();
            String oanum = imSetAppTokenRes.getOanum();
            String name = imSetAppTokenRes.getName();

            // Only result code 0 builds the token URL; any other code shows the failure toast.
            if (resultCode == 0) {

                AppTokenBean appTokenBean = new AppTokenBean();
                appTokenBean.setUser_id(userId);
                appTokenBean.setToken(token);
                appTokenBean.setApp_type(appType);
                appTokenBean.setSapgh(sapgh);
                appTokenBean.setOanum(oanum);
                appTokenBean.setName(name);

                String originUrl = generalProcessMsgUrl;
                String param = generalProcessMsgParam;
                // Builds "originUrl?param=<createEdfxUrl result>&<stored param>". For example, URL
                // U with param a=1 becomes U?param=E&a=1, where E is the value returned for U and
                // the token bean.
                String parseEdfxUrl = originUrl + "?param=" + EdfxEncryptUtil.createEdfxUrl(originUrl, appTokenBean);
                param = parseEdfxUrl + "&"+param;

                //2 打开webview，其它打开浏览器
                openGeneralProcessApprovalMsg(openType, param);
            } else {
                onGetLoginTokenFailure();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public void onGetLoginTokenFailure() {
        ToastUtils.show("获取流程审批登录 Token 失败，无权限");
    }

    @Override
    public int layout() {
        return R.layout.item_chat_examine;
    }


    @Override
    public int viewType() {
        return 601;
    }
}
