package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.peldeno.cc.Security;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.cc.protobuf.base.DataBuffer;
import com.peldeno.cc.protobuf.base.DefaultHeader;
import com.peldeno.cc.protobuf.base.Header;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;

/**
 * A second IM client for job tests: another seed user logs in to the stand-in IM server over a
 * raw socket (the app's frame header and encryption) and sends text, as the other party of a chat.
 */
public final class ImTestClient implements AutoCloseable {
    private final Socket socket;
    private final DataInputStream in;

    public ImTestClient(String account, String password) throws Exception {
        this(account, password, 1);
    }

    /** Logs in as a client of the type (1 a phone like the app, another number a PC that the phone stays beside). */
    public ImTestClient(String account, String password, int clientType) throws Exception {
        socket = new Socket(TestApiServer.state().imHost, TestApiServer.state().imPort);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        send(1, 259, IMLogin.IMLoginReq.newBuilder()
                .setUserName(account)
                .setPassword(new String(Security.getInstance().EncryptMsg(password)))
                .setClientType(clientType)
                .build());
        IMLogin.IMLoginRes res = IMLogin.IMLoginRes.parseFrom(read(260));
        if (res.getResultcode() != IMBaseDefine.LoginResultCode.LOGIN_SUCCESS) {
            throw new IllegalStateException("login failed: " + res.getErrorDetail());
        }
    }

    /** Sends an encrypted text to a user (sessionType 1) or a group (2); returns the server's message id. */
    public int sendText(int fromId, int sessionType, int toId, String text) throws Exception {
        return send(fromId, sessionType, toId, IMBaseDefine.MessageType.MESSAGE_TYPE_TEXT, text);
    }

    /** Sends encrypted content of the message type; returns the server's message id. */
    public int send(int fromId, int sessionType, int toId, IMBaseDefine.MessageType type, String content) throws Exception {
        send(3, 769, IMMessage.IMMsgData.newBuilder()
                .setFromUserId(fromId)
                .setToSessionId(toId)
                .setMsgType(sessionType == 2 ? IMBaseDefine.MsgType.MSG_TYPE_GROUP_TEXT : IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT)
                .setMessageType(type)
                .setMsgData(ByteString.copyFromUtf8(new String(Security.getInstance().EncryptMsg(content))))
                .setRelMsgid("0")
                .build());
        return IMMessage.IMMsgDataAck.parseFrom(read(773)).getMsgId();
    }

    /** Sends a voice clip to a user as the app does (4 bytes of seconds, then the clip's file); returns the server's message id. */
    public int sendVoice(int fromId, int toId, int seconds, byte[] clip) throws Exception {
        byte[] data = java.nio.ByteBuffer.allocate(4 + clip.length).putInt(seconds).put(clip).array();
        send(3, 769, IMMessage.IMMsgData.newBuilder()
                .setFromUserId(fromId)
                .setToSessionId(toId)
                .setMsgType(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_AUDIO)
                .setMessageType(IMBaseDefine.MessageType.MESSAGE_TYPE_VOICE)
                .setMsgData(ByteString.copyFrom(data))
                .setRelMsgid("0")
                .build());
        return IMMessage.IMMsgDataAck.parseFrom(read(773)).getMsgId();
    }

