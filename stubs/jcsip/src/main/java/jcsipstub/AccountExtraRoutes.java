package jcsipstub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * JCSIP backend stand-in, more account routes: forgot password, guest accounts (creation, and
 * binding a guest's purchases to the account logged in) and the HTML pages (GET
 * /api/pages/privacy_policy | term_of_services). Answers are Status
 * ({"status":"ok"|"error",code,message}) unless said otherwise.
 */
public class AccountExtraRoutes implements Routes {

    static final String CODE_NO_SUCH_EMAIL = "108";
    static final String CODE_UNKNOWN_GUEST = "109";

    @Override
    public void register(JcsipServer server) {
        server.post("/api/account/forgot-password", this::forgotPassword);
        server.post("/api/guest/create", this::createGuest);
        server.post("/api/guest/bind", this::bindGuest);
        server.get("/api/pages/{page}", this::page);
    }

    /** Pretends to mail the instructions: known emails get "ok", others error 108. */
    private void forgotPassword(Exchange ex) throws IOException {
        User user = ex.server().findUserByEmail(ex.param("email"));
        if (user == null || user.passwordSha512 == null) {
            ex.json(AccountRoutes.status(CODE_NO_SUCH_EMAIL, "No account with this email"));
            return;
        }
        ex.json(AccountRoutes.status(null, "Instructions sent"));
    }

    /** A new guest user, logged in on this session: {"data":{"guestId":...}}. */
    private void createGuest(Exchange ex) throws IOException {
        User guest = new User();
        guest.id = "guest:" + ex.server().secureString().substring(0, 12);
        guest.provider = "Guest";
        guest.fullName = "Guest";
        ex.server().addUser(guest);
        ex.session().user = guest;
        JsonObject data = new JsonObject();
        data.addProperty("guestId", guest.id);
        ex.json(Catalog.data(data));
    }

    /** Moves the guest's library, purchases and subscriptions to the user logged in. */
    private void bindGuest(Exchange ex) throws IOException {
        User user = ex.user();
        User guest = ex.server().findUser(ex.param("guestId"));
        if (user == null || "Guest".equals(user.provider)) {
            ex.json(AccountRoutes.status(AccountRoutes.CODE_NOT_LOGGED_IN, "Log in to keep the guest's purchases"));
            return;
        }
        if (guest == null || !"Guest".equals(guest.provider)) {
            ex.json(AccountRoutes.status(CODE_UNKNOWN_GUEST, "Unknown guest"));
            return;
        }
        for (String id : guest.library) {
            if (!user.library.contains(id)) {
                user.library.add(id);
            }
        }
        user.boughtIds.addAll(guest.boughtIds);
        user.subscriptions.addAll(guest.subscriptions);
        guest.library.clear();
        guest.boughtIds.clear();
        guest.subscriptions.clear();
        ex.json(AccountRoutes.status(null, "Guest bound"));
    }

    /** The page's HTML from resources/jcsipstub/pages/NAME.html. */
    private void page(Exchange ex) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/jcsipstub/pages/" + ex.pathParam("page") + ".html")) {
            if (in == null) {
                ex.error(404, "404", "No such page");
                return;
            }
            ex.bytes(200, "text/html; charset=utf-8", in.readAllBytes());
        }
    }
}
