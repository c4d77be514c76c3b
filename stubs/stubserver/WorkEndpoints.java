// Part of the stand-in back end: to-dos (reminders made from messages), notices, news, work
// items, approvals count, click statistics and the calendar's schedules.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer.Reply;

class WorkEndpoints {
    private static final int OPEN = 1;
    private static final int DONE = 2;
    /** The red-point item type of a to-do (the app's NoticeItemType). */
    private static final int TODO_ITEM = 1;

    private final State state;

    WorkEndpoints(State state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("* remind/add", this::remindAdd);
        server.route("* remind/getPagelist", r -> remindPage(r, false));
        server.route("* remind/getCountNumber", r -> remindPage(r, true));
        server.route("* remind/setComplete", r -> remindUpdate(r, "status"));
        server.route("* remind/setStick", r -> remindUpdate(r, "stick"));
        server.route("* remind/queryWorkList", this::workList);
        server.route("* notice/getPagelist", r -> groupNotices(r, false));
        server.route("* notice/getmobilePagelist", r -> groupNotices(r, false));
        server.route("* notice/getNoticeByIds", r -> groupNotices(r, true));
        server.route("* notice/mobile/notices", this::mobileNotices);
        server.route("* news/getPagelist", this::newsPage);
        server.route("* news/getNewsByIds", this::newsByIds);
        server.route("* news/detail", this::newsDetail);
        server.route("* newsCategory/getNewsCategoryListByTenantCode", this::newsCategories);
        server.route("* bpm:my/countTodoTaskList", this::bpmCount);
        server.route("* bpm:mobile/*", this::bpmPage);
        server.route("* web:mage", this::workPage);
        server.route("* userClick", this::userClick);
        server.route("* schedule:schedule", this::schedule);
        server.route("* schedule:schedule/synchronizations", r -> schedules(r, "sync"));
        server.route("* schedule:schedule/interface/homePages", r -> schedules(r, "home"));
        server.route("* schedule:schedule/interface/periodSchedules", r -> schedules(r, "period"));
    }

    private Reply json(Object value) {
        return Reply.json(value, state.gson);
    }