    /** Tells the server this user has read a one-to-one chat up to the message. */
    public void readUpTo(int userId, int peerId, int msgId) throws Exception {
        send(3, 771, IMMessage.IMMsgDataReadAck.newBuilder()
                .setUserId(userId).setSessionId(peerId).setMsgId(msgId)
                .setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE)
                .build());
    }

    /** Uploads a file in one part to the stand-in file server, as the app's upload does; returns its viewPath. */
    public static String upload(File file, String type, int uid) throws Exception {
        return uploaded(file, type, uid).get("viewPath").getAsString();
    }

    /** Uploads a picture as the app's sender does; returns the message content it sends (thumbUrl>>viewPath). */
    public static String picture(File file, int uid) throws Exception {
        com.google.gson.JsonObject data = uploaded(file, "image", uid);
        return "&$#@~^@[{:" + data.get("thumbUrl").getAsString() + ">>" + data.get("viewPath").getAsString() + ":}]&$~@#@";
    }

    private static com.google.gson.JsonObject uploaded(File file, String type, int uid) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        String md5 = new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("fileMd5", md5)
                .addFormDataPart("name", file.getName())
                .addFormDataPart("size", String.valueOf(data.length))
                .addFormDataPart("chunkNumber", "1")
                .addFormDataPart("totalChunks", "1")
                .addFormDataPart("uid", String.valueOf(uid))
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.get("application/octet-stream"), data))
                .build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(com.peldeno.cc.config.UrlConst.URL_UPLOAD_MULTI_FILE).post(body).build()).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data");
        }
    }

    /** Creates a normal group of this user and the members; returns its id. */
    public int createGroup(int userId, String name, Integer... memberIds) throws Exception {
        send(4, 1029, IMGroup.IMGroupCreateReq.newBuilder()
                .setUserId(userId)
                .setGroupName(name)
                .addAllMemberIdList(java.util.Arrays.asList(memberIds))
                .build());
        return IMGroup.IMGroupCreateRsp.parseFrom(read(1030)).getGroupId();
    }

    private void send(int serviceId, int commandId, MessageLite body) throws Exception {
        Header h = new DefaultHeader(serviceId, commandId);
        byte[] bytes = body.toByteArray();
        h.setLength(bytes.length + 16);
        DataBuffer frame = new DataBuffer(bytes.length + 16);
        frame.writeBytes(h.encode().array());
        frame.writeBytes(bytes);
        socket.getOutputStream().write(frame.array());
    }

    /** Reads frames until one with the command id comes (pushes in between are skipped). */
    private CodedInputStream read(int commandId) throws Exception {
        while (true) {
            int length = in.readInt();
            byte[] frame = new byte[length];
            System.arraycopy(new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length}, 0, frame, 0, 4);
            in.readFully(frame, 4, length - 4);
            DataBuffer buffer = new DataBuffer(frame);
            Header header = new Header();
            header.decode(buffer);
            if (header.getCommandId() == commandId) {
                return CodedInputStream.newInstance(buffer.getOrignalBuffer());
            }
        }
    }

    /** Waits for the next push of the command id (a group or profile notify); pushes in between are skipped. */
    public CodedInputStream push(int commandId) throws Exception {
        return read(commandId);
    }

    /** Collects a message of this user's sessions (550); returns the collection id. */
    public int collect(int userId, int msgId) throws Exception {
        send(2, 550, IMBuddy.addcollectionReq.newBuilder().setUserId(userId).setMsgId(msgId).build());
        return IMBuddy.addcollectionRsp.parseFrom(read(551)).getCollectionId();
    }

    /** Waits for the next message pushed to this client (769) and acknowledges its receipt (770). */
    public IMMessage.IMMsgData receive() throws Exception {
        IMMessage.IMMsgData data = IMMessage.IMMsgData.parseFrom(read(769));
        send(3, 770, IMMessage.IMMsgDataAck.newBuilder().setUserId(data.getFromUserId())
                .setSessionId(data.getToSessionId()).setMsgId(data.getMsgId())
                .setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE).build());
        return data;
    }

    /** The plain text of a received message. */
    public static String text(IMMessage.IMMsgData data) {
        return new String(Security.getInstance().DecryptMsg(data.getMsgData().toStringUtf8()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** This user has read the one-to-one session up to the message (771). */
    public void markRead(int userId, int sessionId, int msgId) throws Exception {
        send(3, 771, IMMessage.IMMsgDataReadAck.newBuilder().setUserId(userId).setSessionId(sessionId).setMsgId(msgId)
                .setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE).build());
    }

    /** Waits for the other party's read receipt (772). */
    public IMMessage.IMMsgDataReadNotify readReceipt() throws Exception {
        return IMMessage.IMMsgDataReadNotify.parseFrom(read(772));
    }

    /** Sends a business message (13/2064), which the server passes on to this user's other clients. */
    public void broadcast(com.peldeno.cc.protobuf.IMApp.BusinessType type, String content) throws Exception {
        send(13, 2064, com.peldeno.cc.protobuf.IMApp.BusinessMessage.newBuilder()
                .setType(type).setContent(ByteString.copyFromUtf8(content)).setVersion(1).build());
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
