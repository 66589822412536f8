/*
 * Stand-in for the app's own server (bqms/api/v2/...), which is not available: a small working HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver). It takes the form fields that
 * EmojiApiClient.requestApi posts and answers {"status":int,"message":string,"data":...} in the shapes
 * the app parses. Its state lives in memory for the run, seeded from stubs/apiserver/seed/*.json (one
 * file per area of the app, each holding its own collections); image
 * files come from stubs/apiserver/files/ and emoji packs are zipped on request.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    /** The project folder that holds stubs/apiserver (the working directory of builds and runs). */
    public static final File HOME = new File(System.getProperty("apiserver.home", "stubs/apiserver"));
    public static final String API = "/bqms/api/v2/";

    /** One API endpoint: the posted form fields in, the reply out. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> form) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The whole state: the seed's collections, changed by the calls. */
    public final JSONObject data;
    /** Files posted in multipart requests (ImageUploader), served at files/<name> like the seed's files. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    private ApiServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        data = new JSONObject();
        File[] seeds = new File(HOME, "seed").listFiles();
        for (File file : seeds) {
            String seed = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject part = new JSONObject(seed.replace("{base}", baseUrl()));
            for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, part.get(key));
            }
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server at a free port with a fresh copy of the seed data. */
    public static ApiServer start() throws Exception {
        ApiServer server = new ApiServer();
        ShellApi.register(server);
        BrowseApi.register(server);
        CommunityApi.register(server);
        CollectApi.register(server);
        DiyApi.register(server);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:port/": the base URL the app is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Serves path with endpoint from now on; returns the endpoint that served it before. */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(API + path, endpoint);
    }

    public JSONArray list(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    /** The item of a collection whose field equals value, or null. */
    public JSONObject find(String name, String field, String value) throws JSONException {
        JSONArray items = list(name);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(field).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    public static JSONObject ok(Object data) throws JSONException {
        return reply(200, "success", data);
    }

    public static JSONObject reply(int status, String message, Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("data", data == null ? new JSONArray() : data);
        return reply;
    }

    /** Items page (1-based) of size pagesize, as the lists ask for them. */
    public static JSONArray page(JSONArray items, Map<String, String> form) throws JSONException {
        int page = Math.max(1, parse(form.get("page"), 1));
        int size = parse(form.get("pagesize"), items.length());
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.length(), page * size); i++) {
            out.put(items.get(i));
        }
        return out;
    }

    /** The id after the largest numeric id of items, for a new item. */
    public static String nextId(JSONArray items) throws JSONException {
        int max = 0;
        for (int i = 0; i < items.length(); i++) {
            max = Math.max(max, parse(items.getJSONObject(i).optString("id"), 0));
        }
        return String.valueOf(max + 1);
    }

    public static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private synchronized byte[] answer(String path, Map<String, String> form) throws Exception {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return null;
        }
        return endpoint.handle(form).toString().getBytes(StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                File file = new File(HOME, path.substring(1));
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : uploads.get(path.substring("/files/".length()));
                type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
            } else if (path.startsWith("/zip/")) {
                body = zip(path.substring("/zip/".length()).replace(".zip", ""));
                type = "application/zip";
            } else {
                body = answer(path, form(exchange));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The images of emoji group id, zipped; null when there is no such group. */
    private byte[] zip(String id) throws IOException, JSONException {
        JSONObject group = find("groups", "id", id);
        if (group == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONArray images = group.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                String url = images.getJSONObject(i).getString("url");
                String name = url.substring(url.lastIndexOf('/') + 1);
                zip.putNextEntry(new ZipEntry(i + "_" + name));
                zip.write(Files.readAllBytes(new File(HOME, "files/" + name).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        StringBuilder text = new StringBuilder(query == null ? "" : query);
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String posted = type.startsWith("multipart/") ? multipart(bytes, type.substring(type.indexOf("boundary=") + 9), form)
                    : new String(bytes, StandardCharsets.UTF_8);
            if (!posted.isEmpty()) {
                text.append(text.length() > 0 ? "&" : "").append(posted);
            }
        }
        for (String pair : text.toString().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Reads a multipart body into form: text parts as they are, each file part kept in uploads under a new name, which its field then holds. */
    private String multipart(byte[] body, String boundary, Map<String, String> form) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split > 0 && name.find() && name.start() < split) {
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (name.group(3) == null) {
                    form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                } else {
                    String file = "upload" + uploads.size() + "_" + name.group(3);
                    uploads.put(file, value);
                    form.put(name.group(1), file);
                }
            }
        }
        return "";
    }
}