    private static JsonObject codeInfo(int code, String info) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("info", info);
        return json;
    }

    // ---- to-dos ----

    private Reply remindAdd(HttpRequest request) {
        int userId = request.intParam("userId", 0);
        int messageId = request.intParam("messageId", 0);
        if (state.user(userId) == null || messageId == 0) {
            return json(codeInfo(400, "userId and messageId are required"));
        }
        synchronized (state) {
            for (JsonObject r : state.reminders) {
                if (r.get("userId").getAsInt() == userId && r.get("messageId").getAsInt() == messageId
                        && r.get("status").getAsInt() == OPEN) {
                    return json(codeInfo(10001, "already a to-do"));
                }
            }
            JsonObject remind = new JsonObject();
            remind.addProperty("id", state.ids.incrementAndGet());
            remind.addProperty("userId", userId);
            remind.addProperty("messageId", messageId);
            remind.addProperty("sessionType", request.intParam("sessionType", 1));
            remind.addProperty("fromId", request.intParam("fromId", 0));
            remind.addProperty("toId", request.intParam("toId", 0));
            remind.addProperty("content", request.param("content", ""));
            remind.addProperty("messageType", request.intParam("messageType", 1));
            remind.addProperty("chatTime", request.param("chatTime", String.valueOf(System.currentTimeMillis() / 1000)));
            remind.addProperty("status", OPEN);
            remind.addProperty("stick", 0L);
            remind.addProperty("created", System.currentTimeMillis());
            state.reminders.add(remind);
            if (state.redPointPush != null) {
                state.redPointPush.push(userId, TODO_ITEM, remind.get("id").getAsString(), "0");
            }
        }
        return json(codeInfo(200, "success"));
    }

    /** The user's to-dos of a status, pinned first (latest pin first), then newest first. */
    private List<JsonObject> reminders(int userId, Integer status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : state.reminders) {
            if (r.get("userId").getAsInt() == userId && (status == null || r.get("status").getAsInt() == status)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> {
            int c = Long.compare(b.get("stick").getAsLong(), a.get("stick").getAsLong());
            return c != 0 ? c : Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong());
        });
        return list;
    }

    private Reply remindPage(HttpRequest request, boolean countOnly) {
        int userId = request.intParam("userId", 0);
        String statusParam = request.param("status");
        Integer status = statusParam == null || statusParam.isEmpty() ? null : Integer.valueOf(statusParam);
        JsonObject route = request.jsonObject();
        int topId = Endpoints.getInt(route, "topId");
        int number = route.has("number") ? Endpoints.getInt(route, "number") : 20;
        JsonObject result = codeInfo(200, "success");
        synchronized (state) {
            List<JsonObject> all = reminders(userId, status);
            result.addProperty("total", all.size());
            JsonArray rows = new JsonArray();
            if (!countOnly) {
                boolean started = topId == 0;
                for (JsonObject r : all) {
                    if (started && rows.size() < number) {
                        rows.add(r);
                    }
                    if (r.get("id").getAsInt() == topId) {
                        started = true;
                    }
                }
            }
            result.add("rows", rows);
        }
        return json(result);
    }

    private Reply remindUpdate(HttpRequest request, String field) {
        int userId = request.intParam("userId", 0);
        int remindId = request.intParam("remindId", 0);
        synchronized (state) {
            for (JsonObject r : state.reminders) {
                if (r.get("id").getAsInt() == remindId && r.get("userId").getAsInt() == userId) {
                    if ("status".equals(field)) {
                        r.addProperty("status", DONE);
                    } else {
                        r.addProperty("stick", System.currentTimeMillis());
                    }
                    return json(codeInfo(200, "success"));
                }
            }
        }
        return json(codeInfo(404, "no to-do " + remindId));
    }

    private Reply workList(HttpRequest request) {
        JsonObject q = request.jsonObject();
        int pageIndex = Endpoints.getInt(q, "pageIndex");
        int pageSize = q.has("pageSize") ? Endpoints.getInt(q, "pageSize") : 10;
        JsonArray content = new JsonArray();
        synchronized (state) {
            for (int i = pageIndex * pageSize; i < state.workItems.size() && content.size() < pageSize; i++) {
                content.add(state.workItems.get(i));
            }
        }
        JsonObject rows = new JsonObject();
        rows.add("content", content);
        rows.addProperty("size", content.size());
        rows.addProperty("totalElements", state.workItems.size());
        return json(ApiServer.result(state, rows));
    }

    // ---- notices ----

    private JsonObject groupNotice(JsonObject n, int userId) {
        JsonObject json = new JsonObject();
        json.addProperty("noticeId", n.get("noticeId").getAsInt());
        json.addProperty("groupId", n.get("groupId").getAsInt());
        json.addProperty("name", n.get("name").getAsString());
        json.addProperty("content", n.get("content").getAsString());
        json.addProperty("status", n.get("status").getAsInt());
        json.addProperty("isNew", readBy(n).contains(new com.google.gson.JsonPrimitive(userId)) ? 0 : 1);
        json.addProperty("updatedTimestamp", n.get("updated").getAsLong());
        json.add("noticePictrues", pictures(n, "pictureUrl"));
        return json;
    }

    private JsonArray readBy(JsonObject notice) {
        if (!notice.has("readBy")) {
            notice.add("readBy", new JsonArray());
        }
        return notice.getAsJsonArray("readBy");
    }

    /** Pictures of a seed item (each {color}) as generated PNG files. */
    private JsonArray pictures(JsonObject item, String urlKey) {
        JsonArray pictures = new JsonArray();
        if (item.has("pics")) {
            int i = 0;
            for (JsonElement p : item.getAsJsonArray("pics")) {
                JsonObject pic = p.getAsJsonObject();
                State.StoredFile file = FileEndpoints.seedFile(state, "pic" + (++i) + "-" + pic.get("color").getAsString().substring(1) + ".png",
                        pic.get("color").getAsString());
                JsonObject json = new JsonObject();
                json.addProperty(urlKey, FileEndpoints.downloadUrl(state, file));
                json.addProperty("pictureName", file.name);
                json.addProperty("type", pic.has("type") ? pic.get("type").getAsString() : "image");
                pictures.add(json);
            }
        }
        return pictures;
    }

    /** Notices of a group (type 1 with groupId) or all, newest first, from the offset topId (the app pages by the count it holds); or by ids. */
    private Reply groupNotices(HttpRequest request, boolean byIds) {
        JsonObject q = request.jsonObject();
        int userId = byIds ? request.intParam("uid", 0) : Endpoints.getInt(q, "userId");
        List<Integer> ids = byIds ? numbers(new String(request.body, StandardCharsets.UTF_8)) : null;
        int type = Endpoints.getInt(q, "type");
        String groupId = q.has("groupId") ? q.get("groupId").getAsString() : "";
        JsonObject more = q.has("moreQueriesDto") ? q.getAsJsonObject("moreQueriesDto") : new JsonObject();
        int topId = Endpoints.getInt(more, "topId");
        int number = more.has("number") && Endpoints.getInt(more, "number") > 0 ? Endpoints.getInt(more, "number") : 20;
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            List<JsonObject> sorted = new ArrayList<>(state.notices);
            sorted.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
            int skip = byIds ? 0 : topId;
            for (JsonObject n : sorted) {
                boolean match = byIds ? ids.contains(n.get("noticeId").getAsInt())
                        : type != 1 || groupId.equals(n.get("groupId").getAsString());
                if (match && skip > 0) {
                    skip--;
                } else if (match && (byIds || rows.size() < number)) {
                    rows.add(groupNotice(n, userId));
                }
            }
        }
        return json(ApiServer.result(state, rows));
    }

    private Reply mobileNotices(HttpRequest request) {
        int userId = request.intParam("userId", 0);
        int pageSize = request.intParam("pageSize", 10);
        int pageIndex = request.intParam("pageIndex", 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            List<JsonObject> sorted = new ArrayList<>(state.notices);
            sorted.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
            for (int i = (Math.max(pageIndex, 1) - 1) * pageSize; i < sorted.size() && rows.size() < pageSize; i++) {
                JsonObject n = sorted.get(i);
                JsonObject json = new JsonObject();
                json.addProperty("id", n.get("noticeId").getAsInt());
                json.addProperty("groupId", n.get("groupId").getAsInt());
                json.addProperty("name", n.get("name").getAsString());
                json.addProperty("content", n.get("content").getAsString());
                json.addProperty("updated", format.format(new Date(n.get("updated").getAsLong())));
                json.addProperty("status", n.get("status").getAsInt());
                json.addProperty("isNew", readBy(n).contains(new com.google.gson.JsonPrimitive(userId)) ? 0 : 1);
                json.add("pictures", pictures(n, "pictureUrl"));
                rows.add(json);
            }
        }
        return json(ApiServer.result(state, rows));
    }

    // ---- news ----

    private JsonObject newsItem(JsonObject n, int userId) {
        JsonObject json = n.deepCopy();
        json.remove("readBy");
        json.remove("content");
        json.addProperty("isNew", readByNews(n).contains(new com.google.gson.JsonPrimitive(userId)) ? 0 : 1);
        json.addProperty("categoryName", categoryName(n.get("categoryId").getAsInt()));
        json.add("pics", pictures(n, "pictureUrl"));
        return json;
    }

    private JsonArray readByNews(JsonObject news) {
        if (!news.has("readBy")) {
            news.add("readBy", new JsonArray());
        }
        return news.getAsJsonArray("readBy");
    }

    private String categoryName(int id) {
        for (JsonObject c : state.newsCategories) {
            if (c.get("id").getAsInt() == id) {
                return c.get("name").getAsString();
            }
        }
        return "";
    }

    /** News of a category (0 = all), pinned first then newest, from the offset topId (the count the app holds) or by pageIndex. */
    private Reply newsPage(HttpRequest request) {
        int userId = request.intParam("ccid", 0);
        JsonObject q = request.jsonObject();
        JsonObject more = q.has("moreQueriesDto") ? q.getAsJsonObject("moreQueriesDto") : q;
        int category = q.has("categoryId") ? Endpoints.getInt(q, "categoryId") : Endpoints.getInt(q, "newsCategoryId");
        int topId = Endpoints.getInt(more, "topId");
        int number = Endpoints.getInt(more, "number") > 0 ? Endpoints.getInt(more, "number")
                : (Endpoints.getInt(q, "pageSize") > 0 ? Endpoints.getInt(q, "pageSize") : 10);
        int skip = Endpoints.getInt(q, "pageIndex") * number + topId;
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            List<JsonObject> sorted = new ArrayList<>(state.news);
            sorted.sort((a, b) -> {
                int c = Integer.compare(b.get("stick").getAsInt(), a.get("stick").getAsInt());
                return c != 0 ? c : Long.compare(b.get("updatedTimestamp").getAsLong(), a.get("updatedTimestamp").getAsLong());
            });
            for (JsonObject n : sorted) {
                if (category != 0 && n.get("categoryId").getAsInt() != category) {
                    continue;
                }
                if (skip-- <= 0 && rows.size() < number) {
                    rows.add(newsItem(n, userId));
                }
            }
        }
        return json(ApiServer.result(state, rows));
    }

    private Reply newsByIds(HttpRequest request) {
        int userId = request.intParam("uid", 0);
        List<Integer> ids = numbers(new String(request.body, StandardCharsets.UTF_8));
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            for (JsonObject n : state.news) {
                if (ids.contains(n.get("newsid").getAsInt())) {
                    rows.add(newsItem(n, userId));
                }
            }
        }
        return json(ApiServer.result(state, rows));
    }

    private Reply newsDetail(HttpRequest request) {
        int userId = request.intParam("userId", 0);
        int newsId = request.intParam("newsId", 0);
        synchronized (state) {
            for (JsonObject n : state.news) {
                if (n.get("newsid").getAsInt() == newsId) {
                    if (request.intParam("isRead", 0) == 1 && !readByNews(n).contains(new com.google.gson.JsonPrimitive(userId))) {
                        readByNews(n).add(userId);
                    }
                    JsonObject item = newsItem(n, userId);
                    item.addProperty("content", n.get("content").getAsString());
                    return json(ApiServer.result(state, item));
                }
            }
        }
        return json(ApiServer.failure(404, "no news " + newsId));
    }

    private Reply newsCategories(HttpRequest request) {
        boolean english = request.intParam("language", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : state.newsCategories) {
            JsonObject json = new JsonObject();
            json.addProperty("id", c.get("id").getAsInt());
            json.addProperty("name", c.get(english ? "nameEn" : "name").getAsString());
            rows.add(json);
        }
        return json(ApiServer.result(state, rows));
    }

    // ---- approvals, clicks ----

    private Reply bpmCount(HttpRequest request) {
        String userId = request.param("userId", "");
        int count = 0;
        if (state.seed.has("approvals")) {
            for (JsonElement a : state.seed.getAsJsonArray("approvals")) {
                JsonObject approval = a.getAsJsonObject();
                if (approval.get("assignee").getAsString().equals(userId) && "todo".equals(approval.get("status").getAsString())) {
                    count++;
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("isOk", true);
        json.addProperty("data", count);
        return json(json);
    }

    /** The approval pages: the user's approvals (bpm_type myTodo / myComp / other = all). */
    private Reply bpmPage(HttpRequest request) {
        State.User user = state.userByAccount(request.param("ccAccount", ""));
        String kind = request.param("bpm_type", "");
        StringBuilder body = new StringBuilder("<ul>");
        if (user != null && state.seed.has("approvals")) {
            for (JsonElement a : state.seed.getAsJsonArray("approvals")) {
                JsonObject approval = a.getAsJsonObject();
                String status = approval.get("status").getAsString();
                if (approval.get("assignee").getAsString().equals(String.valueOf(user.userId))
                        && (!"myTodo".equals(kind) || "todo".equals(status)) && (!"myComp".equals(kind) || "done".equals(status))) {
                    body.append("<li>").append(Endpoints.escape(approval.get("title").getAsString())).append(" (").append(status).append(")</li>");
                }
            }
        }
        return page(user == null ? "Approvals" : "Approvals of " + user.userName, body.append("</ul>").toString());
    }

    /** The project page: the work items of the asked issue, or all. */
    private Reply workPage(HttpRequest request) {
        String issueId = request.param("paramIssueId", "");
        StringBuilder body = new StringBuilder("<ul>");
        synchronized (state) {
            for (JsonObject item : state.workItems) {
                if (issueId.isEmpty() || issueId.equals(item.get("issueId").getAsString())) {
                    body.append("<li>").append(Endpoints.escape(item.get("issueNum").getAsString())).append(" ")
                            .append(Endpoints.escape(item.get("summary").getAsString())).append("</li>");
                }
            }
        }
        return page("Work items", body.append("</ul>").toString());
    }

    private static Reply page(String title, String body) {
        return Reply.text(200, "text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + Endpoints.escape(title) + "</title></head><body><h1>" + Endpoints.escape(title) + "</h1>" + body + "</body></html>");
    }

    private Reply userClick(HttpRequest request) {
        JsonObject click = request.jsonObject().deepCopy();
        click.addProperty("time", System.currentTimeMillis());
        synchronized (state) {
            state.clicks.add(click);
        }
        return json(codeInfo(200, "success"));
    }

    // ---- calendar ----

    private Reply schedule(HttpRequest request) {
        synchronized (state) {
            switch (request.method) {
                case "POST":
                case "PUT": {
                    JsonObject event = request.jsonObject().deepCopy();
                    String account = event.has("account") ? event.get("account").getAsString() : "";
                    List<JsonObject> events = state.schedules.computeIfAbsent(account, k -> new ArrayList<>());
                    if ("POST".equals(request.method) || !event.has("id")) {
                        event.addProperty("id", String.valueOf(state.ids.incrementAndGet()));
                    } else {
                        events.removeIf(e -> e.get("id").getAsString().equals(event.get("id").getAsString()));
                    }
                    event.addProperty("updateTime", System.currentTimeMillis());
                    events.add(event);
                    return json(ApiServer.result(state, event));
                }
                case "DELETE": {
                    String id = request.param("id", "");
                    for (List<JsonObject> events : state.schedules.values()) {
                        if (events.removeIf(e -> e.get("id").getAsString().equals(id))) {
                            return json(ApiServer.result(state, null));
                        }
                    }
                    return json(ApiServer.failure(404, "no schedule " + id));
                }
                default: {
                    String id = request.param("id", "");
                    for (List<JsonObject> events : state.schedules.values()) {
                        for (JsonObject e : events) {
                            if (e.get("id").getAsString().equals(id)) {
                                return json(ApiServer.result(state, e));
                            }
                        }
                    }
                    return json(ApiServer.failure(404, "no schedule " + id));
                }
            }
        }
    }

    /**
     * An account's events: changed since startTime (sync), all (period), or for the home card the
     * recent ones, those not ended before today, by start time.
     */
    private Reply schedules(HttpRequest request, String kind) {
        String account = request.param("account", "");
        long since = "sync".equals(kind) ? dateCode(request.param("startTime", "")) : 0;
        String today = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date());
        List<JsonObject> rows = new ArrayList<>();
        synchronized (state) {
            for (JsonObject e : state.schedules.getOrDefault(account, new ArrayList<>())) {
                if (e.get("updateTime").getAsLong() > since
                        && (!"home".equals(kind) || e.get("endTime").getAsString().compareTo(today) >= 0)) {
                    rows.add(e);
                }
            }
        }
        if ("home".equals(kind)) {
            rows.sort(java.util.Comparator.comparing(e -> e.get("startTime").getAsString()));
        }
        return json(ApiServer.result(state, rows));
    }

    private static long dateCode(String code) {
        String digits = code.replaceAll("\\D", "");
        String pattern = "yyyyMMddHHmmss".substring(0, Math.min(14, Math.max(8, digits.length())));
        try {
            return new SimpleDateFormat(pattern).parse(digits).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static List<Integer> numbers(String text) {
        List<Integer> list = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) {
            try {
                list.add(Integer.parseInt(m.group()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }
}
