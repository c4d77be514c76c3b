// Part of the stand-in back end: the mini-app catalogue (versioned), each user's own and common
// app lists, app packages (zip with md5), the role list, banners and the device reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ApiServer.Reply;

class MiniAppEndpoints {
    private final State state;

    MiniAppEndpoints(State state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("GET wapAppInfo/version", this::appInfo);
        server.route("* wapAppInfo/getAppInfoDetail", this::appDetail);
        server.route("* miniapp:wapAppInfo/download", this::download);
        server.route("GET wapAppPersonal/version", r -> list(r, state.personalApps, false));
        server.route("POST wapAppPersonal/version", r -> save(r, state.personalApps));
        server.route("GET wapAppCommon/version", r -> list(r, state.commonApps, true));
        server.route("POST wapAppCommon/version", r -> save(r, state.commonApps));
        server.route("GET wapAppSetting/cc/role", this::roles);
        server.route("GET wapAdInfo/list", this::banners);
        server.route("POST wapDeviceInfo/saveOrUpdate", r -> device(r, "info"));
        server.route("POST wapDeviceApp/saveBatch", r -> device(r, "apps"));
        server.route("POST wapDeviceApp", r -> device(r, "app"));
    }

    private Reply json(Object value) {
        return Reply.json(value, state.gson);
    }

    /** The catalogue entry as the app stores it; local packages get their zip's viewPath and md5. */
    private JsonObject app(JsonObject seed) throws IOException {
        JsonObject app = seed.deepCopy();
        app.remove("default");
        if (app.get("urlType").getAsInt() == 1) {
            State.StoredFile zip = packageOf(seed);
            app.addProperty("updateUrl", zip.viewPath());
            app.addProperty("md5", zip.md5);
        } else if (app.get("urlType").getAsInt() == 2 && !app.get("appUrl").getAsString().contains("://")) {
            // A remote app's page is served by this server: its seed path is taken below this server's address.
            app.addProperty("appUrl", state.baseUrl + "/" + app.get("appUrl").getAsString());
        }
        return app;
    }

    /** The app's package: a zip whose index.html names the app and its version. */
    private State.StoredFile packageOf(JsonObject seed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("index.html");
            // A fixed entry time: the same app version is the same package (same md5) on every request.
            entry.setTime(seed.get("recordVersion").getAsLong() * 1000L + 946684800000L);
            zip.putNextEntry(entry);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Endpoints.escape(seed.get("appName").getAsString())
                    + "</title></head><body><h1>" + Endpoints.escape(seed.get("appName").getAsString()) + "</h1><p>"
                    + Endpoints.escape(seed.get("appVersion").getAsString()) + "</p></body></html>";
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return FileEndpoints.store(state, seed.get("appId").getAsString() + ".zip", bytes.toByteArray(), "MINIAPP");
    }

    private Reply appInfo(HttpRequest request) throws IOException {
        int recordVersion = request.intParam("recordVersion", 0);
        JsonArray data = new JsonArray();
        synchronized (state) {
            for (JsonObject seed : state.miniApps) {
                if (seed.get("recordVersion").getAsInt() > recordVersion) {
                    data.add(app(seed));
                }
            }
        }
        JsonObject rows = new JsonObject();
        rows.addProperty("syncVersion", state.appSyncVersion);
        rows.add("data", data);
        return json(ApiServer.result(state, rows));
    }

    private Reply appDetail(HttpRequest request) throws IOException {
        String appId = request.param("appId", "");
        synchronized (state) {
            for (JsonObject seed : state.miniApps) {
                if (seed.get("appId").getAsString().equals(appId)) {
                    return json(ApiServer.result(state, app(seed)));
                }
            }
        }
        return json(ApiServer.failure(404, "no app " + appId));
    }

    private Reply download(HttpRequest request) throws IOException {
        String viewPath = request.param("viewPath", "");
        synchronized (state) {
            for (State.StoredFile file : state.files.values()) {
                if (file.complete && file.viewPath().equals(viewPath)) {
                    state.packageDownloads.add(viewPath);
                    return new Reply(200, "application/zip", Files.readAllBytes(file.file.toPath()));
                }
            }
        }
        return Reply.text(404, "text/plain;charset=utf-8", "no package " + viewPath);
    }

    /** The user's list; a user without one gets the catalogue's default apps. */
    private JsonArray listOf(java.util.Map<String, JsonArray> lists, String uid, boolean common) {
        JsonArray list = lists.get(uid);
        if (list == null) {
            list = new JsonArray();
            int sort = 0;
            for (JsonObject seed : state.miniApps) {
                if (seed.has("default") && seed.get("default").getAsBoolean() && (!common || seed.get("appType").getAsInt() == 2)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", state.ids.incrementAndGet());
                    entry.addProperty("appId", seed.get("appId").getAsString());
                    entry.addProperty("uid", uid);
                    entry.addProperty("recordVersion", 1);
                    entry.addProperty("sort", sort++);
                    entry.addProperty("status", 1);
                    list.add(entry);
                }
            }
            lists.put(uid, list);
        }
        return list;
    }

