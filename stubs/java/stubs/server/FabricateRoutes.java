/* Server replacement (stubs/, not shipped with the app): the photo stories ("fabricated posts") of a website. */
package stubs.server;

import org.json.JSONArray;

final class FabricateRoutes {
    private static final String PREFIX = "/v1/fabricated/posts/";

    private FabricateRoutes() {
    }

    static void register() {
        ApiServer.route(PREFIX, FabricateRoutes::posts);
    }

    /** /v1/fabricated/posts/{websiteKey}/page/{n}/record/{size}: page n (from 1) of the website's posts; past the end, []. */
    private static Object posts(ApiServer.Request request) throws Exception {
        String websiteKey = request.path.substring(PREFIX.length()).split("/")[0];
        JSONArray all = ApiServer.data().getJSONObject("fabricated_posts").optJSONArray(websiteKey);
        if (all == null) return ApiServer.error(404, "Unknown website: " + websiteKey);
        int page = Integer.parseInt(request.pathValue("page"));
        int size = Integer.parseInt(request.pathValue("record"));
        if (page < 1 || size < 1) return ApiServer.error(400, "page and record must be positive");
        JSONArray posts = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) posts.put(all.get(i));
        return ApiServer.ok(posts);
    }
}
