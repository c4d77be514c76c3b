/*
 * Renders an OA approval notice and, on tap, opens an embedded web view that first performs a
 * login request built from the user's OA id and then loads the approval flow page. convert shows
 * the formatted text and wires the click to handleOaMsgClick, which signs the login with hexSHA1
 * and pulls the request id out of the message text. Any failure while building the links is
 * printed, and no activity starts.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.message.ExamineMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;

public class SpecialOAExamineProvider extends BaseChatProvider {

    /**
     * Used only to strip spaces, tabs and line breaks from the extracted request id; empty matches
     * of the first alternative replace nothing.
     */
    public static final Pattern PATTERN_OA_LOGIN_REQ_ID = Pattern.compile("\\s*|\t|\r|\n");

    public SpecialOAExamineProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        String msg = item.getMsgContent();
        TextView tv_chat_text = helper.getView(R.id.tv_chat_text);
        tv_chat_text.setMaxWidth(getItemWith(item));
        CharSequence text = ExamineMessageBean.getOAMsgShowString(msg);
        tv_chat_text.setText(text);

        // 特殊消息必显示时间
        item.setShowDate(true);
        showDateFormat(helper, item);

        tv_chat_text.setOnClickListener(v -> {
            handleOaMsgClick(item.getMsgContent());
        });
    }

    /**
     * OA流程
     */
    public void handleOaMsgClick(String url) {
        try {
            String loginid = IMLoginManager.instance().getLoginUser().getOa();
            // Seconds since the epoch; the same string goes into both the token hash and the
            // query, so the two stay in step.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);

            //loginTokenFromThird 是 "weaver" 加上面两个值，连在一起再sha1一次
            String loginTokenFromThird = hexSHA1("weaver" + loginid + timestamp);
            String firstUrlString = UrlConst.OA_MOBILE_WEB_LOGIN + "loginid=" + loginid + "&timestamp=" + timestamp + "&loginTokenFromThird=" + loginTokenFromThird;
            // 以下是获取第二个接口的url
            String requestId = url.substring(url.indexOf("=") + 1, url.lastIndexOf("请点击"));
            if (!requestId.isEmpty()) {
                Matcher m = PATTERN_OA_LOGIN_REQ_ID.matcher(requestId);
                requestId = m.replaceAll("");
            }
            Intent intent = new Intent(mContext, HtmlCordovaWebActivity.class);
            intent.putExtra("launch_url", firstUrlString);
            // 是否OA登录
            intent.putExtra("need_first_url_result", true);
            String secondUrlString = UrlConst.OA_MOBILE_WEB_FLOW + requestId;
            intent.putExtra("second_url", secondUrlString);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算文本的 SHA-1 摘要，返回十六进制字符串
     */
    public String hexSHA1(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] digest = messageDigest.digest();
            // The 20-byte SHA-1 digest becomes 40 lowercase hex characters.
            return String.valueOf(Hex.encodeHex(digest));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public int viewType() {
        return 602;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_examine;
    }

}
