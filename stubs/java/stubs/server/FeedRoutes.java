/*
 * Replacement for the app server's feed and poll endpoints (stubs/, not shipped with the app), from "feed" in
 * server-data.json: the home (each category's first page), category pages and the active polls of the website or
 * of one category. A website key other than the data's answers an error.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedRoutes {
    private static final int HOME_PAGE_SIZE = 20;

    private FeedRoutes() {
    }

    static void register() {
        ApiServer.route("/v1/feed/home/", FeedRoutes::home);
        ApiServer.route("/v1/feed/category/", FeedRoutes::categoryPage);
        ApiServer.route("/v1/polls/active/", FeedRoutes::activePolls);
    }

    private static JSONObject feed() throws Exception {
        return ApiServer.data().getJSONObject("feed");
    }

    private static boolean knownSite(String key) throws Exception {
        return feed().getString("websiteKey").equals(key);
    }

    /** Stories [from, to) of a category, each with the category's type as its post type. */
    private static JSONArray stories(JSONObject category, int from, int to) throws Exception {
        JSONArray all = category.getJSONArray("stories"), page = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(to, all.length()); i++) {
            page.put(new JSONObject(all.getJSONObject(i).toString()).put("post_type", category.getString("type")));
        }
        return page;
    }

    private static Object home(ApiServer.Request request) throws Exception {
        if (!knownSite(request.lastSegment())) return ApiServer.error(404, "Unknown website");
        JSONArray categories = feed().getJSONArray("categories"), sections = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            sections.put(new JSONObject().put("categoryId", category.getString("id")).put("stories", stories(category, 0, HOME_PAGE_SIZE)));
        }
        return ApiServer.ok(sections);
    }

    /** /v1/feed/category/{key}/cid/{id}/page/{n}/record/{size} */
    private static Object categoryPage(ApiServer.Request request) throws Exception {
        if (!knownSite(request.pathValue("category"))) return ApiServer.error(404, "Unknown website");
        int page = Integer.parseInt(request.pathValue("page")), size = Integer.parseInt(request.pathValue("record"));
        JSONArray categories = feed().getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.getString("id").equals(request.pathValue("cid"))) {
                return ApiServer.ok(stories(category, (page - 1) * size, page * size));
            }
        }
        return ApiServer.error(404, "Unknown category");
    }

    /** /v1/polls/active/{key} (the website's polls) or /v1/polls/active/{key}/cid/{id} (a category's polls) */
    private static Object activePolls(ApiServer.Request request) throws Exception {
        if (!knownSite(request.pathValue("active"))) return ApiServer.error(404, "Unknown website");
        String cid = request.pathValue("cid") == null ? "" : request.pathValue("cid");
        JSONArray polls = feed().getJSONArray("polls"), active = new JSONArray();
        for (int i = 0; i < polls.length(); i++) {
            JSONObject poll = polls.getJSONObject(i);
            if (poll.getBoolean("active") && poll.getString("categoryId").equals(cid)) active.put(poll);
        }
        return ApiServer.ok(active);
    }
}