    private static int version(JsonArray list) {
        int version = 0;
        for (JsonElement e : list) {
            version = Math.max(version, e.getAsJsonObject().get("recordVersion").getAsInt());
        }
        return version;
    }

    private Reply list(HttpRequest request, java.util.Map<String, JsonArray> lists, boolean common) {
        String uid = request.param("uid", "");
        int recordVersion = request.intParam("recordVersion", 0);
        JsonObject rows = new JsonObject();
        synchronized (state) {
            JsonArray list = listOf(lists, uid, common);
            JsonArray data = new JsonArray();
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("recordVersion").getAsInt() > recordVersion) {
                    data.add(e);
                }
            }
            rows.addProperty("syncVersion", version(list));
            rows.add("data", data);
        }
        return json(ApiServer.result(state, rows));
    }

    /** Replaces the user's list with the posted one, each entry at the next record version. */
    private Reply save(HttpRequest request, java.util.Map<String, JsonArray> lists) {
        String uid = request.headers.getOrDefault("uid", request.param("uid", ""));
        JsonObject body = request.jsonObject();
        JsonObject result = new JsonObject();
        synchronized (state) {
            JsonArray old = lists.containsKey(uid) ? lists.get(uid) : new JsonArray();
            int next = version(old) + 1;
            JsonArray saved = new JsonArray();
            if (body.has("data")) {
                int sort = 0;
                for (JsonElement e : body.getAsJsonArray("data")) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", in.has("id") && !in.get("id").isJsonNull() ? in.get("id").getAsInt() : state.ids.incrementAndGet());
                    entry.addProperty("appId", in.get("appId").getAsString());
                    entry.addProperty("uid", uid);
                    entry.addProperty("recordVersion", next);
                    entry.addProperty("sort", in.has("sort") && !in.get("sort").isJsonNull() ? in.get("sort").getAsInt() : sort);
                    entry.addProperty("status", in.has("status") && !in.get("status").isJsonNull() ? in.get("status").getAsInt() : 1);
                    saved.add(entry);
                    sort++;
                }
            }
            lists.put(uid, saved);
            result.addProperty("syncVersion", next);
            result.add("data", saved);
        }
        return json(result);
    }

    private Reply roles(HttpRequest request) {
        String account = request.param("user", "");
        List<String> roles = new ArrayList<>();
        roles.add("staff");
        State.User user = state.userByAccount(account);
        if (user != null && user.positionName != null && user.positionName.contains("经理")) {
            roles.add("manager");
        }
        // The role settings answer with the apps the user's roles may use (an app without "roles" is for all).
        List<String> appIds = new ArrayList<>();
        synchronized (state) {
            for (JsonObject app : state.miniApps) {
                boolean allowed = !app.has("roles");
                if (!allowed) {
                    for (JsonElement role : app.getAsJsonArray("roles")) {
                        allowed |= roles.contains(role.getAsString());
                    }
                }
                if (allowed && app.get("status").getAsInt() == 1) {
                    appIds.add(app.get("appId").getAsString());
                }
            }
        }
        return json(ApiServer.result(state, appIds));
    }

    private Reply banners(HttpRequest request) {
        long since = Endpoints.parseLong(request.param("timestamp"));
        JsonArray rows = new JsonArray();
        long newest = 0;
        if (state.seed.has("banners")) {
            for (JsonElement e : state.seed.getAsJsonArray("banners")) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                long updated = banner.remove("updated").getAsLong();
                newest = Math.max(newest, updated);
                if (updated > since) {
                    State.StoredFile image = FileEndpoints.seedFile(state, "banner" + banner.get("id").getAsInt() + ".png", banner.remove("color").getAsString());
                    banner.addProperty("picName", image.name);
                    banner.addProperty("picUrl", FileEndpoints.downloadUrl(state, image));
                    banner.addProperty("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(updated)));
                    banner.addProperty("status", 1);
                    String forward = banner.get("forwardUrl").getAsString();
                    if (!forward.isEmpty() && !forward.contains("://")) {
                        // A page of this server: its seed path is taken below this server's address.
                        banner.addProperty("forwardUrl", state.baseUrl + "/" + forward);
                    }
                    rows.add(banner);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("timestamp", newest);
        result.add("rows", rows);
        return json(result);
    }

    private Reply device(HttpRequest request, String kind) {
        String key = kind + ":" + request.headers.getOrDefault("uid", "device");
        JsonObject record = new JsonObject();
        record.addProperty("kind", kind);
        record.add("body", request.json == null ? new JsonObject() : request.json);
        synchronized (state) {
            state.devices.put(key, record);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("info", "saved");
        return json(result);
    }
}
