/*
 * Replacement for the server's account endpoints (the login library): register with a mailed confirmation
 * code, request a code, confirm, log in (email and password, or a Google/Facebook token), log out, destroy a
 * session, the login config, and forgot password. Accounts and provider tokens are seeded from
 * server-data.json "accounts"; mailed codes are kept as the outbox (mailedCode).
 * Errors: 1501 email not registered, 1502 account not confirmed, 1503 invalid email, 1504 wrong password,
 * 1505 request refused, 1506 email already registered, 1507 wrong code.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class AccountRoutes {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final Map<String, String> outbox = new HashMap<>();

    private AccountRoutes() {
    }

    static void register() {
        ApiServer.route("/v1/user/", AccountRoutes::handle);
        ApiServer.route("/v2/user/session/destroy", request -> new JSONObject()
                .put("status", ApiServer.closeSession(request.param("session_key"))));
    }

    /** The last code mailed to the email (confirmation or password reset), or null. */
    public static synchronized String mailedCode(String email) {
        return outbox.get(email);
    }

    private static synchronized Object handle(ApiServer.Request r) throws Exception {
        JSONObject seed = ApiServer.data().getJSONObject("accounts");
        if (accounts.isEmpty()) {
            JSONArray users = seed.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = new JSONObject(users.getJSONObject(i).toString());
                accounts.put(user.getString("email"), user);
            }
        }
        String email = r.param("email");
        JSONObject account = email == null ? null : accounts.get(email);
        switch (r.path.substring("/v1/user/".length())) {
            case "loginconfig":
                return seed.getJSONObject("config");
            case "register":
                if (email == null || !EMAIL.matcher(email).matches()) return ApiServer.error(1503, "Invalid email");
                if (account != null) return ApiServer.error(1506, "Email already registered");
                if (isEmpty(r.param("password")) || !r.param("password").equals(r.param("repassword"))) {
                    return ApiServer.error(1505, "Passwords must match");
                }
                account = new JSONObject().put("email", email).put("password", r.param("password")).put("confirmed", false);
                accounts.put(email, account);
                return mail(account, "code");
            case "confirmationcode":
                if (account == null) return ApiServer.error(1501, "Email not registered");
                if (account.optBoolean("confirmed")) return ApiServer.error(1505, "Account already confirmed");
                return mail(account, "code");
            case "confirm":
                if (account == null) return ApiServer.error(1501, "Email not registered");
                if (account.optBoolean("confirmed")) return ApiServer.error(1505, "Account already confirmed");
                if (!matches(account, "code", r.param("code"))) {
                    return ApiServer.error(1507, "Wrong confirmation code");
                }
                account.put("confirmed", true).remove("code");
                return session(email);
            case "login":
                if (email == null || !EMAIL.matcher(email).matches()) return ApiServer.error(1503, "Invalid email");
                if (account == null) return ApiServer.error(1501, "Email not registered");
                if (!matches(account, "password", r.param("password"))) return ApiServer.error(1504, "Wrong password");
                if (!account.optBoolean("confirmed")) return ApiServer.error(1502, "Account not confirmed");
                return session(email);
            case "sociallogin":
                JSONObject tokens = seed.getJSONObject("providerTokens").optJSONObject(String.valueOf(r.param("provider")));
                String owner = tokens == null || r.param("token") == null ? null : tokens.optString(r.param("token"), null);
                if (owner == null) return ApiServer.error(1505, "Sign-in not accepted");
                if (!accounts.containsKey(owner)) accounts.put(owner, new JSONObject().put("email", owner).put("confirmed", true));
                return session(owner);
            case "logout":
                return ApiServer.closeSession(r.param("session_key")) ? ApiServer.ok(new JSONObject())
                        : ApiServer.error(1505, "Not logged in");
            case "password/forgot":
                if (account == null) return ApiServer.error(1501, "Email not registered");
                return mail(account, "resetCode");
            case "password/reset":
                if (account == null) return ApiServer.error(1501, "Email not registered");
                if (!matches(account, "resetCode", r.param("code"))) return ApiServer.error(1507, "Wrong code");
                if (isEmpty(r.param("password"))) return ApiServer.error(1505, "Enter password");
                account.put("password", r.param("password")).remove("resetCode");
                return ApiServer.ok(new JSONObject().put("email", email));
            default:
                return null;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean matches(JSONObject account, String key, String value) {
        return account.has(key) && account.optString(key).equals(value);
    }

    private static JSONObject mail(JSONObject account, String key) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        account.put(key, code);
        outbox.put(account.getString("email"), code);
        return ApiServer.ok(new JSONObject().put("email", account.getString("email")));
    }

    private static JSONObject session(String email) throws Exception {
        return ApiServer.ok(new JSONObject().put("session_key", ApiServer.openSession(email)).put("email", email));
    }
}
