package jcsipstub;

/**
 * A cookie session of the JCSIP backend stand-in: the secure string last handed out and the user
 * logged in on it (or null).
 */
public class Session {

    public final String id;
    public String secureString;
    public User user;

    Session(String id) {
        this.id = id;
    }
}
