// Part of the stand-in back end: the file server. Files arrive in chunks by md5 (206 until all
// chunks are there, then 200 with the viewPath), are looked up by viewPath for a download URL,
// downloaded, and deleted; also the log-zip upload and the avatar upload.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ApiServer.Reply;

class FileEndpoints {
    private final State state;

    FileEndpoints(State state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("* upload/uploadPart", this::uploadPart);
        server.route("* upload/downFile", this::downFile);
        server.route("* upload/delFile", this::delFile);
        server.route("* files/*", this::download);
        server.route("* file:logUpload", this::uploadWhole);
        server.route("POST avatar:", this::uploadWhole);
    }

    private Reply json(Object value) {
        return Reply.json(value, state.gson);
    }

    private static JsonObject answer(int code, String msg, Object data, State state) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", state.gson.toJsonTree(data));
        return json;
    }

    private Reply uploadPart(HttpRequest request) throws IOException {
        String fileMd5 = request.param("fileMd5", "");
        if (fileMd5.isEmpty()) {
            return json(answer(400, "fileMd5 missing", null, state));
        }
        HttpRequest.Part part = request.parts.isEmpty() ? null : request.parts.values().iterator().next();
        synchronized (state) {
            State.StoredFile file = state.files.get(fileMd5);
            if (file != null && file.complete) {
                return json(answer(200, "file exists", viewData(file, request), state));
            }
            String chunkMd5 = request.param("chunkMd5", "");
            if (part == null || (!chunkMd5.isEmpty() && !chunkMd5.equalsIgnoreCase(md5(part.data)))) {
                // A check without a matching chunk: the upload is still needed.
                return json(answer(206, "upload needed", null, state));
            }
            if (file == null) {
                file = new State.StoredFile();
                file.md5 = fileMd5;
                state.files.put(fileMd5, file);
            }
            file.name = request.param("name", part.fileName);
            file.size = Endpoints.parseLong(request.param("size"));
            file.groupName = request.param("groupName", "CC");
            file.uploaderId = request.intParam("uid", 0);
            long chunkSize = Endpoints.parseLong(request.param("chunkSize"));
            int total = request.intParam("totalChunks", 0);
            if (total <= 0) {
                total = chunkSize > 0 && file.size > 0 ? (int) ((file.size + chunkSize - 1) / chunkSize) : 1;
            }
            file.totalChunks = total;
            int number = request.intParam("chunkNumber", 1);
            if (number == state.refusePart) {
                state.refusePart = 0;
                return json(answer(500, "chunk " + number + " refused", null, state));
            }
            file.partsReceived++;
            File chunk = new File(state.fileDir, fileMd5 + "." + number);
            Files.write(chunk.toPath(), part.data);
            file.chunks.put(number, chunk);
            if (file.chunks.size() < file.totalChunks) {
                return json(answer(206, "chunk " + number + " of " + file.totalChunks + " stored", null, state));
            }
            File whole = new File(state.fileDir, fileMd5);
            try (OutputStream out = new FileOutputStream(whole)) {
                for (Map.Entry<Integer, File> e : file.chunks.entrySet()) {
                    out.write(Files.readAllBytes(e.getValue().toPath()));
                }
            }
            for (File c : file.chunks.values()) {
                c.delete();
            }
            file.chunks.clear();
            if (file.size > 0 && whole.length() != file.size) {
                state.files.remove(fileMd5);
                whole.delete();
                return json(answer(500, "size " + whole.length() + " differs from " + file.size, null, state));
            }
            if (!fileMd5.equalsIgnoreCase(md5(Files.readAllBytes(whole.toPath())))) {
                state.files.remove(fileMd5);
                whole.delete();
                return json(answer(500, "md5 of the parts differs from " + fileMd5, null, state));
            }
            file.size = whole.length();
            file.file = whole;
            file.complete = true;
            return json(answer(200, "upload complete", viewData(file, request), state));
        }
    }

    private JsonObject viewData(State.StoredFile file, HttpRequest request) {
        JsonObject data = new JsonObject();
        data.addProperty("viewPath", file.viewPath());
        if ("image".equals(request.param("type"))) {
            // The chat loads the thumbnail straight from this URL: the picture itself serves as one.
            data.addProperty("thumbUrl", downloadUrl(state, file));
        }
        return data;
    }

    private Reply downFile(HttpRequest request) {
        String viewPath = request.param("viewPath", "");
        State.StoredFile file = byViewPath(viewPath);
        if (file == null) {
            return json(answer(404, "file not found: " + viewPath, null, state));
        }
        return json(answer(200, "success", downloadUrl(state, file), state));
    }

    private State.StoredFile byViewPath(String viewPath) {
        synchronized (state) {
            for (State.StoredFile file : state.files.values()) {
                if (file.complete && (file.viewPath().equals(viewPath) || viewPath.contains("/" + file.md5 + "/"))) {
                    return file;
                }
            }
        }
        return null;
    }

    private Reply delFile(HttpRequest request) {
        String fileMd5 = request.param("fileMd5", "");
        synchronized (state) {
            State.StoredFile file = state.files.remove(fileMd5);
            if (file == null) {
                return json(answer(404, "no file " + fileMd5, null, state));
            }
            for (File c : file.chunks.values()) {
                c.delete();
            }
            if (file.file != null) {
                file.file.delete();
            }
        }
        return json(answer(200, "deleted", fileMd5, state));
    }

    private Reply download(HttpRequest request) throws IOException {
        String[] segments = request.path.split("/");
        State.StoredFile file;
        synchronized (state) {
            file = segments.length > 1 ? state.files.get(segments[1]) : null;
        }
        if (file == null || !file.complete) {
            return Reply.text(404, "text/plain;charset=utf-8", "no file " + request.path);
        }
        synchronized (state) {
            file.downloads++;
        }
        return new Reply(200, contentType(file.name), Files.readAllBytes(file.file.toPath()));
    }

    /** A whole file in one multipart request (log zip, avatar); answers {"url": ...}. */
    private Reply uploadWhole(HttpRequest request) throws IOException {
        if (request.parts.isEmpty()) {
            return json(answer(400, "no file", null, state));
        }
        HttpRequest.Part part = request.parts.values().iterator().next();
        State.StoredFile file = store(state, part.fileName, part.data, request.prefix.isEmpty() ? "LOG" : request.prefix.toUpperCase());
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.addProperty("url", downloadUrl(state, file));
        return json(json);
    }

    static State.StoredFile store(State state, String name, byte[] data, String groupName) throws IOException {
        String md5 = md5(data);
        synchronized (state) {
            State.StoredFile file = state.files.get(md5);
            if (file == null || !file.complete) {
                file = new State.StoredFile();
                file.md5 = md5;
                file.name = name;
                file.groupName = groupName;
                file.size = data.length;
                file.file = new File(state.fileDir, md5);
                Files.write(file.file.toPath(), data);
                file.complete = true;
                state.files.put(md5, file);
            }
            return file;
        }
    }

    /** A file the server offers itself: a solid-colour PNG for images (color "#rrggbb"), text otherwise. */
    static State.StoredFile seedFile(State state, String name, String content) {
        try {
            byte[] data;
            if (name.endsWith(".png") && content.startsWith("#")) {
                System.setProperty("java.awt.headless", "true");
                BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(Color.decode(content));
                g.fillRect(0, 0, 360, 640);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                data = out.toByteArray();
            } else {
                data = content.getBytes(StandardCharsets.UTF_8);
            }
            return store(state, name, data, "SYS");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String downloadUrl(State state, State.StoredFile file) {
        try {
            return state.baseUrl + "/file/files/" + file.md5 + "/" + URLEncoder.encode(file.name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
