/*
 * Turns a recorded audio file into a voice chat message and reads such messages back. The message
 * content is JSON holding the file path, the duration, a listened flag and the file's first 20
 * bytes in Base64; parseMsgContent reads that JSON back into a new bean. The bytes sent are a
 * 4-byte big-endian duration followed by the whole file. createMessageBean fills in the session
 * fields and picks an id just above the session's newest message; createSendingMessageBean also
 * stores the message in the database.
 */
package com.peldeno.cc.data.bean.message;

import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMessageBean extends MessageBean implements Cloneable {

    public static final String Audio_Path_Key = "audioPath";

    public static final String Audio_Duration_Key = "audioLength";

    public static final String Audio_Listen_Status_Key = "alreadyListened";

    public static final String Audio_Db_Array_Key = "audioDbArray";

    private String path = "";

    private int duration = 0;

    private boolean alreadyListened = true;

    private byte[] dbByteArray = new byte[0];

    public AudioMessageBean() {

    }

    /**
     * Path and duration are set first because getJsonMsgContent and getContentEncryptByte both
     * read them. The session key must be built before the newest-message lookup that uses it. The
     * new id is the newest id plus 0.0000001, so 42.0 becomes 42.0000001 and the message sorts
     * right after it. sessionKeyId joins the key with that double's text.
     */
    public static AudioMessageBean createMessageBean(String path, int duration, int sessionType, int sessionId) {
        AudioMessageBean audioMessage = new AudioMessageBean();
        audioMessage.setPath(path);
        audioMessage.setDuration(duration);
        audioMessage.setMsgContent(audioMessage.getJsonMsgContent());
        audioMessage.setMessageType(2);
        audioMessage.setSendContent(audioMessage.getContentEncryptByte());
        audioMessage.setMsgTime(IMTime.currentTimeMillis() / 1000);
        audioMessage.setSessionType(sessionType);
        audioMessage.setSessionId(sessionId);
        audioMessage.buildSessionKey();
        MessageBean lastMessageBean = MessageDaoHelper.instance().getTheNewestMessagesBySessionKey(audioMessage.getSessionKey());
        double newMsgId = lastMessageBean.getMsgId() + 0.0000001;
        audioMessage.setMsgId(newMsgId);
        audioMessage.setSessionKeyId(audioMessage.getSessionKey() + audioMessage.getMsgId());
        audioMessage.setFromId(IMLoginManager.instance().getLoginId());
        audioMessage.setToId(sessionId);
        audioMessage.setSendStatus(1);
        audioMessage.setDisPlayType(501);
        return audioMessage;
    }

    /**
     * Saves the built message, then updates the newest show date from it.
     */
    public static AudioMessageBean createSendingMessageBean(String path, int duration, int sessionType, int sessionId) {
        AudioMessageBean audioMessage = createMessageBean(path, duration, sessionType, sessionId);
        MessageDaoHelper.instance().insertOrUpdateMessage(audioMessage);
        MsgAnalyzeEngine.setNewestShowDate(audioMessage);
        return audioMessage;
    }

    /**
     * Missing keys fall back to defaults: an empty path, 0 duration, an empty byte array, and
     * alreadyListened false, whereas a new bean starts with true. A JSONException is logged and
     * any other Throwable is dropped; either way the partly filled bean is still returned.
     */
    public static AudioMessageBean parseMsgContent(MessageBean messageBean) {
        AudioMessageBean audioMessageBean = new AudioMessageBean();
        try {
            JSONObject extraContent = new JSONObject(messageBean.getMsgContent());
            audioMessageBean.setMsgId(messageBean.msgId);
            audioMessageBean.setMessageType(messageBean.messageType);
            audioMessageBean.setMsgType(messageBean.msgType);
            audioMessageBean.setPath(extraContent.optString(Audio_Path_Key, ""));
            audioMessageBean.setDuration(extraContent.optInt(Audio_Duration_Key, 0));
            audioMessageBean.setAlreadyListened(extraContent.optBoolean(Audio_Listen_Status_Key, false));
            String byteStr = extraContent.optString(Audio_Db_Array_Key, "");
            // An absent key yields "", which decodes to an empty array.
            byte[] byteArray = Base64.decode(byteStr, Base64.DEFAULT);
            audioMessageBean.setDbByteArray(byteArray);
        } catch (JSONException e) {
            LogUtils.e(e);
        } catch (Throwable e) {
        }
        return audioMessageBean;
    }

    @Override
    public String getJsonMsgContent() {
        // The three plain fields are put before the file is opened. If opening or reading fails,
        // the Throwable is swallowed and the JSON simply lacks audioDbArray.
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put(Audio_Path_Key, this.path);
            extraContent.put(Audio_Duration_Key, this.duration);
            extraContent.put(Audio_Listen_Status_Key, this.alreadyListened);

            File file = new File(path);
            FileInputStream fileInputStream = new FileInputStream(file);
            // Replaces the field as a side effect. If the file is shorter than 20 bytes, the
            // unread tail stays zero.
            dbByteArray = new byte[20];
            fileInputStream.read(dbByteArray);
            String byteStr = Base64.encodeToString(dbByteArray, Base64.DEFAULT);
            extraContent.put(Audio_Db_Array_Key, byteStr);
            fileInputStream.close();
        } catch (JSONException e) {
            LogUtils.e(e);
        } catch (Throwable e) {
        }
        return extraContent.toString();
    }

    @Override
    public String getSendContentStr() {
        return "";
    }

    /**
     * Uses the same msgId-keyed location that saveLocalHistoryAudioFile writes to.
     */
    public String getHistoryFilePath() {
        return Configs.getAudioSavePath(msgId);
    }

    /**
     * Writes the raw file bytes, without the duration header, to the msgId-keyed path. A file that
     * already exists with nonzero length is left untouched.
     */
    public void saveLocalHistoryAudioFile() {
        try {
            String filePath = Configs.getAudioSavePath(msgId);
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                // already saved
            } else {
                byte[] bytesContent = getContentByte();
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                fileOutputStream.write(bytesContent);
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. On IOException it returns
     * an empty array instead of null.
     */
    public byte[] getContentByte() {
        FileInputStream fileInputStream = null;
        byte[] audioContent = null;
        File file = new File(path);

        try {
            fileInputStream = new FileInputStream(file);
            int length = fileInputStream.available();
            audioContent = new byte[length];
            fileInputStream.read(audioContent);
        } catch (IOException e) {
            e.printStackTrace();
            audioContent = new byte[0];
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return audioContent;

    }

    /**
     * Layout is [4-byte duration][audio bytes]. For a 5-second clip the output starts 00 00 00 05,
     * followed by the file. An IOException gives an empty array.
     */
    @Override
    public byte[] getContentEncryptByte() {
        byte[] timeBytes = intToBytes(this.duration);
        byte[] audioContent = null;
        File file = new File(path);
        FileInputStream fileInputStream = null;

        byte[] byteAduioContent = null;

        try {
            fileInputStream = new FileInputStream(file);
            int length = fileInputStream.available();
            audioContent = new byte[length];
            fileInputStream.read(audioContent);

            byteAduioContent = new byte[audioContent.length + 4];
            System.arraycopy(timeBytes, 0, byteAduioContent, 0, 4);
            System.arraycopy(audioContent, 0, byteAduioContent, 4, audioContent.length);

        } catch (IOException e) {
            e.printStackTrace();
            byteAduioContent = new byte[0];
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return byteAduioContent;
    }

    /**
     * Big-endian, most significant byte first. For example, 300 (0x012C) becomes {0x00, 0x00,
     * 0x01, 0x2C}.
     */
    public byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte[] getDbByteArray() {
        return dbByteArray;
    }

    public void setDbByteArray(byte[] dbByteArray) {
        this.dbByteArray = dbByteArray;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAlreadyListened() {
        return alreadyListened;
    }

    public void setAlreadyListened(boolean alreadyListened) {
        this.alreadyListened = alreadyListened;
    }
}
