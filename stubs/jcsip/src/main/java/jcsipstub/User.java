package jcsipstub;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An account of the JCSIP backend stand-in. Users come from users.json (see {@link JcsipServer#reset()}) or are made by
 * routes (create account, social and guest logins).
 */
public class User {

    /** Unique key: the email, or "facebook:ID" / "twitter:ID" / "guest:ID" for other providers. */
    public String id;
    public String email;
    public String fullName;
    /** "Jaltetix", "Facebook", "Twitter" or "Guest". */
    public String provider = "Jaltetix";
    /** Plain password as written in users.json; turned into passwordSha512 on load. */
    public String password;
    /** Lowercase hex SHA-512 of the UTF-8 password. */
    public String passwordSha512;

    /** Magazine ids in the user's library, newest first. */
    public List<String> library = new ArrayList<>();
    public Set<String> boughtIds = new LinkedHashSet<>();
    public List<SubscriptionRecord> subscriptions = new ArrayList<>();
    /** Request bodies of registerInAppPurchases, as received. */
    public List<JsonElement> registeredPurchases = new ArrayList<>();
    /** Subscription ids cancelled through the cancel route. */
    public List<String> cancelledSubscriptions = new ArrayList<>();
    /** Per-user state of other areas (notification token and settings). */
    public transient Map<String, Object> attributes = new HashMap<>();

    public static class SubscriptionRecord {
        public String subscriptionID;
        public String productID;
        public String setID;
        /** ISO date (yyyy-MM-dd) the subscription runs until. */
        public String expires;
    }
}
