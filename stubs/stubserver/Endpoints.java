// Part of the stand-in back end: users and departments, start-up data, message history, IM
// address, splash ads, upgrades, help, password change, logs, weather and the web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldeno.cc.Security;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.ApiServer.Reply;

class Endpoints {
    private final State state;

    Endpoints(State state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("* cityjson", this::cityJson);
        server.route("* msg:msg_server", this::msgServer);
        server.route("* sessionData/getUserByKey", r -> users(r, "key"));
        server.route("* sessionData/getUserByDept", r -> users(r, "dept"));
        server.route("* sessionData/getUserById", r -> users(r, "id"));
        server.route("* sessionData/getUserByUserId", r -> users(r, "id"));
        server.route("* sessionData/getBaseSessionData", this::baseSessionData);
        server.route("* session/history-message/list", this::historyList);
        server.route("* session/history-message/preload", this::historyPreload);
        server.route("* session/history-message/enter", this::historyEnter);
        server.route("* imAdvertisePicture/getAdvertise", this::advertise);
        server.route("* imUpgradeFile/getUpgradeInfoByArea", this::upgrade);
        server.route("* imUpgradeFile/getUpgradeInfoByUser", this::upgrade);
        server.route("* imHelpMenu/getTreelist", this::help);
        server.route("* account/getTimeStamp", r -> Reply.text(200, "text/plain;charset=utf-8", String.valueOf(System.currentTimeMillis())));
        server.route("* jwt/*", this::jwt);
        server.route("* lessoidm/modify.do", this::modifyPassword);
        server.route("* ccLogsLogin/saveCclog", r -> log(r, "login"));
        server.route("* ccLogFiles/uploadLogfile", r -> log(r, "logfile"));
        server.route("* ccLogEnvironment/recordEnvironment", r -> log(r, "environment"));
        server.route("* weather", this::weather);
        server.route("* web:news/detail", this::newsPage);
        server.route("* web:notice/detail", this::noticePage);
        server.route("* web:cc-help", this::helpPage);
    }

    private Reply json(Object value) {
        return Reply.json(value, state.gson);
    }

    // ---- user data ----

    JsonObject userJson(State.User user) {
        JsonObject json = state.gson.toJsonTree(user).getAsJsonObject();
        json.remove("password");
        json.remove("areaId");
        json.remove("updated");
        json.addProperty("userId", String.valueOf(user.userId));
        State.Dept dept = state.dept(user.deptId);
        json.addProperty("deptName", dept == null ? "" : dept.name);
        json.addProperty("status", 0); // 0 = in service, 1 = left (as the app reads it)
        StringBuilder firstChars = new StringBuilder();
        for (String syllable : (user.pinyinName == null ? "" : user.pinyinName).trim().split("\\s+")) {
            if (!syllable.isEmpty()) {
                firstChars.append(syllable.charAt(0));
            }
        }
        json.addProperty("pinyinFirstChars", firstChars.toString());
        json.addProperty("deptFullName", state.deptFullName(user.deptId));
        json.addProperty("netName", user.account);
        json.addProperty("sapOrg", String.valueOf(user.deptId));
        return json;
    }

    private Reply cityJson(HttpRequest request) {
        State.User user = state.user(state.lastLoginUserId);
        JsonObject city = new JsonObject();
        city.addProperty("cip", "127.0.0.1");
        city.addProperty("cid", user == null ? 0 : user.areaId);
        city.addProperty("cname", user == null ? "" : state.deptFullName(user.deptId));
        return Reply.text(200, "text/javascript;charset=utf-8", "var returnCitySN = " + city);
    }

    private Reply msgServer(HttpRequest request) {
        JsonObject json = new JsonObject();
        boolean up = state.imPort > 0;
        json.addProperty("code", up ? 0 : 1);
        json.addProperty("priorIP", up ? state.imHost : "");
        json.addProperty("port", state.imPort);
        json.addProperty("filePrior", state.baseUrl + "/file/logUpload");
        return json(json);
    }

