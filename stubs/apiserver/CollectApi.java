/*
 * Stand-in server, the favourites of a user: addFavorites, delFavorites and findFavorites for emoji
 * groups (type 1), single images (type 2) and posts (type 3) (see ApiServer). A favourite is
 * {id, userName, type, faceId, create_time}; groups and their images are read from "groups",
 * posts from "articles", whose fav_num follows the adds and deletes.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CollectApi {
    static void register(ApiServer server) {
        server.on("addFavorites", form -> {
            String user = form.get("userName");
            String type = form.get("type");
            if (server.find("users", "userName", user) == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            String[] ids = ShellApi.isEmpty(form.get("faceId")) ? new String[0] : form.get("faceId").split(",");
            if (ids.length == 0 || type == null || !type.matches("[123]")) {
                return ApiServer.reply(400, "参数错误", null);
            }
            for (String id : ids) {
                if (item(server, type, id) == null) {
                    return ApiServer.reply(404, "收藏的内容不存在", null);
                }
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONArray favorites = server.list("favorites");
            for (String id : ids) {
                if (index(favorites, user, type, id) < 0) {
                    favorites.put(new JSONObject().put("id", ApiServer.nextId(favorites))
                            .put("userName", user).put("type", type).put("faceId", id).put("create_time", time));
                    countFavorite(item(server, type, id), type, 1);
                }
            }
            return ApiServer.ok(new JSONObject().put("create_time", time));
        });
        server.on("delFavorites", form -> {
            String user = form.get("userName");
            String type = form.get("type");
            if (server.find("users", "userName", user) == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            if (ShellApi.isEmpty(form.get("faceId"))) {
                return ApiServer.reply(400, "参数错误", null);
            }
            JSONArray favorites = server.list("favorites");
            for (String id : form.get("faceId").split(",")) {
                int i = index(favorites, user, type, id);
                if (i >= 0) {
                    favorites.remove(i);
                    countFavorite(item(server, type, id), type, -1);
                }
            }
            return ApiServer.ok(null);
        });
        server.on("findFavorites", form -> {
            String user = form.get("userName");
            String type = form.get("type");
            if (server.find("users", "userName", user) == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            JSONArray favorites = server.list("favorites");
            JSONArray out = new JSONArray();
            // Newest first: favourites are kept in the order they were made.
            for (int i = favorites.length() - 1; i >= 0; i--) {
                JSONObject favorite = favorites.getJSONObject(i);
                if (!favorite.getString("userName").equals(user) || !favorite.getString("type").equals(type)) {
                    continue;
                }
                JSONObject item = item(server, type, favorite.getString("faceId"));
                if (item != null) {
                    out.put(describe(server, type, item, favorite));
                }
            }
            return ApiServer.ok(ApiServer.page(out, form));
        });
    }

    /** The group (type 1), image (type 2) or post (type 3) of id, or null. */
    private static JSONObject item(ApiServer server, String type, String id) throws Exception {
        if ("1".equals(type)) {
            return server.find("groups", "id", id);
        }
        if ("3".equals(type)) {
            return server.find("articles", "id", id);
        }
        JSONArray groups = server.list("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray images = groups.getJSONObject(i).optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                if (images.getJSONObject(j).optString("id").equals(id)) {
                    return images.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** A favourite as findFavorites lists it for its type. */
    private static JSONObject describe(ApiServer server, String type, JSONObject item, JSONObject favorite) throws Exception {
        JSONObject out = new JSONObject().put("id", favorite.get("id")).put("create_time", favorite.get("create_time"));
        if ("1".equals(type)) {
            return out.put("face_id", item.get("id")).put("name", item.optString("name"))
                    .put("icon", item.optString("icon")).put("description", item.optString("description"))
                    .put("userName", favorite.get("userName"));
        }
        if ("2".equals(type)) {
            return out.put("img_id", item.get("id")).put("icon", item.optString("url")).put("img_type", item.optInt("img_type"));
        }
        // A post: its own fields, keyed article_id, with its author's names and icon.
        JSONObject post = new JSONObject(item.toString());
        JSONObject author = server.find("users", "userName", post.optString("userName"));
        post.put("article_id", item.get("id")).put("create_time", item.optString("create_time"));
        post.put("user_name", post.optString("userName"));
        if (author != null) {
            post.put("nick_name", author.optString("nickName")).put("icon", author.optString("icon"));
        }
        JSONArray imgs = post.optJSONArray("imgs");
        post.put("imgs", imgs == null ? new JSONArray() : imgs);
        post.put("img_num", post.getJSONArray("imgs").length());
        return post;
    }

    private static int index(JSONArray favorites, String user, String type, String id) throws Exception {
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            if (favorite.getString("userName").equals(user) && favorite.getString("type").equals(type)
                    && favorite.getString("faceId").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** A post's fav_num counts its favourites. */
    private static void countFavorite(JSONObject item, String type, int change) throws Exception {
        if ("3".equals(type) && item != null) {
            item.put("fav_num", item.optInt("fav_num") + change);
        }
    }
}
