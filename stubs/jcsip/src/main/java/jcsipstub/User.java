package jcsipstub;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A backend account. Users come from users.json (see {@link JcsipServer#reset()}) or are made by
 * routes (create account, social and guest logins). Fields are filled by Gson from users.json.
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
    /** Ids of magazines the user bought. */
    public Set<String> boughtIds = new LinkedHashSet<>();
    public List<SubscriptionRecord> subscriptions = new ArrayList<>();
    /** Request bodies of registerInAppPurchases / restorePurchase, as received. */
    public List<JsonElement> registeredPurchases = new ArrayList<>();
    public List<JsonElement> restoredPurchases = new ArrayList<>();
    /** Subscription ids cancelled through the cancel route. */
    public List<String> cancelledSubscriptions = new ArrayList<>();
    /** Free per-user state for any area (e.g. notification settings). */
    public transient Map<String, Object> attributes = new HashMap<>();

    /** A subscription the user holds; JSON names are the ones the app reads. */
    public static class SubscriptionRecord {
        public String subscriptionID;
        public String productID;
        public String setID;
        /** ISO date (yyyy-MM-dd) the subscription runs until; isExpired is computed from it. */
        public String expires;
        public int isExpired;
    }
}