    private Reply users(HttpRequest request, String by) {
        if (request.param("token", "").isEmpty()) {
            return json(ApiServer.failure(401, "user error: no token"));
        }
        String key = request.param("key", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            for (State.User user : state.users) {
                boolean match;
                switch (by) {
                    case "dept":
                        match = String.valueOf(user.deptId).equals(key);
                        break;
                    case "id":
                        match = ("," + key.replace(" ", "") + ",").contains("," + user.userId + ",");
                        break;
                    default:
                        String k = key.toLowerCase();
                        match = !k.isEmpty() && (user.userName.contains(key) || user.account.toLowerCase().contains(k)
                                || (user.pinyinName != null && user.pinyinName.toLowerCase().replace(" ", "").contains(k.replace(" ", "")))
                                || (user.mobile != null && user.mobile.contains(key)));
                }
                if (match) {
                    rows.add(userJson(user));
                }
            }
        }
        return json(ApiServer.result(state, rows));
    }

    private Reply baseSessionData(HttpRequest request) {
        int userId = state.userIdOfToken(request.param("token"));
        if (userId == 0) {
            return json(ApiServer.failure(401, "user error: unknown token"));
        }
        long userTime = parseLong(request.param("user_time"));
        long groupTime = parseLong(request.param("group_time"));
        long sessionTime = parseLong(request.param("session_time"));
        JsonObject rows = new JsonObject();
        JsonArray users = new JsonArray();
        JsonArray depts = new JsonArray();
        JsonArray groups = new JsonArray();
        long now = System.currentTimeMillis();
        synchronized (state) {
            for (State.User user : state.users) {
                if (user.updated > userTime) {
                    users.add(userJson(user));
                }
            }
            if (parseLong(request.param("dept_time")) == 0) {
                for (State.Dept dept : state.depts) {
                    JsonObject d = state.gson.toJsonTree(dept).getAsJsonObject();
                    d.addProperty("deptId", dept.depId);
                    d.addProperty("status", 0); // 0 = in use, 1 = deleted
                    depts.add(d);
                }
            }
            for (State.Group group : state.groups.values()) {
                if (group.memberIds.contains(userId) && group.updated > groupTime) {
                    groups.add(groupJson(group));
                }
            }
            rows.add("session", sessions(userId, sessionTime));
        }
        rows.addProperty("flag", userTime == 0 ? 1 : 0);
        rows.add("user", users);
        rows.add("dept", depts);
        rows.add("group", groups);
        JsonObject time = new JsonObject();
        for (String key : new String[]{"role_time", "user_time", "dept_time", "group_time", "session_time"}) {
            time.addProperty(key, now);
        }
        rows.add("time", time);
        return json(ApiServer.result(state, rows));
    }

    JsonObject groupJson(State.Group group) {
        JsonObject json = new JsonObject();
        json.addProperty("groupId", group.groupId);
        json.addProperty("name", group.name);
        json.addProperty("type", group.type);
        json.addProperty("status", group.status);
        json.addProperty("adminId", group.creatorId);
        json.addProperty("avatarUrl", group.avatarUrl);
        json.addProperty("created", (int) (group.updated / 1000));
        StringBuilder ids = new StringBuilder();
        for (Integer id : group.memberIds) {
            ids.append(ids.length() == 0 ? "" : "|").append(id).append(",0");
        }
        json.addProperty("users", ids.toString());
        return json;
    }

