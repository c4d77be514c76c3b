/*
 * Represents an image chat message and converts it between the wrapped wire string, the JSON in
 * msgContent, and the fields of this object. It follows the same flow as file messages but carries
 * no name or length. parseFromNet splits the body into thumbnail and full URL and writes JSON back
 * into the incoming message. createMessageBean builds an outgoing image with a local path, a
 * derived id and encrypted bytes, and createSendingMessageBean also saves it. parseMsgContent
 * rebuilds a bean from the stored JSON.
 */
package com.peldeno.cc.data.bean.message;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.utils.MsgUtilKt;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageBean extends MessageBean implements Cloneable, UploadAble {
    public static final String Picture_Path_Key = "path";
    public static final String Picture_Url_Key = "url";
    public static final String Picture_Url_Thumb_Key = "urlthumb";
    public static final String Picture_Download_Status_Key = "downloadStatus";
    public static final String Picture_Width_Key = "width";
    public static final String Picture_Height_Key = "height";
    /**
     * Despite its name, this key stores uploadFileTag. md5Str is never written to the JSON.
     */
    public static final String Picture_Md5 = "uploadTag";
    public static final String Picture_Load_Type = "loadType";

    private String path = "";  //图片本地路径
    private String url = "";
    private String thumbUrl = "";  //图片的缩略图，用于显示

    private int width = 0;
    private int height = 0;
    private String md5Str = "";
    /**
     * Only carried in the JSON; nothing here changes it except the setter and parseMsgContent.
     */
    private boolean downloadStatus = false;
    private String uploadFileTag = "";
    private int loadType = 0; // 0:下载

    public ImageMessageBean() {
    }

    /**
     * Returns the same messageBean with msgContent replaced by JSON. The body is split on ">>":
     * "t.jpg>>full.jpg" gives thumbUrl t.jpg and url full.jpg. A single part sets thumbUrl, then
     * content[1] throws and url stays empty. loadType, the JSON and the display type are set even
     * when the content is empty.
     */
    public static MessageBean parseFromNet(MessageBean messageBean) {
        String strContent = messageBean.getMsgContent();
        ImageMessageBean imageMessageBean = new ImageMessageBean();
        strContent = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(strContent);
        if (!TextUtils.isEmpty(strContent)) {
            String[] content = strContent.split(">>");
            try {
                imageMessageBean.thumbUrl = content[0];
                imageMessageBean.url = content[1];
            } catch (Exception e) {
            }
        }
        imageMessageBean.setLoadType(0); //接受对方的文件都是需要下载的情况
        messageBean.setMsgContent(imageMessageBean.getJsonMsgContent());
        if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
            messageBean.setDisPlayType(402);
        } else {
            messageBean.setDisPlayType(401);
        }
        return messageBean;
    }

    /**
     * An empty or null path keeps the default "". Width and height stay 0. The message id is the
     * session's newest id plus 1e-7, as for file messages.
     */
    public static ImageMessageBean createMessageBean(String path, int sessionType, int sessionId) {
        ImageMessageBean imageMessageBean = new ImageMessageBean();
        if (!TextUtils.isEmpty(path)) {
            imageMessageBean.setPath(path);
        }
        imageMessageBean.setLoadType(2);
        imageMessageBean.setMsgContent(imageMessageBean.getJsonMsgContent());
        // url and thumbUrl are both empty here, so getSendContentStr takes its second branch and
        // the wire string is the wrapper around an empty body.
        imageMessageBean.setSendContent(imageMessageBean.getContentEncryptByte());
        imageMessageBean.setMsgTime(IMTime.currentTimeMillis() / 1000);
        imageMessageBean.setMessageType(3);
        imageMessageBean.setSessionType(sessionType);
        imageMessageBean.setSessionId(sessionId);
        // Needs sessionType and sessionId set first, because the key drives the newest-message
        // lookup and sessionKeyId.
        imageMessageBean.buildSessionKey();
        //基于会话中最新消息的id生成消息id
        MessageBean messageBean = MessageDaoHelper.instance().getTheNewestMessagesBySessionKey(imageMessageBean.getSessionKey());
        imageMessageBean.setMsgId(messageBean.getMsgId() + 1d / 10000000);
        imageMessageBean.setSessionKeyId(imageMessageBean.getSessionKey() + imageMessageBean.getMsgId());
        imageMessageBean.setFromId(IMLoginManager.instance().getLoginId());
        imageMessageBean.setToId(sessionId);
        imageMessageBean.setSendStatus(1);
        imageMessageBean.setDisPlayType(402);
        return imageMessageBean;
    }

    /**
     * Same as createMessageBean, but also inserts into the database and updates the newest show
     * date.
     */
    public static ImageMessageBean createSendingMessageBean(String path, int sessionType, int sessionId) {
        ImageMessageBean imageMessageBean = createMessageBean(path, sessionType, sessionId);
        //保存进入数据库
        MessageDaoHelper.instance().insertOrUpdateMessage(imageMessageBean);
        MsgAnalyzeEngine.setNewestShowDate(imageMessageBean);
        return imageMessageBean;
    }


    /**
     * Reads the JSON fields in order and stops at the first missing key or invalid content.
     * msgTime, sessionType, sessionKey and msgId are copied after the try, so they are set even
     * when parsing fails. fromId, toId and msgContent are not copied here.
     */
    public static ImageMessageBean parseMsgContent(MessageBean messageBean) {
        ImageMessageBean imageMessageBean = new ImageMessageBean();
        try {
            JSONObject object = new JSONObject(messageBean.getMsgContent());
            imageMessageBean.setPath(object.getString(Picture_Path_Key));
            imageMessageBean.setUrl(object.getString(Picture_Url_Key));
            imageMessageBean.setThumbUrl(object.getString(Picture_Url_Thumb_Key));
            imageMessageBean.setWidth(object.getInt(Picture_Width_Key));
            imageMessageBean.setHeight(object.getInt(Picture_Height_Key));
            imageMessageBean.setDownloadStatus(object.getBoolean(Picture_Download_Status_Key));
            imageMessageBean.setUploadFileTag(object.getString(Picture_Md5));
            imageMessageBean.setLoadType(object.getInt(Picture_Load_Type));
        } catch (JSONException ignored) {
        }
        imageMessageBean.setMsgTime(messageBean.msgTime);
        imageMessageBean.setSessionType(messageBean.getSessionType());
        imageMessageBean.setSessionKey(messageBean.getSessionKey());
        imageMessageBean.setMsgId(messageBean.getMsgId());
        return imageMessageBean;
    }

    @Override
    public String getJsonMsgContent() {
        // Writes all eight keys on every call so parseMsgContent can read each one. The nested
        // catches keep whatever was put before a failure.
        JSONObject object = new JSONObject();
        try {
            try {
                object.put(Picture_Path_Key, path);//图片的本地内容
                object.put(Picture_Url_Key, url);
                object.put(Picture_Url_Thumb_Key, thumbUrl);

                object.put(Picture_Width_Key, width);
                object.put(Picture_Height_Key, height);
                object.put(Picture_Download_Status_Key, isDownloadStatus());
                object.put(Picture_Md5, uploadFileTag);
                object.put(Picture_Load_Type, loadType);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        } catch (Throwable ignored) {
        }
        return object.toString();
    }

    /**
     * Same scheme as file messages: encrypt the wire string, build a String with the default
     * charset, return its UTF-8 bytes, or null if that step throws.
     */
    @Override
    public byte[] getContentEncryptByte() {
        String sendContent = getSendContentStr();
        String encrySendContent = new String(Security.getInstance().EncryptMsg(sendContent));
        try {
            return encrySendContent.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSendContentStr() {
        // Three cases: only thumbUrl gives the thumbnail alone, no thumbUrl gives url alone
        // (possibly empty), and both give thumb>>url. For example, t.jpg and full.jpg produce
        // t.jpg>>full.jpg inside the wrapper.
        String sendContent;
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(thumbUrl)) {
            sendContent = "&$#@~^@[{:" + thumbUrl + ":}]&$~@#@";
        } else if (TextUtils.isEmpty(thumbUrl)) {
            sendContent = "&$#@~^@[{:" + url + ":}]&$~@#@";
        } else {
            sendContent = "&$#@~^@[{:" + thumbUrl + ">>" + url + ":}]&$~@#@";
        }
        return sendContent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getUploadFileTag() {
        return uploadFileTag;
    }

    public void setUploadFileTag(String uploadFileTag) {
        this.uploadFileTag = uploadFileTag;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }
}
