// Stand-in for the IM message server (the real one cannot be had): a loopback TCP server speaking
// the app's IM protocol (src/main/proto; frames = the app's 16-byte Header + protobuf body; a reply
// carries its request's seq number, a push seq 0). Users, groups and messages live in the shared
// State (so the stand-in API server's base data and history answer the same); collections,
// settings, net names, device tokens and red points live here. Start: new ImServer(state).start(port).
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.peldeno.cc.Security;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.cc.protobuf.base.DataBuffer;
import com.peldeno.cc.protobuf.base.Header;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {

    /** Client type of the Android app (the app's Configs.CLIENT_TYPE); any other type counts as a PC client. */
    static final int CLIENT_ANDROID = 1;

    /** One collected message of a user. */
    static class Collection {
        int collectionId;
        int userId;
        int fromId;
        int toId;
        int sessionType;
        int msgId;
        int contentType;
        int messageType;
        byte[] content;
        int created;
        int contentCreated;
    }

    /** One remark / do-not-disturb / ... setting of a user. */
    static class Setting {
        int settingId;
        int userId;
        int targetId;
        int sessionType;
        int settingType;
        String value;
        int updateTime;
    }

    private final State state;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final List<Collection> collections = new ArrayList<>();
    private final List<Setting> settings = new ArrayList<>();
    /** Raw msg_data of voice messages, by message id (State.Message keeps text only). */
    private final Map<Integer, byte[]> voiceData = new HashMap<>();
    /** Quoted message JSON (attach_data), by message id. */
    private final Map<Integer, String> attachData = new HashMap<>();
    private final Map<Integer, String> netNames = new HashMap<>();
    /** Notices (State.notices ids) each user has read. */
    private final Map<Integer, Set<String>> readNotices = new HashMap<>();
    private ServerSocket serverSocket;

    public ImServer(State state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1:port (0 = a free port), tells State where, and returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Tokens.decoder = token -> new String(Security.getInstance().DecryptMsg(token), StandardCharsets.UTF_8);
        state.imHost = "127.0.0.1";
        state.imPort = serverSocket.getLocalPort();
        state.redPointPush = (userId, itemType, itemId, groupId) -> push(java.util.Collections.singletonList(userId), null, 2, 626,
                IMApp.IMSetNoticeRedPointNotify.newBuilder().setItemtype(IMApp.NoticeItemType.forNumber(itemType))
                        .setItemid(itemId).setGroupid(groupId).build());
        Thread accept = new Thread(this::acceptLoop, "ImServer-accept");
        accept.setDaemon(true);
        accept.start();
        return state.imPort;
    }

    public void stop() {
        state.imPort = 0;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn conn : conns) {
            conn.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Conn conn = new Conn(socket);
                conns.add(conn);
                Thread thread = new Thread(conn, "ImServer-conn-" + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- connections ----

    /** One client connection; userId 0 until it logs in. */
    class Conn implements Runnable {
        final Socket socket;
        OutputStream out;
        volatile int userId;
        volatile int clientType;
        volatile long lastSeen = System.currentTimeMillis();

        Conn(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    int length = in.readInt();
                    if (length < Header.LENGTH) {
                        break;
                    }
                    byte[] frame = new byte[length];
                    frame[0] = (byte) (length >>> 24);
                    frame[1] = (byte) (length >>> 16);
                    frame[2] = (byte) (length >>> 8);
                    frame[3] = (byte) length;
                    in.readFully(frame, 4, length - 4);
                    DataBuffer buffer = new DataBuffer(frame);
                    Header header = new Header();
                    header.decode(buffer);
                    lastSeen = System.currentTimeMillis();
                    try {
                        handle(this, header, CodedInputStream.newInstance(buffer.getOrignalBuffer()));
                    } catch (IOException | RuntimeException e) {
                        System.err.println("ImServer: cid " + header.getCommandId() + " failed: " + e);
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        void send(int serviceId, int commandId, int seq, MessageLite body) {
            byte[] bytes = body == null ? new byte[0] : body.toByteArray();
            Header header = new Header();
            header.setServiceId(serviceId);
            header.setCommandId(commandId);
            header.setSeqnum(seq);
            header.setLength(Header.LENGTH + bytes.length);
            byte[] head = header.encode().array();
            try {
                synchronized (this) {
                    out.write(head);
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void close() {
            boolean wasPc = userId != 0 && clientType != CLIENT_ANDROID;
            int uid = userId;
            if (!conns.remove(this)) {
                return;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (wasPc) {
                pcStatusChanged(uid);
            }
        }
    }

    /** Logged-in connections of a user. */
    private List<Conn> connsOf(int userId) {
        List<Conn> result = new ArrayList<>();
        for (Conn conn : conns) {
            if (conn.userId != 0 && conn.userId == userId) {
                result.add(conn);
            }
        }
        return result;
    }

    /** Sends a push to every logged-in connection of the users, except one. */
    private void push(Iterable<Integer> userIds, Conn except, int serviceId, int commandId, MessageLite body) {
        Set<Integer> done = new HashSet<>();
        for (Integer id : userIds) {
            if (!done.add(id)) {
                continue;
            }
            for (Conn conn : connsOf(id)) {
                if (conn != except) {
                    conn.send(serviceId, commandId, 0, body);
                }
            }
        }
    }

    private void pushOthers(Conn from, int serviceId, int commandId, MessageLite body) {
        push(java.util.Collections.singletonList(from.userId), from, serviceId, commandId, body);
    }

    /** Every logged-in user but the sender's connection. */
    private void pushAll(Conn from, int serviceId, int commandId, MessageLite body) {
        for (Conn conn : conns) {
            if (conn != from && conn.userId != 0) {
                conn.send(serviceId, commandId, 0, body);
            }
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ---- dispatch ----

    private void handle(Conn conn, Header header, CodedInputStream in) throws IOException {
        int cid = header.getCommandId();
        int seq = header.getSeqnum();
        if (cid != 259 && conn.userId == 0) {
            return;
        }
        synchronized (state) {
            switch (cid) {
                case 259: login(conn, seq, IMLogin.IMLoginReq.parseFrom(in)); break;
                case 261: logout(conn, seq); break;
                case 264: deviceToken(conn, seq, IMLogin.IMDeviceTokenReq.parseFrom(in)); break;
                case 266: kickPc(conn, seq); break;
                case 272: modifyPass(conn, seq, IMLogin.IMModifyPassReq.parseFrom(in)); break;
                case 1883: userStatus(conn, seq, IMLogin.IMGetOtherUserStatusReq.parseFrom(in)); break;
                case 1793: conn.send(7, 1794, seq, IMLogin.IMHeartBeat.getDefaultInstance()); break;
                case 1864: appToken(conn, seq, IMLogin.IMSetAppTokenReq.parseFrom(in)); break;
                case 516: usersInfo(conn, seq, IMBuddy.IMUsersInfoReq.parseFrom(in)); break;
                case 524: avatar(conn, seq, IMBuddy.IMAvatarChangedNotify.parseFrom(in)); break;
                case 535: modifyData(conn, seq, IMBuddy.IMModifyDataReq.parseFrom(in)); break;
                case 640: netName(conn, seq, IMBuddy.IMModifyNetNameReq.parseFrom(in)); break;
                case 606: getSettings(conn, seq, IMBuddy.IMGetUserSettingReq.parseFrom(in)); break;
                case 609: setSetting(conn, seq, IMBuddy.IMUserSettingReq.parseFrom(in)); break;
                case 550: addCollection(conn, seq, IMBuddy.addcollectionReq.parseFrom(in)); break;
                case 554: deleteCollection(conn, seq, IMBuddy.delcollectionReq.parseFrom(in)); break;
                case 643: listCollections(conn, seq, IMBuddy.getcollectionReq.parseFrom(in)); break;
                case 630: getRedPoints(conn, seq); break;
                case 627: clearRedPoint(conn, seq, IMApp.IMClearNoticeRedPointReq.parseFrom(in)); break;
                case 769: message(conn, seq, IMMessage.IMMsgData.parseFrom(in)); break;
                case 770: break; // the receiver's delivery receipt: nothing to answer
                case 771: readAck(conn, IMMessage.IMMsgDataReadAck.parseFrom(in)); break;
                case 775: unreadCount(conn, seq); break;
                case 785: withdraw(conn, IMMessage.IMWithdrawalMsgReq.parseFrom(in)); break;
                case 790: deleteSession(conn, seq, IMMessage.IMDeleteSessionReq.parseFrom(in)); break;
                case 809: history(conn, seq, IMMessage.IMGetMsgListReq.parseFrom(in)); break;
                case 1029: createGroup(conn, seq, IMGroup.IMGroupCreateReq.parseFrom(in)); break;
                case 1031: changeMembers(conn, seq, IMGroup.IMGroupChangeMemberReq.parseFrom(in)); break;
                case 1036: dismissGroup(conn, seq, IMGroup.IMGroupDismissReq.parseFrom(in)); break;
                case 1045: transferGroup(conn, seq, IMGroup.IMGroupTransferReq.parseFrom(in)); break;
                case 1048: renameGroup(conn, seq, IMGroup.IMGroupChangeNameReq.parseFrom(in)); break;
                case 2064: pushOthers(conn, 13, 2064, IMApp.BusinessMessage.parseFrom(in)); break;
                default:
                    System.err.println("ImServer: unhandled sid " + header.getServiceId() + " cid " + cid);
            }
        }
    }

    // ---- login service ----

    private void login(Conn conn, int seq, IMLogin.IMLoginReq req) {
        IMLogin.IMLoginRes.Builder res = IMLogin.IMLoginRes.newBuilder().setServerTime(now());
        State.User user = state.userByAccount(req.getUserName());
        if (user == null) {
            res.setResultcode(IMBaseDefine.LoginResultCode.LOGIN_FAILURE)
                    .setErrorDetail(IMBaseDefine.ErrorDetailCode.USER_NOT_EXIST);
        } else if (!passwordMatches(user, req.getPassword())) {
            res.setResultcode(IMBaseDefine.LoginResultCode.LOGIN_FAILURE)
                    .setErrorDetail(IMBaseDefine.ErrorDetailCode.PWD_ERROR);
        } else {
            // one connection per user and client type: an older one is kicked out
            for (Conn old : connsOf(user.userId)) {
                if (old != conn && old.clientType == req.getClientType()) {
                    old.send(1, 263, 0, IMLogin.IMKickUser.newBuilder().setUserId(user.userId).build());
                    old.userId = 0;
                    old.close();
                }
            }
            conn.userId = user.userId;
            conn.clientType = req.getClientType();
            state.lastLoginUserId = user.userId;
            res.setResultcode(IMBaseDefine.LoginResultCode.LOGIN_SUCCESS)
                    .setErrorDetail(IMBaseDefine.ErrorDetailCode.EVERYTHING_OK)
                    .setUserInfo(userInfo(user));
        }
        conn.send(1, 260, seq, res.build());
        if (conn.userId != 0 && conn.clientType != CLIENT_ANDROID) {
            pcStatusChanged(conn.userId);
        }
    }

    /** The app sends the password as Security.EncryptMsg text, or as EncryptPass for some accounts. */
    private static boolean passwordMatches(State.User user, String sent) {
        String plain = new String(Security.getInstance().DecryptMsg(sent), StandardCharsets.UTF_8);
        String pass = new String(Security.getInstance().EncryptPass(user.password), StandardCharsets.US_ASCII);
        return user.password.equals(plain) || pass.equals(sent);
    }

    private IMBaseDefine.UserInfo userInfo(State.User user) {
        String netName = netNames.get(user.userId);
        return IMBaseDefine.UserInfo.newBuilder()
                .setUserId(user.userId)
                .setUserNickName(nz(user.userName))
                .setUserGender(user.gender)
                .setUserDomain(nz(user.pinyinName))
                .setDepartmentId(user.deptId)
                .setStatus(0)
                .setSignInfo(nz(user.signature))
                .setUserTel(nz(user.mobile))
                .setEmail(nz(user.email))
                .setTelephone(nz(user.tel))
                .setAvatarUrl(nz(user.avatarUrl))
                .setUserType(user.userType)
                .setOanum(nz(user.oa))
                .setSapgh(nz(user.sap))
                .setSapVkorg(String.valueOf(user.deptId))
                .setPosition(nz(user.positionName))
                .setNetName(netName == null ? nz(user.account) : netName)
                .build();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private void logout(Conn conn, int seq) {
        int userId = conn.userId;
        boolean pc = conn.clientType != CLIENT_ANDROID;
        conn.send(1, 262, seq, IMLogin.IMLogoutRsp.newBuilder().setResultCode(0).build());
        conn.userId = 0;
        if (pc) {
            pcStatusChanged(userId);
        }
    }

    private boolean pcOnline(int userId) {
        for (Conn conn : connsOf(userId)) {
            if (conn.clientType != CLIENT_ANDROID) {
                return true;
            }
        }
        return false;
    }

    /** Tells the user's Android devices whether a PC client is online now. */
    private void pcStatusChanged(int userId) {
        IMBuddy.IMPCLoginStatusNotify notify = IMBuddy.IMPCLoginStatusNotify.newBuilder()
                .setUserId(userId)
                .setLoginStat(pcOnline(userId) ? IMBaseDefine.UserStatType.USER_STATUS_ONLINE : IMBaseDefine.UserStatType.USER_STATUS_OFFLINE)
                .build();
        for (Conn conn : connsOf(userId)) {
            if (conn.clientType == CLIENT_ANDROID) {
                conn.send(2, 526, 0, notify);
            }
        }
    }

    private void deviceToken(Conn conn, int seq, IMLogin.IMDeviceTokenReq req) {
        state.deviceTokens.put(conn.userId, req.getDeviceBrandType() + ":" + req.getDeviceToken());
        conn.send(1, 265, seq, null);
    }

    private void kickPc(Conn conn, int seq) {
        for (Conn other : connsOf(conn.userId)) {
            if (other.clientType != CLIENT_ANDROID) {
                other.send(1, 263, 0, IMLogin.IMKickUser.newBuilder().setUserId(conn.userId).build());
                other.userId = 0;
                other.close();
            }
        }
        conn.send(1, 267, seq, null);
        pcStatusChanged(conn.userId);
    }

    private void modifyPass(Conn conn, int seq, IMLogin.IMModifyPassReq req) {
        State.User user = state.user(conn.userId);
        boolean ok = user != null && passwordMatches(user, req.getOldPass()) && !req.getNewPass().isEmpty();
        if (ok) {
            String plain = new String(Security.getInstance().DecryptMsg(req.getNewPass()), StandardCharsets.UTF_8);
            user.password = plain;
            user.updated = System.currentTimeMillis();
            for (Conn other : connsOf(conn.userId)) {
                if (other != conn) {
                    other.send(2, 543, 0, IMLogin.IMModifyPassNotify.newBuilder()
                            .setUserid(conn.userId).setClientType(other.clientType).build());
                }
            }
        }
        conn.send(1, 273, seq, IMLogin.IMModifyPassRes.newBuilder().setStatus(ok ? 0 : 1).build());
    }

    private void userStatus(Conn conn, int seq, IMLogin.IMGetOtherUserStatusReq req) {
        IMLogin.IMGetOtherUserStatusRes.Builder res = IMLogin.IMGetOtherUserStatusRes.newBuilder();
        for (Integer id : req.getUserListList()) {
            int status = connsOf(id).isEmpty() ? 0 : 0x1;
            if (pcOnline(id)) {
                status |= 0x4;
            }
            res.addUserStatusList(IMBaseDefine.UserStatusInfo.newBuilder().setUserId(id).setUserStatus(status));
        }
        conn.send(1, 1884, seq, res.build());
    }

    private void appToken(Conn conn, int seq, IMLogin.IMSetAppTokenReq req) {
        State.User user = state.user(conn.userId);
        String token = new String(Security.getInstance().EncryptMsg(conn.userId + "|" + now() + "|" + req.getAppType()), StandardCharsets.US_ASCII);
        conn.send(7, 1865, seq, IMLogin.IMSetAppTokenRes.newBuilder()
                .setResultCode(0)
                .setUserId(conn.userId)
                .setName(nz(user.userName))
                .setSapgh(nz(user.sap))
                .setOanum(nz(user.oa))
                .setToken(token)
                .setAppType(req.getAppType())
                .build());
    }

    // ---- buddy service: profile and settings ----

    private void usersInfo(Conn conn, int seq, IMBuddy.IMUsersInfoReq req) {
        IMBuddy.IMUsersInfoRsp.Builder res = IMBuddy.IMUsersInfoRsp.newBuilder().setUserId(conn.userId);
        for (State.User user : state.users) {
            if (req.getUserIdListCount() == 0 || req.getUserIdListList().contains(user.userId)) {
                res.addUserInfoList(userInfo(user));
            }
        }
        conn.send(2, 517, seq, res.build());
    }

    private void avatar(Conn conn, int seq, IMBuddy.IMAvatarChangedNotify req) {
        State.User user = state.user(conn.userId);
        user.avatarUrl = req.getAvatarUrl();
        user.updated = System.currentTimeMillis();
        conn.send(2, 525, seq, IMBuddy.IMChangeAvatarRsp.newBuilder().setResultCode(0).build());
        pushAll(conn, 2, 530, IMBuddy.IMAvatarChangedNotify.newBuilder()
                .setChangedUserId(conn.userId).setAvatarUrl(user.avatarUrl).build());
    }

    private void modifyData(Conn conn, int seq, IMBuddy.IMModifyDataReq req) {
        State.User user = state.user(conn.userId);
        boolean ok = req.getChangedUserId() == conn.userId;
        if (ok) {
            user.gender = req.getGender();
            user.userName = req.getCsNickName().isEmpty() ? user.userName : req.getCsNickName();
            user.tel = req.getPhone();
            user.mobile = req.getTelephone();
            user.email = req.getEmail();
            user.signature = req.getSignature();
            user.updated = System.currentTimeMillis();
            pushAll(conn, 2, 534, IMBuddy.IMEditDataNotify.newBuilder()
                    .setChangedUserId(conn.userId)
                    .setGender(user.gender)
                    .setCsNickName(nz(user.userName))
                    .setSignature(nz(user.signature))
                    .setEmail(nz(user.email))
                    .setTelephone(nz(user.mobile))
                    .setPhone(nz(user.tel))
                    .build());
        }
        conn.send(2, 536, seq, IMBuddy.IMModifyDataRsp.newBuilder().setStatus(ok ? 0 : 1).build());
    }

    private void netName(Conn conn, int seq, IMBuddy.IMModifyNetNameReq req) {
        netNames.put(conn.userId, req.getNetName());
        conn.send(2, 641, seq, IMBuddy.IMModifyNetNameRsp.newBuilder().setResult(0).build());
        pushOthers(conn, 2, 642, IMBuddy.IMModifyNetNameNotify.newBuilder().setNetName(req.getNetName()).build());
    }

    private void getSettings(Conn conn, int seq, IMBuddy.IMGetUserSettingReq req) {
        IMBuddy.IMGetUserSettingRes.Builder res = IMBuddy.IMGetUserSettingRes.newBuilder().setResultCode(0);
        int latest = req.getUpdatetime();
        for (Setting s : settings) {
            if (s.userId == conn.userId && s.updateTime > req.getUpdatetime()) {
                res.addSettingvaluelist(IMBaseDefine.UserSettingInfo.newBuilder()
                        .setSettingid(s.settingId)
                        .setTargetid(s.targetId)
                        .setSessiontype(IMBaseDefine.SessionType.forNumber(s.sessionType))
                        .setSettingtype(IMBaseDefine.SettingType.forNumber(s.settingType))
                        .setSettingvalue(s.value));
                latest = Math.max(latest, s.updateTime);
            }
        }
        conn.send(2, 607, seq, res.setUpdatetime(latest).build());
    }

    private void setSetting(Conn conn, int seq, IMBuddy.IMUserSettingReq req) {
        Setting setting = null;
        for (Setting s : settings) {
            if (s.userId == conn.userId && (req.getSettingid() != 0 ? s.settingId == req.getSettingid()
                    : s.targetId == req.getTargetid() && s.sessionType == req.getSessiontype().getNumber()
                    && s.settingType == req.getSetttingtype().getNumber())) {
                setting = s;
            }
        }
        if (setting == null) {
            setting = new Setting();
            setting.settingId = state.ids.incrementAndGet();
            setting.userId = conn.userId;
            settings.add(setting);
        }
        setting.targetId = req.getTargetid();
        setting.sessionType = req.getSessiontype().getNumber();
        setting.settingType = req.getSetttingtype().getNumber();
        setting.value = req.getSettingvalue();
        setting.updateTime = now();
        conn.send(2, 610, seq, IMBuddy.IMUserSettingRes.newBuilder()
                .setResultCode(0)
                .setSettingid(setting.settingId)
                .setTargetid(setting.targetId)
                .setSessiontype(req.getSessiontype())
                .setSetttingtype(req.getSetttingtype())
                .setSettingvalue(setting.value)
                .build());
        pushOthers(conn, 2, 617, IMBuddy.IMUserSettingNotify.newBuilder()
                .setSettingid(setting.settingId)
                .setTargetid(setting.targetId)
                .setSessiontype(req.getSessiontype())
                .setSetttingtype(req.getSetttingtype())
                .setSettingvalue(setting.value)
                .build());
    }

    // ---- collections ----

    private State.Message findMessage(int msgId) {
        for (State.Message m : state.messages) {
            if (m.msgId == msgId) {
                return m;
            }
        }
        return null;
    }

    private static boolean isVoice(State.Message m) {
        return m.messageType == 2 || m.msgType == 2 || m.msgType == 18;
    }

    private byte[] msgData(State.Message m) {
        byte[] voice = voiceData.get(m.msgId);
        return voice != null ? voice : nz(m.content).getBytes(StandardCharsets.UTF_8);
    }

    private void addCollection(Conn conn, int seq, IMBuddy.addcollectionReq req) {
        State.Message m = findMessage(req.getMsgId());
        IMBuddy.addcollectionRsp.Builder res = IMBuddy.addcollectionRsp.newBuilder();
        if (m == null || !state.involves(m, conn.userId) || "1".equals(m.status)) {
            conn.send(2, 551, seq, res.setResult(1).setMsgId(req.getMsgId()).build());
            return;
        }
        for (Collection c : collections) {
            if (c.userId == conn.userId && c.msgId == m.msgId) {
                conn.send(2, 551, seq, res.setResult(2).setCollectionId(c.collectionId).setMsgId(c.msgId).build());
                return;
            }
        }
        Collection c = new Collection();
        c.collectionId = state.ids.incrementAndGet();
        c.userId = conn.userId;
        c.fromId = m.fromId;
        c.toId = m.toId;
        c.sessionType = m.sessionType;
        c.msgId = m.msgId;
        c.contentType = isVoice(m) ? 2 : 1;
        c.messageType = m.messageType;
        c.content = msgData(m);
        c.created = now();
        c.contentCreated = (int) m.createTime;
        collections.add(c);
        IMBaseDefine.SessionType sessionType = IMBaseDefine.SessionType.forNumber(c.sessionType);
        conn.send(2, 551, seq, res.setResult(0)
                .setCollectionId(c.collectionId)
                .setContentType(c.contentType)
                .setMsgId(c.msgId)
                .setContent(ByteString.copyFrom(c.content))
                .setCollectionCreated(c.created)
                .setFromid(c.fromId)
                .setToid(c.toId)
                .setSessionType(sessionType)
                .build());
        IMBaseDefine.MessageType messageType = IMBaseDefine.MessageType.forNumber(c.messageType);
        pushOthers(conn, 2, 556, IMBuddy.addcollectionnotify.newBuilder()
                .setCollectionId(c.collectionId)
                .setContentType(c.contentType)
                .setMsgId(c.msgId)
                .setContent(ByteString.copyFrom(c.content))
                .setCollectionCreated(c.created)
                .setFromid(c.fromId)
                .setToid(c.toId)
                .setSessionType(sessionType)
                .setMessageType(messageType == null ? IMBaseDefine.MessageType.MESSAGE_TYPE_TEXT : messageType)
                .build());
    }

    private void deleteCollection(Conn conn, int seq, IMBuddy.delcollectionReq req) {
        boolean removed = collections.removeIf(c -> c.userId == conn.userId && c.collectionId == req.getCollectionId());
        conn.send(2, 555, seq, IMBuddy.delcollectionRsp.newBuilder()
                .setResult(removed ? 0 : 1).setCollectionId(req.getCollectionId()).build());
        if (removed) {
            pushOthers(conn, 2, 557, IMBuddy.delcollectionnotify.newBuilder().setCollectionId(req.getCollectionId()).build());
        }
    }

    /** The user's collections, newest first, below collection_id_begin (0 = from the newest). */
    private void listCollections(Conn conn, int seq, IMBuddy.getcollectionReq req) {
        IMBuddy.getcollectionRsp.Builder res = IMBuddy.getcollectionRsp.newBuilder().setUserId(conn.userId);
        int count = req.getGetCount() == 0 ? Integer.MAX_VALUE : req.getGetCount();
        for (int i = collections.size() - 1; i >= 0 && res.getCollectionListCount() < count; i--) {
            Collection c = collections.get(i);
            if (c.userId != conn.userId || (req.getCollectionIdBegin() != 0 && c.collectionId >= req.getCollectionIdBegin())) {
                continue;
            }
            IMBaseDefine.MessageType messageType = IMBaseDefine.MessageType.forNumber(c.messageType);
            res.addCollectionList(IMBaseDefine.CollectionInfo.newBuilder()
                    .setCollectionId(c.collectionId)
                    .setFromid(c.fromId)
                    .setToid(c.toId)
                    .setSessionType(IMBaseDefine.SessionType.forNumber(c.sessionType))
                    .setCollectionCreated(c.created)
                    .setStatus(0)
                    .setMessageType(messageType == null ? IMBaseDefine.MessageType.MESSAGE_TYPE_TEXT : messageType)
                    .setMsgId(c.msgId)
                    .setContentCreated(c.contentCreated)
                    .setContentType(c.contentType)
                    .setContent(ByteString.copyFrom(c.content)));
        }
        conn.send(2, 553, seq, res.build());
    }

    // ---- red points of the work notices (State.notices) ----

    private List<String> unreadNotices(int userId) {
        Set<String> read = readNotices.computeIfAbsent(userId, k -> new HashSet<>());
        List<String> ids = new ArrayList<>();
        for (JsonObject n : state.notices) {
            String id = n.get("noticeId").getAsString();
            int groupId = n.has("groupId") ? n.get("groupId").getAsInt() : 0;
            if (read.contains(id)) {
                continue;
            }
            if (groupId != 0) {
                State.Group group = state.groups.get(groupId);
                if (group == null || !group.memberIds.contains(userId)) {
                    continue;
                }
            }
            ids.add(id + ":" + groupId);
        }
        return ids;
    }

    private void getRedPoints(Conn conn, int seq) {
        IMApp.IMNoticeDetail.Builder detail = IMApp.IMNoticeDetail.newBuilder()
                .setItemtype(IMApp.NoticeItemType.NOTICE_ITEM_TYPE_NOTICE);
        for (String idAndGroup : unreadNotices(conn.userId)) {
            String[] parts = idAndGroup.split(":");
            detail.addItemids(parts[0]);
            detail.addNoticemap(IMApp.IMNoticeMap.newBuilder().setItemid(parts[0]).setGroupid(parts[1]));
        }
        conn.send(2, 631, seq, IMApp.IMGetNoticeRedPointRes.newBuilder().setResultCode(0).addNoticedetail(detail).build());
    }

    /** A notice's red point read by the user, or a to-do's (marked redPointRead on the user's to-do). */
    private void clearRedPoint(Conn conn, int seq, IMApp.IMClearNoticeRedPointReq req) {
        String groupId = "0";
        if (req.getItemtype() == IMApp.NoticeItemType.NOTICE_ITEM_TYPE_TODO) {
            for (JsonObject r : state.reminders) {
                if (r.get("id").getAsString().equals(req.getItemid()) && r.get("userId").getAsInt() == conn.userId) {
                    r.addProperty("redPointRead", true);
                }
            }
        } else {
            readNotices.computeIfAbsent(conn.userId, k -> new HashSet<>()).add(req.getItemid());
            for (JsonObject n : state.notices) {
                if (n.get("noticeId").getAsString().equals(req.getItemid()) && n.has("groupId")) {
                    groupId = n.get("groupId").getAsString();
                }
            }
        }
        conn.send(2, 628, seq, IMApp.IMClearNoticeRedPointRes.newBuilder().setResultCode(0).build());
        pushOthers(conn, 2, 634, IMApp.IMReadNoticeRedPointNotify.newBuilder()
                .setItemtype(req.getItemtype()).setItemid(req.getItemid()).setGroupid(groupId).build());
    }

    // ---- message service ----

    private List<Integer> membersOf(int sessionType, int sessionId, int fromId) {
        List<Integer> ids = new ArrayList<>();
        if (sessionType == 2) {
            State.Group group = state.groups.get(sessionId);
            if (group != null) {
                ids.addAll(group.memberIds);
            }
        } else {
            ids.add(sessionId);
            ids.add(fromId);
        }
        return ids;
    }

    private static int sessionTypeOf(IMBaseDefine.MsgType msgType) {
        return msgType.getNumber() >= 17 ? 2 : 1;
    }

    /** Stores the message, acks it to the sender and forwards it to the other party and the sender's other devices. */
    private void message(Conn conn, int seq, IMMessage.IMMsgData data) throws IOException {
        int sessionType = sessionTypeOf(data.getMsgType());
        int to = data.getToSessionId();
        if (sessionType == 2) {
            State.Group group = state.groups.get(to);
            if (group == null || !group.memberIds.contains(conn.userId)) {
                return;
            }
        } else if (state.user(to) == null) {
            return;
        }
        State.Message m = new State.Message();
        m.sessionType = sessionType;
        m.fromId = conn.userId;
        m.toId = to;
        m.msgType = data.getMsgType().getNumber();
        m.messageType = data.getMessageType().getNumber();
        m.createTime = now();
        boolean voice = m.messageType == 2 || m.msgType == 2 || m.msgType == 18;
        byte[] bytes = data.getMsgData().toByteArray();
        m.content = voice ? "" : data.getMsgData().toStringUtf8();
        if (voice && bytes.length >= 4) {
            m.audioDuration = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        }
        try {
            m.relMsgId = data.getRelMsgid().isEmpty() ? 0 : Integer.parseInt(data.getRelMsgid());
        } catch (NumberFormatException e) {
            m.relMsgId = 0;
        }
        state.addMessage(m);
        if (voice) {
            voiceData.put(m.msgId, bytes);
            // the history's audio path serves the clip less its 4-byte duration
            m.audioPath = FileEndpoints.downloadUrl(state, FileEndpoints.store(state, m.msgId + ".spx",
                    java.util.Arrays.copyOfRange(bytes, Math.min(4, bytes.length), bytes.length), "VOICE"));
        }
        if (m.relMsgId != 0) {
            attachData.put(m.msgId, data.getAttachData().toStringUtf8());
        }
        // the sender has read its own conversation up to here
        state.readMsgIds.put(m.fromId + ":" + State.sessionKey(sessionType, to), m.msgId);
        conn.send(3, 773, seq, IMMessage.IMMsgDataAck.newBuilder()
                .setUserId(conn.userId)
                .setSessionId(to)
                .setMsgId(m.msgId)
                .setSessionType(IMBaseDefine.SessionType.forNumber(sessionType))
                .setCreateTime((int) m.createTime)
                .build());
        IMMessage.IMMsgData forward = data.toBuilder()
                .setFromUserId(conn.userId)
                .setMsgId(m.msgId)
                .setCreateTime((int) m.createTime)
                .build();
        push(membersOf(sessionType, to, conn.userId), conn, 3, 769, forward);
    }

    private void readAck(Conn conn, IMMessage.IMMsgDataReadAck ack) {
        int sessionType = ack.getSessionType().getNumber();
        String key = conn.userId + ":" + State.sessionKey(sessionType, ack.getSessionId());
        Integer before = state.readMsgIds.get(key);
        if (before == null || before < ack.getMsgId()) {
            state.readMsgIds.put(key, ack.getMsgId());
        }
        if (sessionType == 1) {
            // the peer learns that this user has read up to msg_id
            push(java.util.Collections.singletonList(ack.getSessionId()), null, 3, 772, IMMessage.IMMsgDataReadNotify.newBuilder()
                    .setUserId(conn.userId)
                    .setSessionId(conn.userId)
                    .setMsgId(ack.getMsgId())
                    .setSessionType(ack.getSessionType())
                    .build());
        }
        // the reader's other devices clear the session's unread count
        pushOthers(conn, 3, 789, IMMessage.IMMsgDataReadNotify.newBuilder()
                .setUserId(ack.getSessionId())
                .setSessionId(ack.getSessionId())
                .setMsgId(ack.getMsgId())
                .setSessionType(ack.getSessionType())
                .build());
    }

    /** Unread messages per conversation of the user: from others, after the last one read. */
    private void unreadCount(Conn conn, int seq) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (State.Message m : state.messages) {
            if (!state.involves(m, conn.userId)) {
                continue;
            }
            int sessionId = State.sessionIdOf(m, conn.userId);
            String key = State.sessionKey(m.sessionType, sessionId);
            int[] c = counts.computeIfAbsent(key, k -> new int[]{m.sessionType, sessionId, 0, 0});
            c[3] = m.msgId;
            Integer read = state.readMsgIds.get(conn.userId + ":" + key);
            if (m.fromId != conn.userId && !"1".equals(m.status) && (read == null || m.msgId > read)) {
                c[2]++;
            }
        }
        IMMessage.IMUnreadMsgCntRsp.Builder res = IMMessage.IMUnreadMsgCntRsp.newBuilder().setUserId(conn.userId);
        int total = 0;
        for (int[] c : counts.values()) {
            if (c[2] == 0) {
                continue;
            }
            total += c[2];
            res.addUnreadinfoList(IMBaseDefine.UnreadInfo.newBuilder()
                    .setSessionType(IMBaseDefine.SessionType.forNumber(c[0]))
                    .setSessionId(c[1])
                    .setUnreadCnt(c[2])
                    .setLatestMsgId(c[3]));
        }
        conn.send(3, 776, seq, res.setTotalCnt(total).build());
    }

    private void withdraw(Conn conn, IMMessage.IMWithdrawalMsgReq req) {
        State.Message m = findMessage(req.getMsgId());
        if (m == null || m.fromId != conn.userId) {
            return;
        }
        m.status = "1";
        IMMessage.IMWithdrawalMsgnotify notify = IMMessage.IMWithdrawalMsgnotify.newBuilder()
                .setUserId(conn.userId)
                .setMsgId(m.msgId)
                .setSessionType(IMBaseDefine.SessionType.forNumber(m.sessionType))
                .setToId(m.toId)
                .build();
        List<Integer> others = membersOf(m.sessionType, m.toId, m.fromId);
        others.removeIf(id -> id == conn.userId);
        push(others, conn, 3, 786, notify);
        // the sender's devices, the recalling one too (it waits for this to mark the message)
        push(java.util.Collections.singletonList(conn.userId), null, 3, 787, notify);
    }

    /** Marks the conversation read up to its last message; the chat list drops it locally. */
    private void deleteSession(Conn conn, int seq, IMMessage.IMDeleteSessionReq req) {
        List<State.Message> all = state.conversation(conn.userId, req.getSessionType().getNumber(), req.getSessionId());
        if (!all.isEmpty()) {
            state.readMsgIds.put(conn.userId + ":" + State.sessionKey(req.getSessionType().getNumber(), req.getSessionId()),
                    all.get(all.size() - 1).msgId);
        }
        conn.send(3, 791, seq, IMMessage.IMDeleteSessionRsp.newBuilder().setResultCode(0).build());
    }

    /** reverse false: msg_cnt messages older than msg_id_begin (0 = from the newest), newest first; true: newer ones, oldest first. */
    private void history(Conn conn, int seq, IMMessage.IMGetMsgListReq req) {
        int sessionType = req.getSessionType().getNumber();
        List<State.Message> all = state.conversation(conn.userId, sessionType, req.getSessionId());
        IMMessage.IMGetMsgListRsp_v2.Builder res = IMMessage.IMGetMsgListRsp_v2.newBuilder()
                .setUserId(conn.userId).setSessionType(req.getSessionType()).setSessionId(req.getSessionId());
        int count = req.getMsgCnt() == 0 ? Integer.MAX_VALUE : req.getMsgCnt();
        int begin = req.getMsgIdBegin();
        if (!req.getReverse()) {
            for (int i = all.size() - 1; i >= 0 && res.getMsgListCount() < count; i--) {
                if (begin == 0 || all.get(i).msgId < begin) {
                    res.addMsgList(msgInfo(all.get(i)));
                }
            }
        } else {
            for (State.Message m : all) {
                if (m.msgId > begin && res.getMsgListCount() < count) {
                    res.addMsgList(msgInfo(m));
                }
            }
        }
        conn.send(3, 810, seq, res.build());
    }

    private IMBaseDefine.MsgInfo_v2 msgInfo(State.Message m) {
        IMBaseDefine.MsgType msgType = IMBaseDefine.MsgType.forNumber(m.msgType);
        IMBaseDefine.MessageType messageType = IMBaseDefine.MessageType.forNumber(m.messageType);
        String attach = attachData.get(m.msgId);
        return IMBaseDefine.MsgInfo_v2.newBuilder()
                .setMsgId(m.msgId)
                .setFromSessionId(m.fromId)
                .setCreateTime((int) m.createTime)
                .setMsgType(msgType == null ? IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT : msgType)
                .setMessageType(messageType == null ? IMBaseDefine.MessageType.MESSAGE_TYPE_TEXT : messageType)
                .setMsgData(ByteString.copyFrom(msgData(m)))
                .setRelMsgid(String.valueOf(m.relMsgId))
                .setAttachData(ByteString.copyFromUtf8(attach == null ? "" : attach))
                .build();
    }

    // ---- group service ----

    private void groupChanged(State.Group group) {
        group.version++;
        group.updated = System.currentTimeMillis();
    }

    private void createGroup(Conn conn, int seq, IMGroup.IMGroupCreateReq req) {
        State.Group group = new State.Group();
        group.groupId = state.ids.incrementAndGet();
        group.name = req.getGroupName();
        group.type = req.getGroupType().getNumber();
        group.creatorId = conn.userId;
        group.avatarUrl = req.getGroupAvatar();
        group.memberIds.add(conn.userId);
        for (Integer id : req.getMemberIdListList()) {
            if (!group.memberIds.contains(id) && state.user(id) != null) {
                group.memberIds.add(id);
            }
        }
        state.groups.put(group.groupId, group);
        int created = now();
        conn.send(4, 1030, seq, IMGroup.IMGroupCreateRsp.newBuilder()
                .setResultCode(0)
                .setGroupId(group.groupId)
                .setGroupName(group.name)
                .setGroupAvatar(group.avatarUrl)
                .setCreated(created)
                .setUserId(group.creatorId)
                .setGroupType(req.getGroupType())
                .addAllUserIdList(group.memberIds)
                .build());
        push(group.memberIds, conn, 4, 1040, IMGroup.IMGroupCreateNotify.newBuilder()
                .setResultCode(0)
                .setGroupId(group.groupId)
                .setGroupName(group.name)
                .setGroupAvatar(group.avatarUrl)
                .setCreated(created)
                .setCreatorId(group.creatorId)
                .setGroupType(req.getGroupType())
                .addAllUserIdList(group.memberIds)
                .build());
    }

    /** The creator adds or removes anyone; a member may add others or remove only itself. */
    private void changeMembers(Conn conn, int seq, IMGroup.IMGroupChangeMemberReq req) {
        State.Group group = state.groups.get(req.getGroupId());
        IMGroup.IMGroupChangeMemberRsp.Builder res = IMGroup.IMGroupChangeMemberRsp.newBuilder()
                .setGroupId(req.getGroupId()).setChangeType(req.getChangeType());
        boolean add = req.getChangeType() == IMBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_ADD;
        boolean allowed = group != null && group.memberIds.contains(conn.userId) && (add || group.creatorId == conn.userId
                || (req.getMemberIdListCount() == 1 && req.getMemberIdList(0) == conn.userId));
        if (!allowed) {
            conn.send(4, 1032, seq, res.setResultCode(1).build());
            return;
        }
        List<Integer> before = new ArrayList<>(group.memberIds);
        List<Integer> changed = new ArrayList<>();
        for (Integer id : req.getMemberIdListList()) {
            if (add && !group.memberIds.contains(id) && state.user(id) != null) {
                group.memberIds.add(id);
                changed.add(id);
            } else if (!add && id != group.creatorId && group.memberIds.remove(id)) {
                changed.add(id);
            }
        }
        groupChanged(group);
        conn.send(4, 1032, seq, res.setResultCode(0).addAllChgUserIdList(changed).build());
        if (changed.isEmpty()) {
            return;
        }
        Set<Integer> told = new HashSet<>(before);
        told.addAll(group.memberIds);
        // the operator's own clients too: the app updates its local group only from this notify
        push(told, null, 4, 1041, IMGroup.IMGroupChangeMemberNotifypc.newBuilder()
                .setGroupId(group.groupId)
                .setChangeType(req.getChangeType())
                .addAllChgUserIdList(changed)
                .addAllCurUserIdList(group.memberIds)
                .setGroupName(group.name)
                .setGroupAvatar(group.avatarUrl)
                .setCreated((int) (group.updated / 1000))
                .setUserId(group.creatorId)
                .setGroupType(IMBaseDefine.GroupType.forNumber(group.type) == null
                        ? IMBaseDefine.GroupType.GROUP_TYPE_NORMAL : IMBaseDefine.GroupType.forNumber(group.type))
                .build());
    }

    private void dismissGroup(Conn conn, int seq, IMGroup.IMGroupDismissReq req) {
        State.Group group = state.groups.get(req.getGroupId());
        boolean ok = group != null && group.creatorId == conn.userId;
        if (ok) {
            state.groups.remove(group.groupId);
            push(group.memberIds, conn, 4, 1039, IMGroup.IMGroupDismissNotify.newBuilder()
                    .setGroupId(group.groupId).setNotifyCode(0).build());
        }
        conn.send(4, 1037, seq, IMGroup.IMGroupDismissClientRsp.newBuilder().setResultCode(ok ? 0 : 1).build());
    }

    private void transferGroup(Conn conn, int seq, IMGroup.IMGroupTransferReq req) {
        State.Group group = state.groups.get(req.getGroupId());
        boolean ok = group != null && group.creatorId == conn.userId && group.memberIds.contains(req.getTransferPerson());
        conn.send(4, 1046, seq, IMGroup.IMGroupTransferRes.newBuilder().setResultCode(ok ? 0 : 1).build());
        if (ok) {
            group.creatorId = req.getTransferPerson();
            groupChanged(group);
            push(group.memberIds, null, 4, 1047, IMGroup.IMGroupTransferNotify.newBuilder()
                    .setGroupId(group.groupId).setCreator(group.creatorId).build());
        }
    }

    private void renameGroup(Conn conn, int seq, IMGroup.IMGroupChangeNameReq req) {
        State.Group group = state.groups.get(req.getGroupId());
        boolean ok = group != null && group.memberIds.contains(conn.userId) && !req.getNewGroupName().trim().isEmpty();
        conn.send(4, 1049, seq, IMGroup.IMGroupChangeNameSerRes.newBuilder().setResultCode(ok ? 0 : 1).build());
        if (ok) {
            group.name = req.getNewGroupName();
            groupChanged(group);
            push(group.memberIds, conn, 4, 1050, IMGroup.IMGroupChangeNameNotify.newBuilder()
                    .setGroupId(group.groupId).setNewGroupName(group.name).build());
        }
    }
}
