/*
 * Chooses how a message is displayed by scanning its content for begin/end marker pairs and
 * checking the sender's stored user record. The static helpers turn marker-laden text into HTML
 * for display by cutting out marker blocks and adding a colored link label. The display codes set
 * here are 100, 101 and 601 through 604.
 */
package com.peldeno.cc.data.bean.message;

import android.text.Spanned;
import android.text.TextUtils;

import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;

public class ExamineMessageBean extends MessageBean implements Cloneable {

    /**
     * The 603 check runs first, whoever the sender is. A known sender with user type 7 goes
     * through the marker checks, with the OA flag taken from the account "notice_oa". Any other
     * known sender gets plain text. An unknown sender goes through the marker checks with no OA
     * flag.
     */
    public static void setDisplayType(MessageBean messageBean) {
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(messageBean.getFromId()));
        String msgContent = messageBean.getMsgContent();
        if (msgContent.contains("msgtype:7") && msgContent.contains("&$#@~^@[{:")) {
            messageBean.setDisPlayType(603);
        } else if (userBean != null) {
            boolean isOaMsg = "notice_oa".equals(userBean.getAccount());
            if (userBean.getUserType() == 7) {
                setSpecificDisplayType(messageBean, msgContent, isOaMsg);
            } else {
                setNormalTextMessage(messageBean);
            }
        } else {
            setSpecificDisplayType(messageBean, msgContent, false);
        }
    }

    /**
     * Priority is the banner pair (604), then the url pair (601), then the OA flag (602), then
     * plain text.
     */
    private static void setSpecificDisplayType(MessageBean messageBean, String msgContent, boolean isOaMsg) {
        if (msgContent.contains("[banner_img_B]") && msgContent.contains("[banner_img_E]")) {
            messageBean.setDisPlayType(604);
        } else if (msgContent.contains("[url_B]") && msgContent.contains("[url_E]")) {
            messageBean.setDisPlayType(601);
        } else if (isOaMsg) {
            messageBean.setDisPlayType(602);
        } else {
            setNormalTextMessage(messageBean);
        }
    }

    /**
     * Own messages get 101 and everyone else's get 100.
     */
    private static void setNormalTextMessage(MessageBean messageBean) {
        if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
            messageBean.setDisPlayType(101);
        } else {
            messageBean.setDisPlayType(100);
        }
    }

    /**
     * Cuts the first prefix...suffix block. replace then removes every copy of that exact block.
     * For example, "a[param_B]x[param_E]b" becomes "ab".
     */
    public static String replacePrefixValueSuffix2Empty(String content, String prefixStr, String suffixStr) {
        if (!content.contains(prefixStr) || !content.contains(suffixStr)) {
            return content;
        }
        String targetStr = content;
        String oldStr = substringByPrefixSuffix(targetStr, prefixStr, suffixStr);
        String delStr = prefixStr + oldStr + suffixStr;
        return targetStr.replace(delStr, "");
    }

    /**
     * Needs at least four lines, with the fourth containing "requestid=". The request id is the
     * text after that line's first "=". The third line is dropped. For example,
     * "T\nU\nV\nrequestid=88" shows T and U, then the id 88 under a label, then a blue tap prompt.
     * Any other input is shown as it stands.
     */
    public static Spanned getOAMsgShowString(String msgContent) {
        String[] oaMsgArray = msgContent.split("\n");
        String msgShowString;
        if (oaMsgArray.length >= 4 && oaMsgArray[3].contains("requestid=")) {
            String reqId = oaMsgArray[3].substring(oaMsgArray[3].indexOf("=") + 1);
            msgShowString = oaMsgArray[0] + "<br/>" + oaMsgArray[1] + "<br/>" + "请求ID：" + reqId +
                    "<br/><font color='#1ebeff'> 点此跳转 </font>";
        } else {
            msgShowString = msgContent;
        }
        return CharUtils.fromHtmlByVersion(msgShowString);
    }

    public static String getGeneralProcessMsgShowString(String msgContent) {
        int indexUb = msgContent.indexOf("[url_B]");
        if (indexUb == -1) {
            return msgContent;
        }

        // The text before [url_B] (tempStr) and the url block are cut together, leaving whatever
        // follows.
        String msgShowString = "";
        String tempStr = msgContent.substring(0, indexUb);
        String value = substringByPrefixSuffix(msgContent, "[url_B]", "[url_E]");
        String valueStr = tempStr + "[url_B]" + value + "[url_E]";
        msgShowString = msgContent.replace(valueStr, "");

        String urlShowValue = "";
        // When a url_show pair is present, its value replaces the raw url as the link label.
        if (msgContent.contains("[url_show_B]") && msgContent.contains("[url_show_E]")) {
            urlShowValue = substringByPrefixSuffix(msgContent, "[url_show_B]", "[url_show_E]");
            valueStr = "[url_show_B]" + urlShowValue + "[url_show_E]";
            msgShowString = msgShowString.replace(valueStr, "");
        }

        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[url_encode_B]", "[url_encode_E]");
        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[param_B]", "[param_E]");
        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[param_encode_B]", "[param_encode_E]");
        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[issso_B]", "[issso_E]");
        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[sso_type_B]", "[sso_type_E]");
        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[open_type_B]", "[open_type_E]");
        msgShowString = replacePrefixValueSuffix2Empty(msgShowString, "[client_type_B]", "[client_type_E]");
        // Rebuilds the text as prefix, blue label, a line break only if text remains, then the
        // remainder. For example, "Hi[url_B]u[url_E]rest" becomes "Hi<br/><font
        // color='#1ebeff'>u</font><br/>rest".
        if (TextUtils.isEmpty(urlShowValue)) {
            msgShowString = tempStr + "<br/><font color='#1ebeff'>" + value + "</font>" +
                    (TextUtils.isEmpty(msgShowString) ? "" : "<br/>") + msgShowString;
        } else {
            msgShowString = tempStr + "<br/><font color='#1ebeff'>" + urlShowValue + "</font>" +
                    (TextUtils.isEmpty(msgShowString) ? "" : "<br/>") + msgShowString;
        }
        return msgShowString;
    }

    /**
     * Uses the first occurrence of each marker. It returns "" when either marker is missing or the
     * suffix comes before the prefix.
     */
    public static String substringByPrefixSuffix(String content, String prefixStr, String suffixStr) {
        String resultStr = "";
        int indexPrefix = content.indexOf(prefixStr);
        int indexSuffix = content.indexOf(suffixStr);
        if (indexPrefix > -1 && indexSuffix > -1 && indexPrefix < indexSuffix) {
            resultStr = content.substring(indexPrefix + prefixStr.length(), indexSuffix);
        }
        return resultStr;
    }

    @Override
    public String getSendContentStr() {
        return "";
    }
}
