package jcsipstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the JCSIP backend stand-in: its parameters (path, query, form or JSON body), the cookie session
 * and user, and the reply helpers.
 */
public class Exchange {

    private final JcsipServer server;
    private final HttpExchange http;
    private final Map<String, String> pathParams;
    private final Map<String, String> query;
    private String body;
    private Map<String, String> form;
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

    /** Path segment, then query, then field of a form body. */
    public String param(String name) {
        String value = pathParams.get(name);
        if (value == null) {
            value = query.get(name);
        }
        if (value == null) {
            if (form == null) {
                form = parseForm(body());
            }
            value = form.get(name);
        }
        return value;
    }

    public int intParam(String name, int defaultValue) {
        String value = param(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /** The request body as UTF-8 text. */
    private String body() {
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
                throw new UncheckedIOException(e);
            }
        }
        return body;
    }

    /** The body parsed as JSON, whatever its content type. */
    public JsonElement bodyJson() {
        return JsonParser.parseString(body());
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

    private String cookie(String name) {
        for (String header : http.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** An absolute URL on this server for a path from the data ("/images/..."). */
    public String url(String path) {
        return "http://" + header("Host") + path;
    }

    // ---- replies ----

    public boolean replied() {
        return replied;
    }

    /** 200 with the JSON. */
    public void json(JsonElement value) throws IOException {
        json(200, value);
    }

    public void json(int status, JsonElement value) throws IOException {
        bytes(status, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 204, no body. */
    public void noContent() throws IOException {
        bytes(204, null, null);
    }

    /** An error status with {"code":..,"message":..} as body. */
    public void error(int status, String code, String message) throws IOException {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("message", message);
        json(status, object);
    }

    public void bytes(int status, String contentType, byte[] data) throws IOException {
        replied = true;
        if (newSession) {
            http.getResponseHeaders().add("Set-Cookie",
                    JcsipServer.SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        }
        if (contentType != null) {
            http.getResponseHeaders().set("Content-Type", contentType);
        }
        if (data == null) {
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
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            // the first value wins (the app's language interceptor appends its own "lang")
            map.putIfAbsent(key, value);
        }
        return map;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
