/*
 * Replacement for the server's title, clip, digicase, cart, push-topic and checkout-link endpoints used by the title
 * screen (stubs/, not shipped with the app). Data: the "titles" key of server-data.json (purchases: the shelves under
 * "profile", see ProfileRoutes); carts and push subscriptions are kept in memory.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TitleRoutes {
    public static final int NOT_LOGGED_IN = 1001;
    public static final int NOT_FOUND = 1201;
    public static final int ALREADY_IN_CART = 1202;
    public static final int ALREADY_BOUGHT = 1203;

    private static final Map<String, List<JSONObject>> carts = new ConcurrentHashMap<>();
    private static final Map<String, String> pushSubscriptions = new ConcurrentHashMap<>();

    private TitleRoutes() {
    }

    static void register() {
        ApiServer.Handler volumes = r -> ApiServer.ok(volumesOf(r.pathValue("title_id")));
        ApiServer.route("/v1/content/titlevolumes/", volumes);
        ApiServer.route("/v1/content/allissues/", volumes);
        ApiServer.route("/v1/content/titleclips/", r -> {
            JSONArray clips = titles().getJSONObject("clips").optJSONArray(String.valueOf(r.pathValue("title_id")));
            return ApiServer.ok(new JSONObject().put("clips", clips == null ? new JSONArray() : clips));
        });
        ApiServer.route("/v1/content/digicase/id/", r -> {
            JSONObject digicase = titles().getJSONObject("digicases").optJSONObject(r.lastSegment());
            return digicase == null ? ApiServer.error(NOT_FOUND, "Digicase not found") : ApiServer.ok(digicase);
        });
        ApiServer.route("/v1/user/cart/add", TitleRoutes::addToCart);
        ApiServer.route("/v1/user/cart/session_key/", r -> {
            String account = ApiServer.accountOf(r.lastSegment());
            if (account == null) return ApiServer.error(NOT_LOGGED_IN, "Please login");
            JSONArray items = new JSONArray();
            double total = 0;
            for (JSONObject item : carts.getOrDefault(account, new ArrayList<>())) {
                items.put(item);
                total += item.getDouble("price");
            }
            return ApiServer.ok(new JSONObject().put("items", items).put("total", total));
        });
        ApiServer.route("/v1/push/titletopic/title_id/", r -> volumesOf(r.lastSegment()).length() == 0
                ? ApiServer.error(NOT_FOUND, "Title not found")
                : ApiServer.ok(new JSONObject().put("topic_arn", titles().getString("topicArnPrefix") + "ralvotor-titleid-" + r.lastSegment())));
        ApiServer.route("/v1/push/subscribe", r -> {
            String topic = r.param("topic_arn");
            if (topic == null || !topic.startsWith(titles().getString("topicArnPrefix")) || r.param("endpoint") == null) {
                return ApiServer.error(NOT_FOUND, "Unknown topic");
            }
            String subscription = topic + ":" + UUID.randomUUID();
            pushSubscriptions.put(subscription, r.param("endpoint"));
            return ApiServer.ok(new JSONObject().put("subscription_arn", subscription));
        });
        ApiServer.route("/v1/push/unsubscribe", r -> pushSubscriptions.remove(String.valueOf(r.param("subscription_arn"))) == null
                ? ApiServer.error(NOT_FOUND, "Unknown subscription") : ApiServer.ok(new JSONObject()));
        ApiServer.route("/v2/user/session/generatelink", r -> {
            if (ApiServer.accountOf(r.headers.get("session-key")) == null) return ApiServer.error(NOT_LOGGED_IN, "Please login");
            return ApiServer.ok(new JSONObject().put("link", titles().getString("checkoutLinkBase") + UUID.randomUUID()));
        });
    }

    private static JSONObject titles() throws Exception {
        return ApiServer.data().getJSONObject("titles");
    }

    private static JSONArray volumesOf(String titleId) throws Exception {
        JSONArray all = titles().getJSONArray("volumes"), result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("title_id").equals(titleId)) result.put(all.getJSONObject(i));
        }
        return result;
    }

    private static JSONObject volume(String volumeId) throws Exception {
        JSONArray all = titles().getJSONArray("volumes");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("volume_id").equals(volumeId)) return all.getJSONObject(i);
        }
        return null;
    }

    private static boolean bought(String account, String volumeId) throws Exception {
        JSONObject user = ApiServer.data().getJSONObject("profile").getJSONObject("users").optJSONObject(account);
        return user != null && has(user.optJSONArray("shelf"), volumeId);
    }

    private static boolean has(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) if (array.optString(i).equals(value)) return true;
        return false;
    }

    /** Subscription ids: 1 single issue, 5 one month, 2 three months, 3 six months, 4 twelve months. */
    private static Object addToCart(ApiServer.Request r) throws Exception {
        String account = ApiServer.accountOf(r.param("session_key"));
        if (account == null) return ApiServer.error(NOT_LOGGED_IN, "Please login");
        JSONObject volume = volume(String.valueOf(r.param("vol_id")));
        String priceKey = new JSONObject().put("1", "issue").put("5", "months_1").put("2", "months_3")
                .put("3", "months_6").put("4", "months_12").optString(String.valueOf(r.param("subscription_id")));
        double price = volume == null ? 0 : new JSONObject(volume.getString("price_json")).optDouble(priceKey, 0);
        if (price <= 0) return ApiServer.error(NOT_FOUND, "This option is not on sale");
        if (bought(account, volume.getString("volume_id"))) return ApiServer.error(ALREADY_BOUGHT, "You have already bought this issue");
        List<JSONObject> cart = carts.computeIfAbsent(account, a -> new ArrayList<>());
        synchronized (cart) {
            for (JSONObject item : cart) {
                if (item.getString("vol_id").equals(volume.getString("volume_id")) && item.getString("option").equals(priceKey)) {
                    return ApiServer.error(ALREADY_IN_CART, "Already in your cart");
                }
            }
            cart.add(new JSONObject().put("vol_id", volume.getString("volume_id")).put("option", priceKey)
                    .put("name", volume.getString("volume_name") + " (" + priceKey + ")").put("price", price));
        }
        return ApiServer.ok(new JSONObject().put("result", true));
    }
}
