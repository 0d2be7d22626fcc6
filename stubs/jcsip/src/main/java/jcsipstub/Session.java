package jcsipstub;

import java.util.HashMap;
import java.util.Map;

/** A cookie session: the secure string last handed out and the user logged in on it (or null). */
public class Session {

    public final String id;
    public String secureString;
    public User user;
    /** Free per-session state for any area. */
    public final Map<String, Object> attributes = new HashMap<>();

    Session(String id) {
        this.id = id;
    }
}
