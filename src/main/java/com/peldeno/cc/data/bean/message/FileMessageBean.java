/*
 * Represents a file chat message and converts it between three forms: the wrapped wire string
 * exchanged with peers, the JSON kept in msgContent, and the fields of this object. Incoming
 * messages go through parseFromNet, which strips the wrapper, splits the wire string into
 * thumbnail, link, name and length, and rewrites msgContent as JSON. parseMsgContent rebuilds a
 * bean from that JSON. Outgoing files start in createMessageBean, which fills the fields, stores
 * the JSON and the encrypted wire bytes, and derives a message id from the session's newest
 * message. createSendingMessageBean then saves the result to the database. getSendContentStr and
 * parseFromNet must use the same field order and separators.
 */
package com.peldeno.cc.data.bean.message;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.http.okgo.translate.download.DownloadTask;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.common.utils.MsgUtilKt;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;
import com.peldeno.common.config.FileUrlMmkv;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessageBean extends MessageBean implements Cloneable, UploadAble {
    /**
     * Keys of the JSON written by getJsonMsgContent and read by parseMsgContent. Renaming one
     * makes parseMsgContent throw on JSON stored under the old key and return a partly filled
     * bean.
     */
    public static final String File_Url_Key = "url";
    public static final String File_Path_Key = "path";
    public static final String File_View_Path_Key = "viewPath";
    public static final String File_Length_key = "length";
    public static final String File_Name_Key = "name";
    public static final String File_Upload_Status = "upLoadStatus";
    public static final String File_Url_Thumb_Key = "urlthumb";
    public static final String File_Download_Tag = "downloadTag";
    public static final String File_Upload_Tag = "uploadTag";
    public static final String File_Load_Type = "loadType";


    /**
     * Local file path. viewPath holds a non-http reference taken from the wire, and
     * getSendContentStr prefers it over url.
     */
    private String path = "";
    private String viewPath = "";
    private String url = "";
    private String thumbUrl = "";
    /**
     * Written to and read from JSON. parseFromNet never sets it, so received files keep this
     * default.
     */
    private int upLoadStatus = 11;
    /**
     * parseFromNet sets this to 0 and createMessageBean sets it to 2.
     */
    private int loadType = 0; // 0:下载
    private long length = 0;
    private String name = ""; //文件名
    private String uploadFileTag = "";
    private String downloadFileTag = "";
    /**
     * Neither task is put into the JSON, so a bean rebuilt by parseMsgContent has none.
     */
    private DownloadTask downloadTask;
    private UploadTask uploadTask;
    public String extra3;

    public FileMessageBean() {

    }

    /**
     * Rewrites msg in place and returns that same object, not a FileMessageBean. After the wrapper
     * is stripped, the body is thumb>>link|name|length or link|name|length. For example,
     * "t.jpg>>docs/a.pdf|a.pdf|2048" gives thumbUrl t.jpg, viewPath docs/a.pdf, url from the
     * FileUrlMmkv cache or empty, name a.pdf and length 2048.
     */
    public static MessageBean parseFromNet(MessageBean msg) {
        String strContent = msg.getMsgContent();
        FileMessageBean fileMessageBean = new FileMessageBean();
        strContent = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(strContent);
        if (!TextUtils.isEmpty(strContent)) {
            String[] content = strContent.split("\\|");
            // A missing part or a non-numeric length throws into the empty catch. Fields set
            // before that point stay, the rest keep their defaults, and the JSON is still written.
            try {
                String[] urls = content[0].split(">>");
                if (urls.length > 1) {
                    fileMessageBean.thumbUrl = urls[0];
                    // Only a link that starts with http becomes url. Anything else is kept as
                    // viewPath and looked up in FileUrlMmkv, giving an empty url when no mapping
                    // exists.
                    if (urls[1].indexOf("http") == 0) {
                        fileMessageBean.url = urls[1];
                    } else {
                        fileMessageBean.viewPath = urls[1];
                        fileMessageBean.url = FileUrlMmkv.instance().getHttpUrl(fileMessageBean.viewPath) != null ? FileUrlMmkv.instance().getHttpUrl(fileMessageBean.viewPath) : "";
                    }
                } else {
                    if (content[0].indexOf("http") == 0) {
                        fileMessageBean.url = content[0];
                    } else {
                        fileMessageBean.viewPath = content[0];
                        fileMessageBean.url = FileUrlMmkv.instance().getHttpUrl(fileMessageBean.viewPath) != null ? FileUrlMmkv.instance().getHttpUrl(fileMessageBean.viewPath) : "";
                    }
                }
                fileMessageBean.name = content[1];
                fileMessageBean.length = Long.valueOf(content[2]);
            } catch (Exception e) {
            }
            fileMessageBean.setLoadType(0); //接受对方的文件都是需要下载的情况
            // The JSON replaces the wire string in msgContent, and that JSON is the form
            // parseMsgContent reads.
            msg.setMsgContent(fileMessageBean.getJsonMsgContent());

        }
        // Display type depends only on whether the sender is the logged-in user. It is set even
        // when the content was empty.
        if (msg.getFromId() == IMLoginManager.instance().getLoginId()) {
            msg.setDisPlayType(302);
        } else {
            msg.setDisPlayType(301);
        }
        return msg;
    }

    /**
     * Builds an outgoing file message without saving it. A null file leaves path and name empty
     * and length 0. The final id is the newest message id in the session plus 1e-7; for example, a
     * newest id of 120.0 gives 120.0000001, so the new message sorts just after it.
     */
    public static FileMessageBean createMessageBean(File file, int sessionType, int sessionId) {
        FileMessageBean fileMessageBean = new FileMessageBean();
        if (file != null) {
            fileMessageBean.setPath(file.getPath());
            fileMessageBean.setName(file.getName());
            fileMessageBean.setLength(FileUtils.getLength(file));
        }
        fileMessageBean.setLoadType(2);
        // The JSON snapshots the fields, so it must come after the file fields and loadType are
        // set.
        fileMessageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
        fileMessageBean.setMessageType(4);
        // url and viewPath are still empty here, so the wire string carries an empty link followed
        // by name and length.
        fileMessageBean.setSendContent(fileMessageBean.getContentEncryptByte());
        fileMessageBean.setMsgId(-TimeUtils.getNowMills());//消息都是负数
        fileMessageBean.setMsgTime(IMTime.currentTimeMillis() / 1000);
        fileMessageBean.setSessionType(sessionType);
        fileMessageBean.setSessionId(sessionId);
        // Needs sessionType and sessionId set first. The key is used both for the newest-message
        // lookup and for sessionKeyId.
        fileMessageBean.buildSessionKey();
        //基于会话中最新消息的id生成消息id
        MessageBean messageBean = MessageDaoHelper.instance().getTheNewestMessagesBySessionKey(fileMessageBean.getSessionKey());
        fileMessageBean.setMsgId(messageBean.getMsgId() + 1d / 10000000);
        // sessionKeyId is the session key followed by the string form of the double id.
        fileMessageBean.setSessionKeyId(fileMessageBean.getSessionKey() + fileMessageBean.getMsgId());
        fileMessageBean.setFromId(IMLoginManager.instance().getLoginId());
        fileMessageBean.setToId(sessionId);
        fileMessageBean.setSendStatus(1);
        fileMessageBean.setDisPlayType(302);
        return fileMessageBean;
    }

    /**
     * Same as createMessageBean, but also inserts the bean into the database and updates the
     * newest show date.
     */
    public static FileMessageBean createSendingMessageBean(File file, int sessionType, int sessionId) {
        FileMessageBean fileMessageBean = createMessageBean(file, sessionType, sessionId);
        //保存进入数据库
        MessageDaoHelper.instance().insertOrUpdateMessage(fileMessageBean);
        MsgAnalyzeEngine.setNewestShowDate(fileMessageBean);
        return fileMessageBean;
    }

    /**
     * Rebuilds a bean from the JSON in msgContent and copies header fields from messageBean. Each
     * getX throws on a missing key or non-JSON content, and the catch returns what was filled so
     * far. Header fields are copied only if length, upload status and name are read first.
     */
    public static FileMessageBean parseMsgContent(MessageBean messageBean) {
        FileMessageBean fileMessageBean = new FileMessageBean();
        try {
            JSONObject object = new JSONObject(messageBean.getMsgContent());
            fileMessageBean.setLength(object.getLong(File_Length_key));
            fileMessageBean.setUpLoadStatus(object.getInt(File_Upload_Status));
            fileMessageBean.setName(object.getString(File_Name_Key));
            fileMessageBean.setFromId(messageBean.getFromId());
            fileMessageBean.setToId(messageBean.getToId());
            fileMessageBean.setMsgId(messageBean.getMsgId());
            fileMessageBean.setSessionType(messageBean.getSessionType());
            fileMessageBean.setSessionKey(messageBean.getSessionKey());
            fileMessageBean.setSendContent(messageBean.getSendContent());
            fileMessageBean.setMsgContent(messageBean.getMsgContent());
            fileMessageBean.setMessageType(messageBean.getMessageType());
            fileMessageBean.setDisPlayType(messageBean.getDisPlayType());
            fileMessageBean.setMsgType(messageBean.getMsgType());
            fileMessageBean.setUrl(object.getString(File_Url_Key));
            fileMessageBean.setViewPath(object.getString(File_View_Path_Key));
            fileMessageBean.setPath(object.getString(File_Path_Key));
            fileMessageBean.setThumbUrl(object.getString(File_Url_Thumb_Key));
            fileMessageBean.setLoadType(object.getInt(File_Load_Type));
            fileMessageBean.setUploadFileTag(object.getString(File_Upload_Tag));
            fileMessageBean.setDownloadFileTag(object.getString(File_Download_Tag));
        } catch (JSONException ignored) {
        }
        return fileMessageBean;
    }

    /**
     * Encrypts the wire string through Security, makes a String from the result using the platform
     * default charset, then returns that String's UTF-8 bytes. Returns null only when the encoding
     * step throws.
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
        String sendContent;
        // viewPath takes priority over url whenever it is non-empty.
        String contentUrl = TextUtils.isEmpty(viewPath) ? url : viewPath;
        // Example: thumbUrl t.jpg, viewPath docs/a.pdf, name a.pdf, length 2048 gives the body
        // t.jpg>>docs/a.pdf|a.pdf|2048 inside the wrapper, which parseFromNet splits back into the
        // same fields.
        if (TextUtils.isEmpty(thumbUrl)) {
            sendContent = "&$#@~^@[{:" + contentUrl + "|" + name + "|" + length + ":}]&$~@#@";
        } else {
            sendContent = "&$#@~^@[{:" + thumbUrl + ">>" + contentUrl + "|" + name + "|" + length + ":}]&$~@#@";
        }
        return sendContent;
    }


    @Override
    public String getJsonMsgContent() {
        // Writes all ten keys on every call so parseMsgContent can read each one. The inner catch
        // logs a JSONException; the outer one swallows anything else. Either way, the keys put so
        // far are returned.
        JSONObject object = new JSONObject();
        try {
            try {
                object.put(File_Path_Key, path);//文件的本地路径
                object.put(File_Url_Key, url);
                object.put(File_View_Path_Key, viewPath);
                object.put(File_Url_Thumb_Key, thumbUrl);
                object.put(File_Name_Key, name);
                object.put(File_Upload_Status, upLoadStatus);
                object.put(File_Length_key, length);
                object.put(File_Load_Type, loadType);
                object.put(File_Upload_Tag, uploadFileTag);
                object.put(File_Download_Tag, downloadFileTag);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        } catch (Throwable e) {
        }
        return object.toString();
    }


    /**
     * Substring test on the lowercased name, so "Photo.PNG" is true and so is any name containing
     * one of these extensions mid-string.
     */
    public boolean isImageFile() {
        return name.toLowerCase().contains(".jpg") || name.toLowerCase().contains(".tif") || name.toLowerCase().contains(".bmp") || name.toLowerCase().contains(".gif") || name.toLowerCase().contains(".jpeg") || name.toLowerCase().contains(".pcx") || name.toLowerCase().contains(".psd") || name.toLowerCase().contains(".png");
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

    public int getUpLoadStatus() {
        return upLoadStatus;
    }

    public void setUpLoadStatus(int upLoadStatus) {
        this.upLoadStatus = upLoadStatus;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUploadFileTag() {
        return uploadFileTag;
    }

    public void setUploadFileTag(String uploadFileTag) {
        this.uploadFileTag = uploadFileTag;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * Still written to and read from the JSON by this class.
     */
    @Deprecated
    public String getDownloadFileTag() {
        return downloadFileTag;
    }

    public void setDownloadFileTag(String downloadFileTag) {
        this.downloadFileTag = downloadFileTag;
    }
}
