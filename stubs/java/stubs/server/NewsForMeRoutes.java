/*
 * Replacement for the News For Me endpoints of the app's API server: the sections and the data each card
 * loads, from "news_for_me" in server-data.json.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsForMeRoutes {
    private NewsForMeRoutes() {
    }

    private static JSONObject data() throws Exception {
        return ApiServer.data().getJSONObject("news_for_me");
    }

    /** The items of data[listKey] whose categoryId is categoryId. */
    private static JSONArray ofCategory(String listKey, String categoryId) throws Exception {
        JSONArray all = data().getJSONArray(listKey);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("categoryId").equals(categoryId)) found.put(all.getJSONObject(i));
        }
        return found;
    }

    static void register() {
        ApiServer.route("/v1/newsforme/sections", r -> ApiServer.ok(new JSONObject()
                .put("designCodes", data().getJSONObject("designCodes"))
                .put("sections", data().getJSONArray("sections"))));
        ApiServer.route("/v1/newsforme/stories/", r -> ApiServer.ok(ofCategory("stories", r.lastSegment())));
        ApiServer.route("/v1/newsforme/banners/", r -> ApiServer.ok(ofCategory("banners", r.lastSegment())));
        ApiServer.route("/v1/newsforme/photostories", r -> ApiServer.ok(data().getJSONArray("photoStories")));
        ApiServer.route("/v1/newsforme/horoscope", r -> ApiServer.ok(data().getJSONArray("horoscope")));
        ApiServer.route("/v1/newsforme/weblink/", r -> {
            JSONObject link = data().getJSONObject("weblinks").optJSONObject(r.lastSegment());
            return link == null ? ApiServer.error(404, "No web link for this category") : ApiServer.ok(link);
        });
        ApiServer.route("/v1/newsforme/weather/", r -> {
            JSONObject weather = data().getJSONObject("weather");
            String city = r.pathValue("weather");
            if (city == null) city = weather.getString("defaultCity");
            JSONObject now = weather.getJSONObject("cities").optJSONObject(city);
            return now == null ? ApiServer.error(404, "No weather for " + city) : ApiServer.ok(new JSONObject(now.toString()).put("city", city));
        });
    }
}
