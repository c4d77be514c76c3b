// Part of the stand-in back end (the real servers cannot be had): the shared state of the stand-in
// API server and IM server. Users and departments come from the seed file (System property
// "stub.seed", default stubs/seed.json); the rest (files, to-dos, messages, groups, ...) is
// built up by the requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class State {

    public static class User {
        public int userId;
        public String account;
        public String password;
        public String userName;
        public String pinyinName;
        public int gender;
        public String mobile;
        public String tel;
        public String email;
        public int deptId;
        public String positionName;
        public String signature = "";
        public String avatarUrl = "";
        public String sap = "";
        public String oa = "";
        public int userType = 1;
        public int areaId;
        public long updated;
    }

    public static class Dept {
        public int depId;
        public String name;
        public int parentId;
        public int sort;
        /** Kind of department; the app offers types 1, 3 and 5 when members are picked for a group. */
        public int type = 1;
    }

    public static class Group {
        public int groupId;
        public String name;
        public int type = 1;
        /** 0 = in use, 1 = deleted (as the app's base data reads it). */
        public int status = 0;
        public int creatorId;
        public List<Integer> memberIds = new ArrayList<>();
        public String avatarUrl = "";
        public int version = 1;
        public long updated = System.currentTimeMillis();
    }

    /** A chat message; sessionType 1 = between two users, 2 = in a group (toId = groupId). */
    public static class Message {
        public int msgId;
        public int sessionType;
        public int fromId;
        public int toId;
        public String content;
        public int messageType = 1;
        public int msgType;
        public long createTime = System.currentTimeMillis() / 1000;
        public String status = "0";
        public int relMsgId;
        public String audioPath;
        public int audioDuration;
    }

    /** A stored file: complete once all chunks arrived. */
    public static class StoredFile {
        public String md5;
        public String name;
        public long size;
        public File file;
        public String groupName;
        public int uploaderId;
        public final Map<Integer, File> chunks = new TreeMap<>();
        public int totalChunks;
        public boolean complete;
        /** Parts stored and whole-file downloads served, as a test sees what reached the server. */
        public int partsReceived;
        public int downloads;

        public String viewPath() {
            return (groupName == null ? "CC" : groupName) + "/" + md5 + "/" + name;
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject seed;
    public final List<User> users = new ArrayList<>();
    public final List<Dept> depts = new ArrayList<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** Last message id each user has read, per session key (see sessionKey). */
    public final Map<String, Integer> readMsgIds = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<JsonObject> reminders = new ArrayList<>();
    public final List<JsonObject> notices = new ArrayList<>();
    public final List<JsonObject> news = new ArrayList<>();
    public final List<JsonObject> newsCategories = new ArrayList<>();
    public final List<JsonObject> miniApps = new ArrayList<>();
    public final List<JsonObject> workItems = new ArrayList<>();
    public final List<JsonObject> helpMenu = new ArrayList<>();
    public final List<JsonObject> ads = new ArrayList<>();
    public final List<JsonObject> versions = new ArrayList<>();
    public final Map<String, JsonObject> weather = new LinkedHashMap<>();
    /** Mini-app ids each user keeps, in order, by user id. */
    public final Map<String, JsonArray> personalApps = new LinkedHashMap<>();
    public final Map<String, JsonArray> commonApps = new LinkedHashMap<>();
    /** viewPath of each mini-app package download served, in order. */
    public final List<String> packageDownloads = new ArrayList<>();
    public final Map<String, List<JsonObject>> schedules = new LinkedHashMap<>();
    public final List<JsonObject> logs = new ArrayList<>();
    public final List<JsonObject> clicks = new ArrayList<>();
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Push tokens uploaded over IM (IMDeviceTokenReq): user id to "brand:token". */
    public final Map<Integer, String> deviceTokens = new ConcurrentHashMap<>();
    public final String idmAesKey;
    public final File fileDir;
    public final AtomicInteger ids = new AtomicInteger(1000);
    public int appSyncVersion = 1;
    /** Test switch: the file server refuses the next upload part of this number (0: none), as a failing server would. */
    public volatile int refusePart;

    /** Loopback address of the stand-in IM server, set by whoever starts it. */
    public volatile String imHost = "127.0.0.1";
    public volatile int imPort;
    /** The user who logged in last on the IM server (0 = none), set by the IM server. */
    public volatile int lastLoginUserId;
    /** Base URL of the API server, set by ApiServer when it starts. */
    public volatile String baseUrl = "";
    /** Tells a user's IM clients that a work item is new for them (set by the IM server; null without one). */
    public volatile RedPointPush redPointPush;

    /** A red-point push of a new work item (itemType as the app's NoticeItemType numbers). */
    public interface RedPointPush {
        void push(int userId, int itemType, String itemId, String groupId);
    }

    public State() throws IOException {
        this(new File(System.getProperty("stub.seed", "stubs/seed.json")));
    }

    public State(File seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("depts")) {
            depts.add(gson.fromJson(e, Dept.class));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(e, User.class);
            user.updated = System.currentTimeMillis();
            users.add(user);
        }
        addAll(notices, "notices");
        addAll(news, "news");
        addAll(newsCategories, "newsCategories");
        addAll(miniApps, "miniApps");
        addAll(workItems, "workItems");
        addAll(helpMenu, "helpMenu");
        addAll(ads, "ads");
        addAll(versions, "versions");
        if (seed.has("weather")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("weather").entrySet()) {
                weather.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        idmAesKey = seed.get("idmAesKey").getAsString();
        fileDir = Files.createTempDirectory("stub-files").toFile();
        fileDir.deleteOnExit();
    }

    private void addAll(List<JsonObject> list, String key) {
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
    }

    public synchronized User user(int userId) {
        for (User user : users) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByAccount(String account) {
        for (User user : users) {
            if (user.account.equalsIgnoreCase(account)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Dept dept(int depId) {
        for (Dept dept : depts) {
            if (dept.depId == depId) {
                return dept;
            }
        }
        return null;
    }

    /** Department names from the top down to this one, joined with "/". */
    public synchronized String deptFullName(int depId) {
        Dept dept = dept(depId);
        if (dept == null) {
            return "";
        }
        String parent = dept.parentId == 0 ? "" : deptFullName(dept.parentId);
        return parent.isEmpty() ? dept.name : parent + "/" + dept.name;
    }

    /** The user id a request token stands for, or 0 (see Tokens). */
    public int userIdOfToken(String token) {
        return Tokens.userId(token, this);
    }

    public synchronized Message addMessage(Message message) {
        message.msgId = ids.incrementAndGet();
        messages.add(message);
        return message;
    }

    /** Key of a conversation as a user sees it: "1_<peer>" or "2_<group>". */
    public static String sessionKey(int sessionType, int sessionId) {
        return sessionType + "_" + sessionId;
    }

    /** Messages of one conversation of a user, oldest first. */
    public synchronized List<Message> conversation(int userId, int sessionType, int sessionId) {
        List<Message> result = new ArrayList<>();
        for (Message m : messages) {
            if (m.sessionType != sessionType) {
                continue;
            }
            if (sessionType == 2 ? m.toId == sessionId
                    : (m.fromId == userId && m.toId == sessionId) || (m.fromId == sessionId && m.toId == userId)) {
                result.add(m);
            }
        }
        return result;
    }

    /** Session id of a message as the given user sees it. */
    public static int sessionIdOf(Message m, int userId) {
        if (m.sessionType == 2) {
            return m.toId;
        }
        return m.fromId == userId ? m.toId : m.fromId;
    }

    /** Whether the user takes part in the message's conversation. */
    public synchronized boolean involves(Message m, int userId) {
        if (m.sessionType == 2) {
            Group group = groups.get(m.toId);
            return group != null && group.memberIds.contains(userId);
        }
        return m.fromId == userId || m.toId == userId;
    }
}
