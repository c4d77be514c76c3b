/*
 * Renders OA approval reminders (view type 10) with the examine layout, formatting the text
 * through ExamineMessageBean.getOAMsgShowString. A tap builds an OA login URL carrying the user's
 * OA account, the current Unix time in seconds and a SHA-1 token over both. It then cuts a request
 * id out of the message text. The login URL and the flow URL for that request go either to an
 * EventBus WorkPageEvent on pad builds or to HtmlCordovaWebActivity as its first and second URLs.
 */
package com.peldeno.cc.modules.conversation.provider2;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.WorkPageEvent;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.message.ExamineMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;
import com.peldeno.common.utils.AppCommonUtils;
import com.peldeno.common.utils.DateUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.greenrobot.eventbus.EventBus;

/**
 * OA审批提醒Provider.
 */
public class SpecialOAExamineProvider extends BaseItemProvider<MessageBean, BaseViewHolder> {
    /**
     * Strips every whitespace character, since the \s* alternative already covers tabs and line
     * breaks and its empty matches remove nothing. For example, " 12 3\n" becomes "123".
     */
    public static final Pattern PATTERN_OA_LOGIN_REQ_ID = Pattern.compile("\\s*|\t|\r|\n");

    @Override
    public int viewType() {
        return 10;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_examine;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        String msgContent = data.getMsgContent();
        TextView tvChatText = helper.getView(R.id.tv_chat_text);
        Spanned msgShowString = ExamineMessageBean.getOAMsgShowString(msgContent);
        helper.setGone(R.id.iv_head_portrait, false);
        tvChatText.setText(msgShowString);
        data.setShowDate(true);
        showDateFormat(helper, data);

        // Content is read from data again at click time and passed to handleOaMsgClick.
        tvChatText.setOnClickListener(v -> handleOaMsgClick(data.getMsgContent()));
    }

    public void handleOaMsgClick( String oaMsgContent) {
        try {
            String oaNum = IMLoginManager.instance().getLoginUser().getOa();
            long timestamp = System.currentTimeMillis() / 1000;
            String timeTamp = String.valueOf(timestamp);
            // The token input is a fixed prefix followed by the OA account and the seconds
            // timestamp, hashed by hexSHA1. Both values are also sent in plain form in the URL.
            String codeValue = "OA_THIRD_LOGIN_SECRET" + oaNum + timeTamp;
            String loginTokenFromThird = hexSHA1(codeValue);

            String urlOaLogin = UrlConst.OA_MOBILE_WEB_LOGIN +
                    "loginid=" + oaNum +
                    "&timestamp=" + timeTamp +
                    "&loginTokenFromThird=" + loginTokenFromThird;

            // Takes the text between the first '=' and the last 请点击. With no '=', indexOf gives -1
            // and the cut starts at 0. With no 请点击, substring throws and the outer catch ends the
            // tap with nothing opened.
            String reqId = oaMsgContent.substring(oaMsgContent.indexOf("=") + 1, oaMsgContent.lastIndexOf("请点击"));
            if (!reqId.isEmpty()) {
                reqId = PATTERN_OA_LOGIN_REQ_ID.matcher(reqId).replaceAll("");
            }

            if (AppCommonUtils.isPadBuildType()) {//pad
                EventBus.getDefault().post(new WorkPageEvent(15, urlOaLogin, null,
                        UrlConst.OA_MOBILE_WEB_FLOW + reqId));
            } else {
                Intent intent = new Intent(mContext, HtmlCordovaWebActivity.class);
                intent.putExtra("launch_url", urlOaLogin);
                intent.putExtra("need_first_url_result", true);
                // The flow page for the extracted request id goes in as the second URL, next to
                // the login page as launch_url.
                intent.putExtra("second_url", UrlConst.OA_MOBILE_WEB_FLOW + reqId);
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            // Any failure, such as a missing login user or unexpected message text, is only
            // printed, and the tap opens nothing.
            e.printStackTrace();
        }
    }


    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes as 40 lowercase hex characters, the
     * default of Commons Codec's encodeHex. Any exception is rethrown unchecked.
     */
    public String hexSHA1(String str) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update((str).getBytes(StandardCharsets.UTF_8));
            byte[] resultByte = sha1.digest();
            return String.valueOf(Hex.encodeHex(resultByte));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    public void showDateFormat(BaseViewHolder helper, MessageBean item) {
        TextView textDate = helper.getView(R.id.chatMsgTime);
        if (textDate == null) return;
        // The date string is computed even when the label ends up hidden.
        String date = DateUtil.getTimeStringAutoShort(item.getMsgTime());
        if (item.getShowDate()) {
            textDate.setVisibility(View.VISIBLE);
            textDate.setText(date);
        } else {
            textDate.setVisibility(View.GONE);
        }
    }

}
