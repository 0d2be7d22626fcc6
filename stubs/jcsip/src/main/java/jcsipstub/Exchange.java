package jcsipstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in: its parameters (path, query, form or JSON body), the cookie session
 * and user, and the reply helpers.
 */
public class Exchange {

    private final JcsipServer server;
    private final HttpExchange http;
    private final Map<String, String> pathParams;
    private final Map<String, String> query;
    private Map<String, String> form;
    private String body;
    private JsonElement bodyJson;
    private boolean bodyJsonParsed;
    private Session session;
    private boolean newSession;
    private boolean replied;

    Exchange(JcsipServer server, HttpExchange http, Map<String, String> pathParams) {
        this.server = server;
        this.http = http;
        this.pathParams = pathParams;
        this.query = parseForm(http.getRequestURI().getRawQuery());
    }

    public JcsipServer server() {
        return server;
    }

    public HttpExchange http() {
        return http;
    }

    public String method() {
        return http.getRequestMethod();
    }

    public String path() {
        return http.getRequestURI().getPath();
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    // ---- parameters ----

    /** A {name} segment of the route's path. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    /** A field of an application/x-www-form-urlencoded body. */
    public String form(String name) {
        if (form == null) {
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(body()) : new HashMap<>();
        }
        return form.get(name);
    }

    /** Path segment, then query, then form field, then top-level field of a JSON object body. */
    public String param(String name) {
        String value = pathParams.get(name);
        if (value == null) {
            value = query.get(name);
        }
        if (value == null && !"GET".equals(method())) {
            value = form(name);
            if (value == null && bodyJson() != null && bodyJson().isJsonObject()) {
                JsonElement field = bodyJson().getAsJsonObject().get(name);
                if (field != null && !field.isJsonNull()) {
                    value = field.isJsonPrimitive() ? field.getAsString() : field.toString();
                }
            }
        }
        return value;
    }

    public int intParam(String name, int defaultValue) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The request body as UTF-8 text ("" when none). */
    public String body() {
        if (body == null) {
            try (InputStream in = http.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                body = "";
            }
        }
        return body;
    }

    /** The body parsed as JSON whatever its content type, or null when it is not JSON. */
    public JsonElement bodyJson() {
        if (!bodyJsonParsed) {
            bodyJsonParsed = true;
            String text = body().trim();
            if (!text.isEmpty()) {
                try {
                    bodyJson = JsonParser.parseString(text);
                } catch (JsonSyntaxException e) {
                    bodyJson = null;
                }
            }
        }
        return bodyJson;
    }

    // ---- session and user ----

    /** The session named by the request's cookie; a new one (sent back as Set-Cookie) when none. */
    public Session session() {
        if (session == null) {
            session = server.findSession(cookie(JcsipServer.SESSION_COOKIE));
            if (session == null) {
                session = server.newSession();
                newSession = true;
            }
        }
        return session;
    }

    /** The user logged in on this request's session, or null (no new session is made). */
    public User user() {
        Session existing = session != null ? session : server.findSession(cookie(JcsipServer.SESSION_COOKIE));
        return existing != null ? existing.user : null;
    }

    /** The logged-in user; when there is none, answers 401 and returns null. */
    public User requireUser() throws IOException {
        User user = user();
        if (user == null) {
            error(401, "401", "Not logged in");
        }
        return user;
    }

    /** A cookie's value from the request's Cookie headers. */
    public String cookie(String name) {
        for (String header : http.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    // ---- URLs ----

    /** An absolute URL on this server for a path from the data ("/images/..."); full URLs pass. */
    public String url(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = header("Host");
        if (host == null) {
            host = "localhost:" + server.port();
        }
        return "http://" + host + (path.startsWith("/") ? path : "/" + path);
    }

    // ---- replies ----

    public boolean replied() {
        return replied;
    }

    /** 200 with the object as JSON (Gson). */
    public void json(Object value) throws IOException {
        json(200, value);
    }

    public void json(int status, Object value) throws IOException {
        String text = value instanceof JsonElement ? value.toString() : server.gson().toJson(value);
        bytes(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** 204, no body. */
    public void noContent() throws IOException {
        send(204, null, null);
    }

    /** An error status with {"code":..,"message":..} as body. */
    public void error(int status, String code, String message) throws IOException {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("message", message);
        json(status, object);
    }

    public void bytes(int status, String contentType, byte[] data) throws IOException {
        send(status, contentType, data);
    }

    private void send(int status, String contentType, byte[] data) throws IOException {
        if (replied) {
            return;
        }
        replied = true;
        if (newSession) {
            http.getResponseHeaders().add("Set-Cookie",
                    JcsipServer.SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        }
        if (contentType != null) {
            http.getResponseHeaders().set("Content-Type", contentType);
        }
        if (data == null || status == 204) {
            http.sendResponseHeaders(status, -1);
        } else {
            http.sendResponseHeaders(status, data.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(data);
            }
        }
    }

    // ---- helpers ----

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            // the first value wins (the app's language interceptor appends its own "lang")
            map.putIfAbsent(key, value);
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
