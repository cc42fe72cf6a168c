/*
 * Replacement for the API server's profile endpoints (stubs/, with ApiServer): the gift titles by tag,
 * the custom user profile (register, check registration), and the user's profile, shelf and active
 * subscriptions, from the session's account, this class's state and the "profile" key of server-data.json.
 * An account without a stored profile (one registered through the app) has an empty one.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ProfileRoutes {

    /** Registered custom profiles, by account + "/" + nick. */
    private static final Map<String, JSONObject> customProfiles = new ConcurrentHashMap<>();

    private ProfileRoutes() {
    }

    private static JSONObject profileData() throws Exception {
        return ApiServer.data().getJSONObject("profile");
    }

    /** The account's stored profile, or an empty one: its email as the name, an empty shelf and no subscriptions. */
    private static JSONObject user(String account) throws Exception {
        JSONObject user = profileData().getJSONObject("users").optJSONObject(account);
        return user != null ? user : new JSONObject().put("display_name", account).put("email", account).put("shelf", new JSONArray());
    }

    static void register() {
        // v1/tag/gettitlesbytag/tag_key/<key>/tag_type/<type>/in_ralvotor/true: the titles carrying the tag
        ApiServer.route("/v1/tag/gettitlesbytag/", request -> {
            JSONArray titles = profileData().getJSONArray("titles");
            JSONArray tagged = new JSONArray();
            String tag = request.pathValue("tag_key") + "/" + request.pathValue("tag_type");
            for (int i = 0; i < titles.length(); i++) {
                JSONObject title = titles.getJSONObject(i);
                JSONArray tags = title.optJSONArray("tags");
                for (int j = 0; tags != null && j < tags.length(); j++) {
                    if (tag.equals(tags.getString(j))) tagged.put(title);
                }
            }
            return ApiServer.ok(tagged);
        });
        // POST session_key, nick, name, email, mobile, location, giftchoice: stores the session's custom profile; the form decides which inputs are required
        ApiServer.route("/v1/customuserprofile/register", request -> {
            String account = ApiServer.accountOf(request.param("session_key"));
            if (account == null) return ApiServer.error(401, "Invalid session");
            for (String field : new String[]{"nick", "giftchoice"}) {
                String value = request.param(field);
                if (value == null || value.trim().isEmpty()) return ApiServer.error(400, field + " is required");
            }
            JSONObject profile = new JSONObject();
            for (String field : new String[]{"nick", "name", "email", "mobile", "location", "giftchoice"}) {
                profile.put(field, request.param(field));
            }
            customProfiles.put(account + "/" + request.param("nick"), profile);
            return ApiServer.ok(new JSONObject().put("registered", 1));
        });
        // v1/customuserprofile/checkregistration/session_key/<key>/nick/<nick>
        ApiServer.route("/v1/customuserprofile/checkregistration/", request -> {
            String account = ApiServer.accountOf(request.pathValue("session_key"));
            if (account == null) return ApiServer.error(401, "Invalid session");
            boolean registered = customProfiles.containsKey(account + "/" + request.pathValue("nick"));
            return ApiServer.ok(new JSONObject().put("registered", registered));
        });
        // v1/user/profile/session_key/<key>: display name, picture and email of the session's account
        ApiServer.route("/v1/user/profile/", request -> {
            String account = ApiServer.accountOf(request.pathValue("session_key"));
            if (account == null) return ApiServer.error(401, "Invalid session");
            JSONObject user = user(account);
            return ApiServer.ok(new JSONObject().put("display_name", user.optString("display_name"))
                    .put("image", user.optString("image")).put("email", user.optString("email")));
        });
        // v1/user/shelf/checkvolume/session_key/<key>/vol_id/<volume>: whether the volume is on the account's shelf
        ApiServer.route("/v1/user/shelf/checkvolume/", request -> {
            String account = ApiServer.accountOf(request.pathValue("session_key"));
            if (account == null) return ApiServer.error(401, "Invalid session");
            JSONArray shelf = user(account).optJSONArray("shelf");
            boolean onShelf = false;
            for (int i = 0; shelf != null && i < shelf.length(); i++) {
                onShelf |= shelf.getString(i).equals(request.pathValue("vol_id"));
            }
            return ApiServer.ok(new JSONObject().put("result", onShelf));
        });
        // v2/user/shelf/activesubscriptions, for the session sent in the Session-Key header
        ApiServer.route("/v2/user/shelf/activesubscriptions", request -> {
            String account = ApiServer.accountOf(request.headers.get("session-key"));
            if (account == null) return ApiServer.error(401, "Invalid session");
            JSONArray subscriptions = user(account).optJSONArray("subscriptions");
            if (subscriptions == null || subscriptions.length() == 0) return ApiServer.error(1404, "No active subscriptions");
            return ApiServer.ok(subscriptions);
        });
    }
}
