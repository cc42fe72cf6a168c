/*
 * Replacement for the app's notification hub API (stubs/, not shipped): notifications by language, a page at a time,
 * from "notifications" in server-data.json.
 * GET /v1/notifications/{lang}/page/{n}/record/{size}/{timestamp}; the timestamp only makes the URL change with each push.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class HubRoutes {
    private HubRoutes() {
    }

    static void register() {
        ApiServer.route("/v1/notifications/", request -> {
            String[] parts = request.path.split("/");
            if (parts.length < 4) return ApiServer.error(400, "No language");
            String lang = parts[3];
            int page = Integer.parseInt(request.pathValue("page"));
            int size = Integer.parseInt(request.pathValue("record"));
            JSONArray all = ApiServer.data().getJSONArray("notifications");
            JSONArray pageItems = new JSONArray();
            int index = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (!lang.equals(item.optString("lang"))) continue;
                if (index >= (page - 1) * size && index < page * size) pageItems.put(item);
                index++;
            }
            return ApiServer.ok(pageItems);
        });
    }
}
