package jcsipstub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JCSIP REST backend the app talks to (the real one can't be had here): a small
 * working server on the JDK's HttpServer, answering from the JSON files in
 * resources/jcsipstub/ and from per-user state kept in memory. Sessions ride on a cookie.
 * Every path under /images/ answers a small placeholder PNG.
 *
 * <p>Start on its own with {@link #main} (port from the first argument, default 8089); tests use
 * {@link #ensureStarted()} and {@link #reset()}.
 */
public class JcsipServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String SESSION_COOKIE = "JCSIP_SESSION";
    /** Holds a Runnable resetting the server started by another class loader of this JVM. */
    private static final String SHARED_RESET_KEY = "jcsipstub.reset";
    private static JcsipServer instance;

    /** The areas of the backend; each registers its routes. */
    private final Routes[] areas = new Routes[] {
            new AccountRoutes(),
            new AccountExtraRoutes(), new TwitterRoutes(),
            new NewsstandRoutes(),
            new CategoryRoutes(),
            new LibraryRoutes(),
            new PurchaseRoutes(),
            new NotificationRoutes(), new AppUpdateRoutes(),
    };

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private Catalog catalog;
    /** Set when the server on the port belongs to another class loader: reset goes there. */
    private Runnable sharedReset;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("JCSIP stand-in listening on http://localhost:" + port + "/");
    }

    /** Starts a server on the port, with its data loaded. */
    private static JcsipServer start(int port) {
        JcsipServer server = new JcsipServer();
        try {
            server.listen(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server;
    }

    /** For tests: starts the server on 8089 once per JVM and returns it. */
    public static synchronized JcsipServer ensureStarted() {
        if (instance == null) {
            try {
                instance = start(DEFAULT_PORT);
                Runnable reset = instance::reset;
                System.getProperties().put(SHARED_RESET_KEY, reset);
            } catch (UncheckedIOException e) {
                Object shared = System.getProperties().get(SHARED_RESET_KEY);
                if (!(e.getCause() instanceof BindException) || !(shared instanceof Runnable)) {
                    throw new IllegalStateException("Port " + DEFAULT_PORT + " is taken by another process", e);
                }
                // another class loader (e.g. another Robolectric sandbox) runs it already
                instance = new JcsipServer();
                instance.sharedReset = (Runnable) shared;
            }
        }
        return instance;
    }

    private JcsipServer() {
        for (Routes area : areas) {
            area.register(this);
        }
        get("/images/**", this::placeholderImage);
        loadData();
    }

    private void listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "jcsip-stub");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Reloads the data files and drops sessions and users made since. */
    public void reset() {
        if (sharedReset != null) {
            sharedReset.run();
            return;
        }
        synchronized (this) {
            sessions.clear();
            loadData();
            for (Routes area : areas) {
                area.reset(this);
            }
        }
    }

    private synchronized void loadData() {
        catalog = Catalog.load(this);
        users.clear();
        List<User> fileUsers = loadJson("users.json", new TypeToken<List<User>>() { }.getType());
        for (User user : fileUsers) {
            if (user.password != null) {
                user.passwordSha512 = sha512Hex(user.password);
                user.password = null;
            }
            addUser(user);
        }
    }

    public Catalog catalog() {
        return catalog;
    }

    // ---- routes ----

    /** Registers a GET route. Path segments "{name}" capture; a last segment "**" takes the rest. */
    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    public void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    private void dispatch(HttpExchange http) throws IOException {
        Exchange ex = null;
        try {
            String method = http.getRequestMethod();
            String[] segments = split(http.getRequestURI().getPath());
            for (Route route : routes) {
                Map<String, String> params = route.match(segments);
                if (params == null || !route.method.equals(method)) {
                    continue;
                }
                ex = new Exchange(this, http, params);
                AppUpdateRoutes.signal(ex);
                if (route.pattern[0].equals("images")) {
                    route.handler.handle(ex);
                } else {
                    synchronized (this) {
                        route.handler.handle(ex);
                    }
                }
                if (!ex.replied()) {
                    ex.noContent();
                }
                return;
            }
            ex = new Exchange(this, http, Collections.<String, String>emptyMap());
            ex.error(404, "404", "No route " + method + " " + ex.path());
        } catch (Exception e) {
            e.printStackTrace();
            if (ex != null && !ex.replied()) {
                ex.error(500, "500", String.valueOf(e));
            }
        } finally {
            http.close();
        }
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = split(path);
            this.handler = handler;
        }

        /** Captured {name} segments when the path matches, else null. */
        Map<String, String> match(String[] segments) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("**")) {
                    return params;
                }
                if (i >= segments.length) {
                    return null;
                }
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else if (!pattern[i].equals(segments[i])) {
                    return null;
                }
            }
            return pattern.length == segments.length ? params : null;
        }
    }

    // ---- sessions and users ----

    Session findSession(String id) {
        return id == null ? null : sessions.get(id);
    }

    Session newSession() {
        Session session = new Session(secureString());
        sessions.put(session.id, session);
        return session;
    }

    public synchronized User findUser(String id) {
        return users.get(id);
    }

    /** The user with this email (case-insensitive), or null. */
    public synchronized User findUserByEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized void addUser(User user) {
        users.put(user.id, user);
    }

    /** A fresh random string (64 hex characters). */
    public String secureString() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    /** Lowercase hex SHA-512 of the UTF-8 text: what the app's Encryption.encryptSha512 gives. */
    public static String sha512Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    // ---- data files ----

    /** Reads resources/jcsipstub/NAME with Gson. */
    public <T> T loadJson(String name, Type type) {
        InputStream in = JcsipServer.class.getResourceAsStream("/jcsipstub/" + name);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- images ----

    /** Any /images/... path: a small solid PNG whose colour follows the path. */
    private void placeholderImage(Exchange ex) throws IOException {
        int[] pixels = new int[60 * 80];
        Arrays.fill(pixels, ex.path().hashCode());
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 60, 80, pixels, 0, 60);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.bytes(200, "image/png", png.toByteArray());
    }
}
