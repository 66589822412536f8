/*
 * Stand-in server, the browsing endpoints: the emoji home (banners, new, recommended, original and
 * "your like" groups), categories, ranking, subjects, group detail and download counts, authors, hot
 * words and search (see ApiServer). Groups, categories, authors, subjects, banners and hot words come
 * from seed/browse.json; a group's detail marks the images the asking user has among "favorites".
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class BrowseApi {
    static void register(ApiServer server) throws JSONException {
        // "Change" (换一换) moves on through the matching items: the next call starts after the last.
        int[] likeCursor = {0};
        int[] wordCursor = {0};
        server.on("carousel", form -> ApiServer.ok(server.list("banners")));
        server.on("face/new", form -> ApiServer.ok(ApiServer.page(items(server.list("groups"), "id"), form)));
        server.on("getFacexbTop", form -> ApiServer.ok(items(select(server, "recommend", null), "id")));
        server.on("face/original", form -> ApiServer.ok(ApiServer.page(items(select(server, "author_id", null), "id"), form)));
        server.on("face/rank", form -> ApiServer.ok(ApiServer.page(items(byDownloads(server), "id"), form)));
        server.on("getFaceBoard", form -> ApiServer.ok(items(select(server, "board", null), "face_id")));
        server.on("getInterestFace", form -> {
            String ids = form.get("id");
            JSONArray liked = ids == null ? server.list("groups") : select(server, "interest", Arrays.asList(ids.split(",")));
            return ApiServer.ok(items(next(liked, ApiServer.parse(form.get("pagesize"), 7), likeCursor), "id"));
        });
        server.on("category/list", form -> {
            JSONArray out = new JSONArray();
            JSONArray categories = ApiServer.page(server.list("categories"), form);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                JSONArray faces = items(select(server, "cate", List.of(category.getString("id"))), "id");
                out.put(new JSONObject().put("id", category.get("id")).put("name", category.get("name"))
                        .put("face", ApiServer.page(faces, Map.of("pagesize", form.getOrDefault("faceSize", "3")))));
            }
            return ApiServer.ok(out);
        });
        JSONArray categories = server.list("categories");
        for (int i = 0; i < categories.length(); i++) {
            List<String> id = List.of(categories.getJSONObject(i).getString("id"));
            server.on("getFaceByCate/" + id.get(0),
                    form -> ApiServer.ok(ApiServer.page(items(select(server, "cate", id), "id"), form)));
        }
        server.on("getBannerZt", form -> {
            JSONObject subject = server.find("subjects", "id", form.get("id"));
            if (subject == null) {
                return ApiServer.reply(404, "专题不存在", null);
            }
            JSONArray faces = new JSONArray();
            for (int i = 0; i < subject.getJSONArray("faces").length(); i++) {
                faces.put(server.find("groups", "id", subject.getJSONArray("faces").getString(i)));
            }
            return ApiServer.ok(new JSONObject().put("zt_name", subject.get("name"))
                    .put("face_data", ApiServer.page(items(faces, "face_id"), form)));
        });
        JSONArray groups = server.list("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            server.on("getFaceDetail/" + group.getString("id"), form -> detail(server, group, form.get("user")));
            JSONArray images = group.getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                server.on("getFaceDetailByImgId/" + images.getJSONObject(j).getString("id"),
                        form -> detail(server, group, form.get("user")));
            }
        }
        // A download of a group, of one of its images, or of a DIY template group ("diyModels").
        server.on("addDownNum", form -> {
            JSONObject face = server.find("groups", "id", form.get("face_id"));
            if (face == null && server.data.has("diyModels")) {
                face = server.find("diyModels", "id", form.get("face_id"));
            }
            if (face == null) {
                return ApiServer.reply(404, "表情包不存在", null);
            }
            face.put("down_num", face.optInt("down_num") + 1);
            return ApiServer.ok(null);
        });
        server.on("getAuthor", form -> {
            JSONObject author = server.find("authors", "id", form.get("id"));
            if (author == null) {
                return ApiServer.reply(404, "作者不存在", null);
            }
            return ApiServer.ok(new JSONObject().put("author_name", author.get("name"))
                    .put("author_description", author.get("description")).put("banner_img", author.get("banner_img"))
                    .put("faceList", items(select(server, "author_id", List.of(author.getString("id"))), "id")));
        });
        server.on("getHotWord", form -> {
            JSONArray words = new JSONArray();
            JSONArray hot = next(server.list("hotWords"), ApiServer.parse(form.get("wordSize"), 9), wordCursor);
            for (int i = 0; i < hot.length(); i++) {
                words.put(new JSONObject().put("word", hot.get(i)));
            }
            return ApiServer.ok(words);
        });
        // Groups whose name or description holds the word, the word marked in HTML; when none does,
        // data.status 1 and the most downloaded groups as related ones.
        server.on("getFaceByWord", form -> {
            String word = form.getOrDefault("word", "").trim().toLowerCase();
            if (word.isEmpty()) {
                return ApiServer.reply(400, "请输入关键字", null);
            }
            JSONArray found = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                if ((group.getString("name") + "\n" + group.getString("description")).toLowerCase().contains(word)) {
                    found.put(new JSONObject(group.toString()).put("name", mark(group.getString("name"), word))
                            .put("description", mark(group.getString("description"), word)));
                }
            }
            if (found.length() == 0) {
                return ApiServer.ok(new JSONObject().put("status", 1)
                        .put("faceList", ApiServer.page(items(byDownloads(server), "id"), Map.of("pagesize", form.getOrDefault("pagesize", "12")))));
            }
            return ApiServer.ok(new JSONObject().put("status", 0).put("faceList", ApiServer.page(items(found, "id"), form)));
        });
    }

    /** The groups that have field (any value), or whose field is one of values. */
    private static JSONArray select(ApiServer server, String field, List<String> values) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray groups = server.list("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (group.has(field) && (values == null || values.contains(group.getString(field)))) {
                out.put(group);
            }
        }
        return out;
    }

    /** All groups, the most downloaded first. */
    private static JSONArray byDownloads(ApiServer server) throws JSONException {
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < server.list("groups").length(); i++) {
            sorted.add(server.list("groups").getJSONObject(i));
        }
        sorted.sort((a, b) -> b.optInt("down_num") - a.optInt("down_num"));
        return new JSONArray(sorted);
    }

    /** Groups as the lists read them: {id (under idKey), name, icon, description, down_num, img_num}. */
    private static JSONArray items(JSONArray groups, String idKey) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            out.put(new JSONObject().put(idKey, group.get("id")).put("name", group.get("name"))
                    .put("icon", group.get("icon")).put("description", group.get("description"))
                    .put("down_num", group.optInt("down_num")).put("img_num", group.getJSONArray("images").length()));
        }
        return out;
    }

    /** The next size items of all (fewer when all is shorter), going round; cursor keeps the place. */
    private static JSONArray next(JSONArray all, int size, int[] cursor) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < Math.min(size, all.length()); i++) {
            out.put(all.get((cursor[0] + i) % all.length()));
        }
        cursor[0] += out.length();
        return out;
    }

    private static JSONObject detail(ApiServer server, JSONObject group, String user) throws JSONException {
        JSONObject author = group.has("author_id") ? server.find("authors", "id", group.getString("author_id")) : null;
        JSONArray images = new JSONArray();
        for (int i = 0; i < group.getJSONArray("images").length(); i++) {
            JSONObject image = group.getJSONArray("images").getJSONObject(i);
            images.put(new JSONObject().put("id", image.get("id")).put("url", image.get("url"))
                    .put("img_type", image.optInt("img_type")).put("is_fav", isFavorite(server, user, image.getString("id"))));
        }
        String id = group.getString("id");
        return ApiServer.ok(new JSONObject().put("id", id).put("name", group.get("name"))
                .put("description", group.get("description")).put("icon", group.get("icon"))
                .put("share_url", server.baseUrl() + "share/" + id).put("zip_url", server.baseUrl() + "zip/" + id + ".zip")
                .put("is_author", author == null ? 0 : 1).put("banner_img", group.optString("banner_img"))
                .put("author_id", author == null ? "" : author.get("id")).put("author_name", author == null ? "" : author.get("name"))
                .put("img_url", images));
    }

    /** Whether user has the image among the favourites (type 2). */
    private static boolean isFavorite(ApiServer server, String user, String imageId) throws JSONException {
        JSONArray favorites = server.data.optJSONArray("favorites");
        for (int i = 0; favorites != null && i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            if (favorite.optString("userName").equals(user) && favorite.optString("type").equals("2")
                    && favorite.optString("faceId").equals(imageId)) {
                return true;
            }
        }
        return false;
    }

    private static String mark(String text, String word) {
        return escape(text).replace(escape(word), "<font color=\"#ff6600\">" + escape(word) + "</font>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
