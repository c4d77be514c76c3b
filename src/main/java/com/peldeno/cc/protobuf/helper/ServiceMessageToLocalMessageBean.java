/*
 * Converts messages received from the server, and the quoted messages embedded in them, into local
 * MessageBean records for chat display. Both create methods copy the shared header fields, set
 * send status to 3, then hand off by type. Audio messages get a JSON msgContent describing the
 * local file, server path and duration, and the audio is fetched or written to a path derived from
 * the message id. Group-transfer notices get localized tip text. Everything else is decrypted,
 * XML-unescaped and passed to MsgAnalyzeEngine. Audio writes are skipped when a non-empty file
 * already exists at that path, and downloads finish asynchronously.
 */
package com.peldeno.cc.protobuf.helper;

import android.util.Base64;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.http.download.DownloadListener;
import com.peldeno.cc.common.http.download.DownloadUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.ServerMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.QuoteMessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.common.utils.CCUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class ServiceMessageToLocalMessageBean {
    /**
     * Keys of the JSON object that the audio converters store as msgContent.
     */
    public static final String Audio_Duration_Key = "audioLength";
    public static final String Audio_Listen_Status_Key = "alreadyListened";
    public static final String Audio_Path_Key = "audioPath";
    public static final String Audio_Db_Array_Key = "audioDbArray";
    public static final String Audio_Server_Path_Key = "audioServerPath";

    /**
     * Builds a standalone bean for a quoted message. It has no session, so session id and type are
     * 0 and the session key is empty, which makes sessionKeyId just the message id: msgId 42 gives
     * "42". It carries no quote of its own. A null or non-numeric status makes Integer.parseInt
     * throw NumberFormatException out of this method.
     */
    public static MessageBean createMessageBean(QuoteMessageBean quoteMessageBean){
        MessageBean messageBean = new MessageBean();

        messageBean.setMsgId(quoteMessageBean.getMsgId());

        messageBean.setFromId(quoteMessageBean.getFromId());
        messageBean.setToId(quoteMessageBean.getToId());
        messageBean.setMsgTime(quoteMessageBean.getCreateTime());

        messageBean.setMessageType(quoteMessageBean.getMessageType());
        messageBean.setSendContent(quoteMessageBean.getContent().getBytes(StandardCharsets.UTF_8));
        messageBean.setWithdrawStatus(Integer.parseInt(quoteMessageBean.getStatus()));


        messageBean.setMsgType(quoteMessageBean.getMsgType());

        messageBean.setSessionId(0);
        messageBean.setSessionType(0);
        messageBean.setSessionKey("");
        messageBean.setSessionKeyId(messageBean.getSessionKey() + messageBean.getMsgId());
        messageBean.setSendStatus(3);

        messageBean.setRelMessage("");
        messageBean.setRelMsgId(0);

        //语音消息单独处理，其余默认都是文本消息
        if (quoteMessageBean.getMessageType() == 2) {
            toAudioMessageBean(quoteMessageBean, messageBean);
        } else {
            toTextMessageBean(quoteMessageBean, messageBean);
        }

        return messageBean;
    }

    /**
     * Builds a session bean from a server message; the msgId is narrowed to int with intValue()
     * and then appended to the session key to form sessionKeyId.
     */
    public static MessageBean createAndMessageBean(int sessionId, int sessionType, ServerMessageBean serverMessageBean) {
        MessageBean messageBean = new MessageBean();

        messageBean.setMsgId(serverMessageBean.getMsgId().intValue());

        messageBean.setFromId(serverMessageBean.getFromId());
        messageBean.setToId(serverMessageBean.getToId());
        messageBean.setMsgTime(serverMessageBean.getCreateTime());

        messageBean.setMessageType(serverMessageBean.getMessageType());
        messageBean.setSendContent(serverMessageBean.getContent().getBytes(StandardCharsets.UTF_8));
        messageBean.setWithdrawStatus(Integer.parseInt(serverMessageBean.getStatus()));


        messageBean.setMsgType(serverMessageBean.getMsgType());

        messageBean.setSessionId(sessionId);
        messageBean.setSessionType(sessionType);
        // The key is read on the next line, so it is built first, after session id and type are
        // set.
        messageBean.buildSessionKey();
        messageBean.setSessionKeyId(messageBean.getSessionKey() + messageBean.getMsgId());
        // Set before the type switch, because toAudioMessageBean only saves a bean to the database
        // when its status is 3.
        messageBean.setSendStatus(3);

        // The quoted message is stored as Gson JSON; if hasRelMsg is true but the payload is null,
        // only relMsgId is set.
        if (serverMessageBean.isHasRelMsg()) {
            messageBean.setRelMsgId(serverMessageBean.getRelMsgId());
            if (serverMessageBean.getRelMessage() != null) {
                QuoteMessageBean quoteMessageBean =
                        QuoteMessageBean.createFromServerMessageBean(serverMessageBean.getRelMessage());
                messageBean.setRelMessage(GsonUtils.toJson(quoteMessageBean));
            }
        }
        // Types 2 and 18 go to the audio path, 24 to the group-management transfer notice, and any
        // other type is handled as text.
        switch (serverMessageBean.getMsgType()) {
            case 2:
            case 18:
                toAudioMessageBean(serverMessageBean, messageBean);
                break;
            case 24:
                toGroupTransferMessageBean(serverMessageBean, messageBean);
                break;
            //其余类型默认都是文本消息
            default:
                toTextMessageBean(serverMessageBean, messageBean);
                break;
        }

        return messageBean;
    }

    /**
     * Overload that takes the id and remote audio path from the server message; a null imAudio
     * throws NullPointerException here, outside the other overload's try block.
     */
    public static void downloadAudioFile(ServerMessageBean serverMessageBean) {
      downloadAudioFile(serverMessageBean.getMsgId().intValue(), serverMessageBean.getImAudio().getPath());
    }

    /**
     * Starts an asynchronous download only when the file at the id-based path is missing or empty,
     * so repeat calls for the same id do nothing. onSuccess streams the body to that path. onFail
     * is empty, so a failed download leaves no file and the next call tries again. Exceptions
     * thrown while starting the download are logged, not rethrown.
     */
    public static void downloadAudioFile(int msgId, String url) {
        try {
            String filePath = Configs.getAudioSavePath((double) msgId);
            File file = new File(filePath);
            if (!file.exists() || file.length() == 0) {
                new DownloadUtils().download2(url, new DownloadListener() {
                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        FileUtil.writeFile(responseBody.byteStream(), filePath);
                    }

                    @Override
                    public void onFail(String errorInfo) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    /**
     * Synchronous counterpart of downloadAudioFile: writes raw bytes to the same id-based path,
     * but only when no non-empty file exists there, so an earlier copy is never overwritten.
     */
    public static void saveAudioFile(int msgId, byte[] fileBytes) {
        try {
            String filePath = Configs.getAudioSavePath((double) msgId);
            File file = new File(filePath);
            if (!file.exists() || file.length() == 0) {
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                fileOutputStream.write(fileBytes);
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    /**
     * Display type 501 marks audio sent by the logged-in user and 502 audio from others. The JSON
     * content names the local path, server path and duration, and alreadyListened starts true only
     * for the user's own messages. When the local file is missing or empty, a status-3 bean is
     * saved to the database before the asynchronous download starts, so the record exists even if
     * the download never completes.
     */
    public static void toAudioMessageBean(ServerMessageBean serverMessageBean,
                                                   MessageBean messageBean){
        //先判断语音消息的方向
        if(messageBean.getFromId() == IMLoginManager.instance().getLoginId()){
            messageBean.setDisPlayType(501);
        }else{
            messageBean.setDisPlayType(502);
        }
        JSONObject extraContent = new JSONObject();
        try {
            String filePath = Configs.getAudioSavePath((double) serverMessageBean.getMsgId().intValue());
            extraContent.put(Audio_Path_Key, filePath);
            extraContent.put(Audio_Server_Path_Key, serverMessageBean.getImAudio().getPath());
            extraContent.put(Audio_Duration_Key, serverMessageBean.getImAudio().getDuration());
            extraContent.put(Audio_Listen_Status_Key, messageBean.getFromId() == IMLoginManager.instance().getLoginId());
            extraContent.put(Audio_Db_Array_Key, "");
            messageBean.setMsgContent(extraContent.toString());
            File file = new File(filePath);
            if (!file.exists() || file.length() == 0) {
                if(messageBean.getSendStatus() == 3){
                    MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
                }
                new DownloadUtils().download2(serverMessageBean.getImAudio().getPath(), new DownloadListener() {
                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        FileUtil.writeFile(responseBody.byteStream(), filePath);
                    }

                    @Override
                    public void onFail(String errorInfo) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    /**
     * For quoted audio, a server path in imAudio is downloaded. Otherwise the Base64 content is
     * read as a 4-byte duration followed by the audio bytes, and those bytes are saved locally.
     */
    public static void toAudioMessageBean(QuoteMessageBean quoteMessageBean,
                                           MessageBean messageBean) {
        //先判断语音消息的方向
        if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
            messageBean.setDisPlayType(501);
        } else {
            messageBean.setDisPlayType(502);
        }
        //获取音频时长

        try {
            JSONObject extraContent = new JSONObject();
            byte[] byteAudioContent;
            try{
                // Invalid Base64 leaves an empty array; then, with no imAudio, copying the
                // duration throws and msgContent is left unset.
                byteAudioContent = Base64.decode(quoteMessageBean.getContent(), Base64.DEFAULT);
            }catch (Exception e){
                byteAudioContent = new byte[0];
                e.printStackTrace();
            }

            if(quoteMessageBean.getImAudio() != null &&
                    !StringUtils.isEmpty(quoteMessageBean.getImAudio().getPath())){
                downloadAudioFile(quoteMessageBean.getMsgId(), quoteMessageBean.getImAudio().getPath());
            }else{
                // Content of five bytes or fewer is not saved; for example, 10 decoded bytes write
                // the 6 bytes that follow the 4-byte header.
                if(byteAudioContent.length > 5){
                    byte[] audioContentBytes = new byte[byteAudioContent.length -4];
                    System.arraycopy(byteAudioContent,4,audioContentBytes,0,byteAudioContent.length - 4);
                    saveAudioFile(quoteMessageBean.getMsgId(), audioContentBytes);
                }
            }


            // With imAudio, the duration and server path come from it. Without it, only the
            // duration is stored, read from the first four bytes by CCUtils.byteArray2int; fewer
            // than four bytes throws into the outer catch.
            if(quoteMessageBean.getImAudio() != null){
                extraContent.put(Audio_Duration_Key, quoteMessageBean.getImAudio().getDuration());
                extraContent.put(Audio_Server_Path_Key, quoteMessageBean.getImAudio().getPath());
                extraContent.put(Audio_Listen_Status_Key, messageBean.getFromId() == IMLoginManager.instance().getLoginId());
                extraContent.put(Audio_Db_Array_Key, "");
            }else{
                byte[] playTimeByte = new byte[4];
                System.arraycopy(byteAudioContent,0,playTimeByte,0,4);
                int playTime = CCUtils.byteArray2int(playTimeByte);
                extraContent.put(Audio_Duration_Key, playTime);
            }

            messageBean.setMsgContent(extraContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    /**
     * 设置群组管理转让的提示文字
     * @param dbMessage
     * @param msgBean
     */
    public static void toGroupTransferMessageBean(ServerMessageBean dbMessage ,
                                        MessageBean msgBean){
        // The sender is looked up in the local user table by id string. When found, the tip text
        // is prefixed with the sender's name; otherwise a generic success text is used. Display
        // type 801 is set either way.
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(msgBean.getFromId()));
        if (userBean != null) {
            msgBean.setMsgContent(userBean.getUserName()  + CCApplication.getContext().getString(R.string.chat_group_change_tips));
        } else {
            msgBean.setMsgContent(CCApplication.getContext().getString(R.string.chat_group_change_successTips));
        }
        msgBean.setDisPlayType(801);
    }

    /**
     * Decrypts, then unescapes XML entities, e.g. "&lt;b&gt;" becomes "<b>". Only after msgContent
     * is set can the analyzer run.
     */
    public static void toTextMessageBean(ServerMessageBean serverMessageBean,
                                          MessageBean messageBean){
        // new String(byte[]) decodes the decrypted bytes with the platform default charset.
        String desMessage = new String(Security.getInstance().DecryptMsg(
                serverMessageBean.getContent()));
        desMessage = StringEscapeUtils.unescapeXml(desMessage);
        messageBean.setMsgContent(desMessage);

        MsgAnalyzeEngine.analyzeMessage(messageBean);
    }

    /**
     * Same decrypt, unescape and analyze steps as the server overload, applied to the quoted
     * message's content.
     */
    public static void toTextMessageBean(QuoteMessageBean quoteMessageBean,
                                          MessageBean messageBean) {
        String desMessage = new String(Security.getInstance().DecryptMsg(
                quoteMessageBean.getContent()));
        desMessage = StringEscapeUtils.unescapeXml(desMessage);
        messageBean.setMsgContent(desMessage);

        MsgAnalyzeEngine.analyzeMessage(messageBean);
    }
}
