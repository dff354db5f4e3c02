// Stands in for the locker API server (http://service.example/locker/api/...) and the weather API
// (http://forecast.example/weather/v2/...): a local HTTP server that answers each path the app
// calls from the data files in stubs/stubserver/data, computed from the request's parameters, and
// serves the files its answers list (/files/..., a scene's resource kinds and a widget's folder
// zipped on request).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LockerServer {
    /** The hosts of the app's fixed addresses that this server answers for. */
    public static final String[] HOSTS = { "service.example", "forecast.example" };
    /** The resource kinds of a scene by their resType. */
    static final String[] KINDS = { null, "SCRIPT", "IMAGE", "SPRITE", "MEDIA" };

    private final HttpServer server;
    private final File data;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** When set, every API path answers with this HTTP status instead. */
    public volatile int failStatus;

    public LockerServer(int port) throws IOException {
        this(port, new File(System.getProperty("user.dir"), "stubs/stubserver/data"));
    }

    public LockerServer(int port, File data) throws IOException {
        this.data = data;
        // Bound to the loopback address only, so only this machine reaches it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received, as "path?params", in order. */
    public List<String> getReceived() {
        return new ArrayList<String>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            received.add(path + "?" + params);
            // Downloads are served before the failStatus check, so they still succeed while every
            // API path fails.
            if (path.startsWith("/files/")) {
                byte[] file = file(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            if (failStatus != 0) {
                send(exchange, failStatus, new byte[0]);
                return;
            }
            Object answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            // Links written as {base} in the data files become this server's own address, so
            // downloads come back here rather than going to a real host.
            String json = new Gson().toJson(answer).replace("{base}", getAddress());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any exception, such as a parameter that is not a number or a data file lacking a
            // field, becomes a 500 whose body is the exception text.
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/weather/v2/")) {
            JsonObject city = json("weather.json").getAsJsonObject().getAsJsonObject(p.get("woeId"));
            if (city == null) return result(404, "no such city");
            JsonObject out = new JsonObject();
            out.addProperty("status", 200);
            JsonObject data = city.getAsJsonObject(path.endsWith("weatherlive") ? "live" : "prediction");
            if (!path.endsWith("weatherlive")) {
                // the forecast starts today: the day's start (millis) and its weekday, 0 Sunday
                java.time.LocalDate today = java.time.LocalDate.now();
                // The forecast always starts on today's date by this machine's clock and zone,
                // whatever the data file says; week turns Monday 1 to Sunday 7 into 1 to 0.
                data.addProperty("date", String.valueOf(today.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
                data.addProperty("week", String.valueOf(today.getDayOfWeek().getValue() % 7));
            }
            out.add("data", data);
            return out;
        }
        if (!path.startsWith("/locker/api/")) return null;
        String api = path.substring("/locker/api/".length());
        switch (api) {
            case "scene/update_res":
                return sceneResources(p);
            case "scene/update_download":
                return p.containsKey("code") ? ok() : result(400, "code missing");
            case "v2/scene/list":
                return page(scenes(null), p.get("page"), p.get("pageSize"), "sceneList");
            case "v2/scene/by_label":
                return page(scenes(p.get("labelCode")), p.get("page"), p.get("pageSize"), "sceneList");
            case "scene/getRelaScene":
                return withList(byField(json("scenes.json").getAsJsonArray(), "sceneCode", p.get("scenecodes")), "sceneList");
            case "scene/recommended/codes":
                return withData(json("scenes_featured.json"));
            case "label/list":
                return withData(json("labels.json"));
            case "base/host":
                return hosts();
            case "banner/get_new":
                return banners(p.get("position"));
            case "v2/message/get_new":
                return withList(after(json("messages.json").getAsJsonArray(), "id", p.get("sinceId")), "messageList");
            case "v2/widget/list":
                return widgets(p);
            case "v2/widget/resource":
                return widgetResource(p.get("widgetCode"));
            case "feedback/send":
                return sendFeedback(p);
            case "feedback/get_reply":
                return replies(p);
            case "client/update":
                return clientUpdate(p.get("num"));
            case "base/launcher/get_new":
                return launcherImage(p.get("id"));
            case "app/listByIds":
                return withData(byField(json("apps.json").getAsJsonArray(), "id", p.get("ids")));
            case "app/interest/ids":
                return withData(interestIds());
            case "app/position/list":
                return withList(json("positions.json").getAsJsonArray(), "appPositionList");
            case "user/activate":
            case "user/login":
                return user(p.get("deviceId"));
            case "user/checkin":
            case "user/confirm":
                return checkIn(p.containsKey("userId") ? p.get("userId") : p.get("uid"));
            case "vendor/getHintInfo":
                return withData(json("vendor.json").getAsJsonObject().get("hint"));
            case "vendor/getHintTime":
                return withData(json("vendor.json").getAsJsonObject().get("hintTime"));
            case "qq/getUpdateInfo":
                return withData(json("plugin.json"));
            case "greetings/getGreetings":
                return withData(greetings(p));
            case "greetings/getValidGreetingTypeList":
                return withList(greetingTypes(), "greetingTypeList");
            default:
                return null;
        }
    }

    /** The scene's resource kinds found in data/scenes/<code>, newer than the versions asked. */
    private Object sceneResources(Map<String, String> p) throws IOException {
        String code = p.get("code");
        File dir = new File(data, "scenes/" + code);
        if (code == null || !dir.isDirectory()) return result(404, "no such scene");
        long version = Long.parseLong(text(new File(dir, "version.txt"), "1").trim());
        long asked = Long.MAX_VALUE;
        for (String key : new String[] { "iv", "mv", "av", "sv" }) {
            asked = Math.min(asked, p.containsKey(key) ? Long.parseLong(p.get(key)) : 0);
        }
        JsonArray list = new JsonArray();
        for (int type = 1; type < KINDS.length && asked < version; type++) {
            File kind = new File(dir, KINDS[type]);
            if (!kind.isDirectory()) continue;
            JsonObject res = new JsonObject();
            res.addProperty("sceneCode", Long.parseLong(code));
            res.addProperty("resType", type);
            res.addProperty("fileVersion", version);
            res.addProperty("fileUrl", "{base}/files/scene/" + code + "/" + KINDS[type] + ".zip");
            res.addProperty("fileSize", zip(kind).length);
            list.add(res);
        }
        JsonObject out = withList(list, "resList");
        out.addProperty("type", 1);
        out.addProperty("acceptKernel", 9);
        return out;
    }

    private JsonArray scenes(String label) throws IOException {
        JsonArray all = json("scenes.json").getAsJsonArray();
        if (label == null) return all;
        JsonArray out = new JsonArray();
        for (JsonElement scene : all) {
            for (JsonElement l : scene.getAsJsonObject().getAsJsonArray("labels")) {
                if (l.getAsString().equals(label)) out.add(scene);
            }
        }
        return out;
    }

    private Object hosts() {
        JsonObject host = new JsonObject();
        // The only host named is this server itself, with a fixed bandwidth of 100.
        host.addProperty("host", getAddress().substring("http://".length()));
        host.addProperty("bandwidth", 100);
        JsonArray hosts = new JsonArray();
        hosts.add(host);
        return withList(hosts, "hosts");
    }

    private Object banners(String position) throws IOException {
        JsonObject out = withList(byField(json("banners.json").getAsJsonArray(), "position", position), "bannerList");
        out.addProperty("position", position == null ? 0 : Integer.parseInt(position));
        return out;
    }

    /** The greetings of the type asked: limit of them from offset. */
    private JsonArray greetings(Map<String, String> p) throws IOException {
        JsonArray all = byField(json("greetings.json").getAsJsonArray(), "type", p.get("type"));
        int from = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
        int end = p.containsKey("limit") ? from + Integer.parseInt(p.get("limit")) : all.size();
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), end); i++) out.add(all.get(i));
        return out;
    }

    /** Each type that has greetings, once, with its name. */
    private JsonArray greetingTypes() throws IOException {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (JsonElement e : json("greetings.json").getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            if (seen.contains(g.get("type").getAsString())) continue;
            seen.add(g.get("type").getAsString());
            JsonObject type = new JsonObject();
            type.add("greetingsTypeNumber", g.get("type"));
            type.add("greetingsTypeName", g.get("typeName"));
            out.add(type);
        }
        return out;
    }

    private Object widgets(Map<String, String> p) throws IOException {
        JsonArray all = byField(json("widgets.json").getAsJsonArray(), "widgetType", p.get("type"));
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        JsonObject out = page(all, p.get("pageNum"), String.valueOf(size), "widgetList");
        out.addProperty("totalPages", (all.size() + size - 1) / size);
        return out;
    }

    private Object widgetResource(String code) throws IOException {
        JsonArray match = byField(json("widgets.json").getAsJsonArray(), "widgetCode", code);
        if (match.size() == 0) return result(404, "no such widget");
        return withList(match.get(0).getAsJsonObject().getAsJsonArray("resources"), "resList");
    }

    private Object sendFeedback(Map<String, String> p) {
        if (p.get("userId") == null || p.get("content") == null) return result(400, "userId and content are needed");
        JsonObject reply = new JsonObject();
        // Replies exist only in memory for the life of this server and are made at once from the
        // text sent, numbered from 1.
        reply.addProperty("id", feedback.size() + 1);
        reply.addProperty("userId", p.get("userId"));
        reply.addProperty("content", "Thank you for your feedback: " + p.get("content"));
        feedback.add(reply);
        return ok();
    }

    private Object replies(Map<String, String> p) {
        JsonArray out = new JsonArray();
        long start = p.containsKey("startId") ? Long.parseLong(p.get("startId")) : 0;
        synchronized (feedback) {
            for (JsonObject reply : feedback) {
                if (reply.get("userId").getAsString().equals(p.get("userId")) && reply.get("id").getAsLong() > start) {
                    out.add(reply);
                }
            }
        }
        return withData(out);
    }

    private Object clientUpdate(String num) throws IOException {
        JsonObject update = json("update.json").getAsJsonObject();
        long have = num == null ? 0 : Long.parseLong(num);
        return withData(update.get("versionCode").getAsLong() > have ? update : null);
    }

    private Object launcherImage(String id) throws IOException {
        JsonObject image = json("launcher.json").getAsJsonObject();
        JsonObject out = ok();
        if (!image.get("id").getAsString().equals(id)) out.add("launcherImage", image);
        return out;
    }

    private JsonArray interestIds() throws IOException {
        JsonArray ids = new JsonArray();
        for (JsonElement app : json("apps.json").getAsJsonArray()) {
            if (app.getAsJsonObject().get("ad").getAsBoolean()) ids.add(app.getAsJsonObject().get("id"));
        }
        return ids;
    }

    private Object user(String deviceId) {
        if (deviceId == null || deviceId.length() == 0) return result(400, "deviceId missing");
        JsonObject out = ok();
        // The same device id always gives the same user id; no account is kept on the server.
        out.addProperty("userId", "u" + Integer.toHexString(deviceId.hashCode()));
        return out;
    }

    private Object checkIn(String userId) {
        if (userId == null || userId.length() == 0) return result(400, "userId missing");
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("time", System.currentTimeMillis());
        return withData(data);
    }

    private static JsonObject result(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject ok() {
        return result(0, "ok");
    }

    private static JsonObject withData(JsonElement value) {
        JsonObject out = ok();
        out.add("data", value);
        return out;
    }

    private static JsonObject withList(JsonArray list, String name) {
        JsonObject out = ok();
        out.add(name, list);
        return out;
    }

    /** The page (from 1) of the given size. */
    private static JsonObject page(JsonArray all, String page, String size, String name) {
        int n = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int s = size == null ? 10 : Integer.parseInt(size);
        JsonArray out = new JsonArray();
        for (int i = (n - 1) * s; i < Math.min(all.size(), n * s); i++) out.add(all.get(i));
        return withList(out, name);
    }

    /** The entries whose field is one of the comma separated values; all of them without values. */
    private static JsonArray byField(JsonArray all, String field, String values) {
        if (values == null) return all;
        List<String> wanted = new ArrayList<String>();
        for (String v : values.split(",")) wanted.add(v.trim());
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (wanted.contains(e.getAsJsonObject().get(field).getAsString())) out.add(e);
        }
        return out;
    }

    private static JsonArray after(JsonArray all, String field, String since) {
        long from = since == null ? 0 : Long.parseLong(since);
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(field).getAsLong() > from) out.add(e);
        }
        return out;
    }

    private JsonElement json(String name) throws IOException {
        return JsonParser.parseString(text(new File(data, name), "null"));
    }

    private static String text(File file, String def) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : def;
    }

    /**
     * A data file, or a scene's kind folder zipped (scene/<code>/<KIND>.zip), or a folder of
     * data/files zipped for its name with .zip (widgets/w1.zip: data/files/widgets/w1/); null if absent.
     */
    private byte[] file(String name) throws IOException {
        if (name.contains("..")) return null;
        if (name.startsWith("scene/") && name.endsWith(".zip")) {
            File kind = new File(data, "scenes/" + name.substring("scene/".length(), name.length() - 4));
            return kind.isDirectory() ? zip(kind) : null;
        }
        File folder = new File(data, "files/" + name.replaceFirst("\\.zip$", ""));
        if (name.endsWith(".zip") && folder.isDirectory()) return zip(folder);
        File file = new File(data, "files/" + name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        File[] files = dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (!f.isFile()) continue;
                ZipEntry entry = new ZipEntry(f.getName());
                // The zip is built on each request from the data folder; zero time stamps and
                // sorted names keep each build byte for byte equal, so the fileSize that
                // update_res lists matches the download.
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.length() == 0) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