    /** The user's conversations with their last message, newest first. */
    private JsonArray sessions(int userId, long since) {
        Map<String, State.Message> last = new LinkedHashMap<>();
        for (State.Message m : state.messages) {
            if (state.involves(m, userId)) {
                last.put(State.sessionKey(m.sessionType, State.sessionIdOf(m, userId)), m);
            }
        }
        List<State.Message> newest = new ArrayList<>(last.values());
        newest.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        JsonArray sessions = new JsonArray();
        for (State.Message m : newest) {
            if (m.createTime <= since) {
                continue;
            }
            int sessionId = State.sessionIdOf(m, userId);
            JsonObject s = new JsonObject();
            s.addProperty("sessionId", sessionId);
            s.addProperty("type", m.sessionType);
            s.addProperty("sessionKey", State.sessionKey(m.sessionType, sessionId));
            // the app shows a session's last message as it stands: the plain text, not the sealed body
            s.addProperty("lastMessage", new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8));
            s.addProperty("lastMsgFromId", m.fromId);
            s.addProperty("latestMsgId", m.msgId);
            s.addProperty("latestMsgType", m.msgType);
            s.addProperty("messageType", m.messageType);
            s.addProperty("messageTime", m.createTime);
            s.addProperty("modifyTime", m.createTime);
            s.addProperty("recallStatus", Integer.parseInt(m.status));
            Integer read = state.readMsgIds.get(userId + ":" + State.sessionKey(m.sessionType, sessionId));
            int readId = read == null ? 0 : read;
            int unread = 0;
            for (State.Message other : state.conversation(userId, m.sessionType, sessionId)) {
                if (other.fromId != userId && other.msgId > readId) {
                    unread++;
                }
            }
            s.addProperty("readMsgId", readId);
            s.addProperty("unreadMsgCount", unread);
            sessions.add(s);
        }
        return sessions;
    }

    // ---- history ----

    JsonObject messageJson(State.Message m, boolean withRel) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", m.msgId);
        json.addProperty("fromId", m.fromId);
        json.addProperty("toId", m.toId);
        json.addProperty("content", m.content);
        json.addProperty("status", m.status);
        json.addProperty("messageType", m.messageType);
        json.addProperty("type", m.msgType);
        json.addProperty("createTime", m.createTime);
        if (m.audioPath != null) {
            JsonObject audio = new JsonObject();
            audio.addProperty("path", m.audioPath);
            audio.addProperty("duration", m.audioDuration);
            json.add("audioMessage", audio);
        }
        json.addProperty("relMsgId", m.relMsgId);
        json.addProperty("hasRelMsg", m.relMsgId != 0);
        if (withRel && m.relMsgId != 0) {
            for (State.Message rel : state.messages) {
                if (rel.msgId == m.relMsgId) {
                    json.add("relMessage", messageJson(rel, false));
                }
            }
        }
        return json;
    }

    /** Messages before (calcType 2) or after (1) lastMsgId, newest first unless sort is ASC. */
    private Reply historyList(HttpRequest request) {
        JsonObject q = request.jsonObject();
        int userId = getInt(q, "userId");
        int sessionType = getInt(q, "sessionType");
        int targetId = getInt(q, "targetId");
        int lastMsgId = getInt(q, "lastMsgId");
        int calcType = getInt(q, "calcType");
        int size = q.has("size") ? getInt(q, "size") : 20;
        boolean asc = q.has("sort") && "ASC".equalsIgnoreCase(q.get("sort").getAsString());
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            List<State.Message> all = state.conversation(userId, sessionType, targetId);
            List<State.Message> picked = new ArrayList<>();
            if (calcType == 1) {
                for (State.Message m : all) {
                    if (m.msgId > lastMsgId && picked.size() < size) {
                        picked.add(m);
                    }
                }
            } else {
                for (int i = all.size() - 1; i >= 0 && picked.size() < size; i--) {
                    if (lastMsgId == 0 || all.get(i).msgId < lastMsgId) {
                        picked.add(0, all.get(i));
                    }
                }
            }
            if (!asc) {
                java.util.Collections.reverse(picked);
            }
            for (State.Message m : picked) {
                rows.add(messageJson(m, true));
            }
        }
        return json(ApiServer.result(state, rows));
    }

    private JsonObject historyOf(int userId, int sessionType, int targetId, int size) {
        List<State.Message> all = state.conversation(userId, sessionType, targetId);
        JsonArray records = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && records.size() < size; i--) {
            records.add(messageJson(all.get(i), true));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("size", size);
        page.addProperty("current", 1);
        page.addProperty("pages", size == 0 ? 0 : (all.size() + size - 1) / size);
        page.add("records", records);
        JsonObject target = new JsonObject();
        target.addProperty("targetId", targetId);
        target.addProperty("sessionType", sessionType);
        JsonObject item = new JsonObject();
        Integer read = state.readMsgIds.get(userId + ":" + State.sessionKey(sessionType, targetId));
        item.addProperty("lastReadMsgId", read == null ? 0 : read);
        item.add("targetSession", target);
        item.add("sessionHistoryMessage", page);
        return item;
    }

    private Reply historyPreload(HttpRequest request) {
        JsonObject q = request.jsonObject();
        int userId = getInt(q, "userId");
        int size = q.has("size") ? getInt(q, "size") : 20;
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            if (q.has("targetIds")) {
                for (JsonElement t : q.getAsJsonArray("targetIds")) {
                    JsonObject target = t.getAsJsonObject();
                    rows.add(historyOf(userId, getInt(target, "sessionType"), getInt(target, "targetId"), size));
                }
            }
        }
        return json(ApiServer.result(state, rows));
    }

    private Reply historyEnter(HttpRequest request) {
        JsonObject q = request.jsonObject();
        int size = q.has("size") ? getInt(q, "size") : 20;
        synchronized (state) {
            return json(ApiServer.result(state, historyOf(getInt(q, "userId"), getInt(q, "sessionType"), getInt(q, "targetId"), size)));
        }
    }

    // ---- misc ----

    private Reply advertise(HttpRequest request) {
        String position = request.param("position", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ad : state.ads) {
            if (position.isEmpty() || position.equals(ad.get("position").getAsString())) {
                JsonObject row = ad.deepCopy();
                String fileName = row.get("fileName").getAsString();
                State.StoredFile file = FileEndpoints.seedFile(state, fileName, row.get("color").getAsString());
                row.addProperty("fileUrl", FileEndpoints.downloadUrl(state, file));
                row.addProperty("fileHash", file.md5);
                rows.add(row);
            }
        }
        return json(ApiServer.result(state, rows));
    }

    /** The newest version of the client type, offered when it is newer than the asking one. */
    private Reply upgrade(HttpRequest request) {
        String current = request.param("version", "0");
        String type = request.param("type", "1");
        JsonObject newest = null;
        for (JsonObject v : state.versions) {
            if (type.equals(v.get("type").getAsString())
                    && (newest == null || compareVersions(v.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                newest = v;
            }
        }
        JsonObject rows = new JsonObject();
        boolean upgrade = newest != null && compareVersions(newest.get("version").getAsString(), current) > 0;
        rows.addProperty("upgrade", upgrade);
        if (upgrade) {
            JsonObject remark = new JsonObject();
            remark.addProperty("title", newest.get("version").getAsString());
            remark.addProperty("date", newest.get("date").getAsString());
            remark.addProperty("content", newest.get("content").getAsString());
            JsonObject imUpgrade = new JsonObject();
            imUpgrade.addProperty("remark", remark.toString());
            rows.add("imUpgrade", imUpgrade);
            String apkName = "cc-" + newest.get("version").getAsString() + ".apk";
            State.StoredFile apk = FileEndpoints.seedFile(state, apkName, "apk " + newest.get("version").getAsString());
            JsonObject fileInfo = new JsonObject();
            fileInfo.addProperty("fileHash", apk.md5);
            fileInfo.addProperty("fileLength", apk.size);
            JsonObject device = new JsonObject();
            device.addProperty("fileRelpath", FileEndpoints.downloadUrl(state, apk));
            JsonArray files = new JsonArray();
            files.add(fileInfo);
            device.add("imUpgradeFiles", files);
            JsonArray devices = new JsonArray();
            devices.add(device);
            rows.add("imUpdateDevice", devices);
        }
        return json(ApiServer.result(state, rows));
    }

    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseIntOr(pa[i]) : 0;
            int y = i < pb.length ? parseIntOr(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Help menu in the asked language (0 Chinese, 1 English). */
    private Reply help(HttpRequest request) {
        boolean english = request.intParam("language", 0) == 1;
        JsonArray rows = new JsonArray();
        for (JsonObject menu : state.helpMenu) {
            JsonObject row = new JsonObject();
            row.addProperty("label", menu.get(english ? "labelEn" : "label").getAsString());
            JsonArray children = new JsonArray();
            for (JsonElement c : menu.getAsJsonArray("children")) {
                JsonObject child = new JsonObject();
                child.addProperty("label", c.getAsJsonObject().get(english ? "labelEn" : "label").getAsString());
                child.addProperty("value", c.getAsJsonObject().get("id").getAsString());
                children.add(child);
            }
            row.add("children", children);
            rows.add(row);
        }
        return json(ApiServer.result(state, rows));
    }

    private Reply jwt(HttpRequest request) {
        String encoded = request.path.substring(request.path.lastIndexOf('/') + 1);
        int userId;
        try {
            userId = Integer.parseInt(new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8).trim());
        } catch (RuntimeException e) {
            userId = 0;
        }
        State.User user = state.user(userId);
        if (user == null) {
            return json(ApiServer.failure(401, "auth error: unknown user"));
        }
        long expire = System.currentTimeMillis() + 2 * 3600 * 1000L;
        String header = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}");
        String payload = b64("{\"uid\":\"" + userId + "\",\"account\":\"" + user.account + "\",\"exp\":" + expire / 1000 + "}");
        JsonObject rows = new JsonObject();
        rows.addProperty("jwt", header + "." + payload + ".");
        rows.addProperty("uid", String.valueOf(userId));
        rows.addProperty("expireTime", expire);
        return json(ApiServer.result(state, rows));
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Password change with AES/CBC encrypted passwords (key and offset are idmAesKey). */
    private Reply modifyPassword(HttpRequest request) {
        String account = request.param("username", "");
        String oldPwd = decrypt(request.param("oldpwd", ""));
        String newPwd = decrypt(request.param("newpwd", ""));
        String answer;
        synchronized (state) {
            State.User user = state.userByAccount(account);
            if (oldPwd == null || newPwd == null || oldPwd.isEmpty() || newPwd.isEmpty()) {
                answer = "NULL";
            } else if (user == null) {
                answer = "Uid_None";
            } else if (!user.password.equals(oldPwd)) {
                answer = "Wrong";
            } else if (oldPwd.equals(newPwd)) {
                answer = "EQUAL";
            } else if (newPwd.length() < 6) {
                answer = "INVALIDPWD";
            } else {
                user.password = newPwd;
                answer = "SUCCESS";
            }
        }
        return Reply.text(200, "text/plain;charset=utf-8", answer);
    }

    private String decrypt(String value) {
        try {
            byte[] key = state.idmAesKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Reply log(HttpRequest request, String kind) {
        JsonObject entry = new JsonObject();
        entry.addProperty("kind", kind);
        entry.addProperty("time", System.currentTimeMillis());
        entry.add("params", state.gson.toJsonTree(request.params));
        synchronized (state) {
            state.logs.add(entry);
        }
        JsonObject result = ApiServer.result(state, state.logs.size());
        return json(result);
    }

    private Reply weather(HttpRequest request) {
        String city = request.param("city", "");
        JsonObject w = state.weather.get(city);
        if (w == null) {
            return json(ApiServer.failure(404, "no weather for city " + city));
        }
        return json(ApiServer.result(state, w));
    }

    // ---- web pages ----

    private Reply page(String title, String body) {
        return Reply.text(200, "text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
    }

    private Reply newsPage(HttpRequest request) {
        int id = request.intParam("newsId", 0);
        for (JsonObject n : state.news) {
            if (n.get("newsid").getAsInt() == id) {
                synchronized (state) {
                    n.addProperty("visits", n.get("visits").getAsInt() + 1);
                }
                return page(n.get("name").getAsString(), "<p>" + escape(n.get("authorName").getAsString()) + "</p><div>"
                        + escape(n.get("content").getAsString()) + "</div>");
            }
        }
        return Reply.text(404, "text/plain;charset=utf-8", "no news " + id);
    }

    private Reply noticePage(HttpRequest request) {
        int id = request.intParam("noticeId", 0);
        for (JsonObject n : state.notices) {
            if (n.get("noticeId").getAsInt() == id) {
                return page(n.get("name").getAsString(), "<div>" + escape(n.get("content").getAsString()) + "</div>");
            }
        }
        return Reply.text(404, "text/plain;charset=utf-8", "no notice " + id);
    }

    private Reply helpPage(HttpRequest request) {
        String menuId = request.param("menuId", "");
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject menu : state.helpMenu) {
            for (JsonElement c : menu.getAsJsonArray("children")) {
                JsonObject child = c.getAsJsonObject();
                if (menuId.isEmpty() || menuId.equals(child.get("id").getAsString())) {
                    body.append("<li><b>").append(escape(child.get("label").getAsString())).append("</b> ")
                            .append(escape(child.get("answer").getAsString())).append("</li>");
                }
            }
        }
        return page("Help", body.append("</ul>").toString());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static int getInt(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
