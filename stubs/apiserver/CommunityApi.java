/*
 * Stand-in server, the posts community and the accounts: login (also through QQ), registration,
 * password and profile changes; posts with their images, replies, praise, follows, messages and
 * reports (see ApiServer). A user is {id, userName, password (md5 hex, as the app sends it),
 * nickName, icon, mark, sex, mobile, create_time}; a post {id, userName, content, create_time,
 * share_url, praise_num, fav_num, reply_num, approve (1 under review, 2 passed, 3 refused), imgs};
 * a reply {id, articles_id, from_user_id, to_user_id, content, create_time} (user names); a follow
 * {user, target}; a message goes to its target user, or to everyone when it has none (official).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class CommunityApi {
    static void register(ApiServer server) {
        server.on("login", form -> {
            JSONObject user = server.find("users", "userName", form.get("userName"));
            if (user == null) {
                return ApiServer.reply(404, "该手机号还没有注册", null);
            }
            if (!user.optString("password").equals(form.get("password"))) {
                return ApiServer.reply(400, "密码错误", null);
            }
            return ApiServer.ok(new JSONArray().put(profile(user)));
        });
        server.on("thirdLogin", form -> {
            if (ShellApi.isEmpty(form.get("third_id"))) {
                return ApiServer.reply(400, "登录信息不完整", null);
            }
            String name = form.get("third_platform") + "_" + form.get("third_id");
            JSONObject user = server.find("users", "userName", name);
            if (user == null) {
                user = newUser(server, name, "").put("nickName", form.get("nick_name")).put("icon", form.get("icon"))
                        .put("sex", ApiServer.parse(form.get("sex"), 1));
            }
            return ApiServer.ok(new JSONArray().put(profile(user)));
        });
        server.on("findUserExist", form -> server.find("users", "userName", form.get("userName")) != null
                ? ApiServer.ok(null) : ApiServer.reply(404, "该手机号还没有注册", null));
        server.on("addUser", form -> {
            if (ShellApi.isEmpty(form.get("userName")) || ShellApi.isEmpty(form.get("password"))) {
                return ApiServer.reply(400, "手机号和密码不能为空", null);
            }
            if (server.find("users", "userName", form.get("userName")) != null) {
                return ApiServer.reply(400, "该手机号已注册过！", null);
            }
            newUser(server, form.get("userName"), form.get("password")).put("mobile", form.get("userName"));
            return ApiServer.ok(null);
        });
        server.on("updatePwd", form -> {
            JSONObject user = server.find("users", "userName", form.get("userName"));
            if (user == null || ShellApi.isEmpty(form.get("password"))) {
                return ApiServer.reply(user == null ? 404 : 400, user == null ? "用户不存在" : "密码不能为空", null);
            }
            user.put("password", form.get("password"));
            return ApiServer.ok(null);
        });
        server.on("updateUserInfo", form -> {
            JSONObject user = server.find("users", "userName", form.get("userName"));
            if (user == null || ShellApi.isEmpty(form.get("nick_name"))) {
                return ApiServer.reply(user == null ? 404 : 400, user == null ? "用户不存在" : "昵称不能为空", null);
            }
            user.put("nickName", form.get("nick_name")).put("mark", form.getOrDefault("mark", ""))
                    .put("sex", ApiServer.parse(form.get("sex"), user.optInt("sex")));
            return ApiServer.ok(null);
        });

        // Posts: the public lists hold passed posts only; an author sees all of their own.
        server.on("getArticles", form -> ApiServer.ok(ApiServer.page(posts(server, a -> a.optInt("approve") == 2,
                Comparator.comparing((JSONObject a) -> a.optInt("praise_num")).reversed().thenComparing(NEWEST)), form)));
        server.on("getArticlesNew", form -> ApiServer.ok(ApiServer.page(posts(server, a -> a.optInt("approve") == 2, NEWEST), form)));
        server.on("getArticlesFollow", form -> {
            if (server.find("users", "userName", form.get("userName")) == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            return ApiServer.ok(ApiServer.page(posts(server, a -> a.optInt("approve") == 2
                    && follows(server, form.get("userName"), a.optString("userName")), NEWEST), form));
        });
        server.on("getArticlesByUserName", form -> {
            String author = form.get("userName");
            return ApiServer.ok(ApiServer.page(posts(server, a -> a.optString("userName").equals(author)
                    && (a.optInt("approve") == 2 || a.optString("userName").equals(form.get("user"))), NEWEST), form));
        });
        server.on("getArticlesById", form -> {
            JSONObject article = server.find("articles", "id", form.get("articles_id"));
            if (article == null) {
                return ApiServer.reply(404, "帖子不存在或已删除", null);
            }
            return ApiServer.ok(post(server, article).put("is_follow", follows(server, form.get("userName"), article.optString("userName"))));
        });
        server.on("addArticles", form -> {
            if (server.find("users", "userName", form.get("userName")) == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            String id = ApiServer.nextId(server.list("articles"));
            JSONArray imgs = new JSONArray();
            for (int i = 0; form.containsKey("img" + i); i++) {
                String file = form.get("img" + i);
                imgs.put(new JSONObject().put("id", id + "_" + i).put("url", server.baseUrl() + "files/" + file)
                        .put("img_type", file.toLowerCase().endsWith(".gif") ? 2 : 1));
            }
            if (ShellApi.isEmpty(form.get("content")) && imgs.length() == 0) {
                return ApiServer.reply(400, "帖子内容不能为空", null);
            }
            server.list("articles").put(new JSONObject().put("id", id).put("userName", form.get("userName"))
                    .put("content", form.getOrDefault("content", "")).put("create_time", now())
                    .put("share_url", server.baseUrl() + "share/article/" + id).put("praise_num", 0).put("fav_num", 0)
                    .put("reply_num", 0).put("approve", 2).put("imgs", imgs));
            return ApiServer.ok(null);
        });
        server.on("delArticles", form -> {
            JSONArray articles = server.list("articles");
            for (int i = 0; i < articles.length(); i++) {
                if (articles.getJSONObject(i).optString("id").equals(form.get("id"))) {
                    if (!articles.getJSONObject(i).optString("userName").equals(form.get("user"))) {
                        return ApiServer.reply(403, "只能删除自己的帖子", null);
                    }
                    articles.remove(i);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.reply(404, "帖子不存在或已删除", null);
        });
        server.on("addPraiseNum", form -> {
            JSONObject article = server.find("articles", "id", form.get("articles_id"));
            if (article == null) {
                return ApiServer.reply(404, "帖子不存在或已删除", null);
            }
            article.put("praise_num", article.optInt("praise_num") + 1);
            return ApiServer.ok(null);
        });
        server.on("getArticlesReply", form -> {
            if (server.find("articles", "id", form.get("articles_id")) == null) {
                return ApiServer.reply(404, "帖子不存在或已删除", null);
            }
            JSONArray replies = server.list("replies");
            JSONArray out = new JSONArray();
            for (int i = replies.length() - 1; i >= 0; i--) {
                JSONObject reply = replies.getJSONObject(i);
                if (reply.optString("articles_id").equals(form.get("articles_id"))) {
                    out.put(new JSONObject(reply.toString()).put("from_nick_name", nick(server, reply.optString("from_user_id")))
                            .put("to_nick_name", nick(server, reply.optString("to_user_id")))
                            .put("icon", icon(server, reply.optString("from_user_id"))));
                }
            }
            return ApiServer.ok(ApiServer.page(out, form));
        });
        server.on("addArticlesReply", form -> {
            JSONObject article = server.find("articles", "id", form.get("articles_id"));
            String from = form.get("from_user_id");
            String to = form.getOrDefault("to_user_id", "");
            if (article == null || server.find("users", "userName", from) == null) {
                return ApiServer.reply(404, article == null ? "帖子不存在或已删除" : "用户不存在", null);
            }
            if (ShellApi.isEmpty(form.get("content"))) {
                return ApiServer.reply(400, "评论内容不能为空", null);
            }
            server.list("replies").put(new JSONObject().put("id", ApiServer.nextId(server.list("replies")))
                    .put("articles_id", article.get("id")).put("from_user_id", from).put("to_user_id", to)
                    .put("content", form.get("content")).put("create_time", now()));
            article.put("reply_num", article.optInt("reply_num") + 1);
            message(server, to.isEmpty() ? article.optString("userName") : to, from, to.isEmpty() ? 2 : 4,
                    (to.isEmpty() ? "评论了你的帖子：" : "回复了你：") + form.get("content"), article.optString("id"));
            return ApiServer.ok(null);
        });

        server.on("addFollow", form -> {
            String user = form.get("userName");
            String target = form.get("user_be_follow");
            if (server.find("users", "userName", user) == null || server.find("users", "userName", target) == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            if (user.equals(target) || follows(server, user, target)) {
                return ApiServer.reply(400, user.equals(target) ? "不能关注自己" : "已经关注过了", null);
            }
            server.list("follows").put(new JSONObject().put("user", user).put("target", target));
            message(server, target, user, 5, "关注了你", user);
            return ApiServer.ok(null);
        });
        server.on("delFollow", form -> {
            JSONArray follows = server.list("follows");
            for (int i = 0; i < follows.length(); i++) {
                JSONObject follow = follows.getJSONObject(i);
                if (follow.optString("user").equals(form.get("userName")) && follow.optString("target").equals(form.get("user_be_follow"))) {
                    follows.remove(i);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.reply(400, "还没有关注TA", null);
        });
        server.on("findFollow", form -> ApiServer.ok(ApiServer.page(people(server, "user", form.get("userName"), "target", form.get("user")), form)));
        server.on("findBeFollow", form -> ApiServer.ok(ApiServer.page(people(server, "target", form.get("userName"), "user", form.get("user")), form)));

        server.on("getMsg", form -> {
            JSONArray messages = server.list("messages");
            JSONArray out = new JSONArray();
            for (int i = messages.length() - 1; i >= 0; i--) {
                JSONObject message = messages.getJSONObject(i);
                if (!message.has("target") || message.optString("target").equals(form.get("userName"))) {
                    JSONObject item = new JSONObject(message.toString());
                    JSONObject actor = server.find("users", "userName", message.optString("user_name"));
                    if (actor != null) {
                        item.put("nick_name", actor.optString("nickName")).put("icon", actor.optString("icon")).put("user_id", actor.get("id"));
                    }
                    out.put(item);
                }
            }
            return ApiServer.ok(ApiServer.page(out, form));
        });
        server.on("findIllegalType", form -> ApiServer.ok(server.list("illegalTypes")));
        server.on("addIllegal", form -> {
            if (server.find("illegalTypes", "id", form.get("type_id")) == null || server.find("articles", "id", form.get("articles_id")) == null) {
                return ApiServer.reply(404, "举报的内容不存在", null);
            }
            server.list("illegals").put(new JSONObject().put("type_id", form.get("type_id"))
                    .put("articles_id", form.get("articles_id")).put("user", form.get("user")).put("create_time", now()));
            return ApiServer.ok(null);
        });
    }

    private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject a) -> a.optString("create_time")).reversed();

    /** The posts that pass filter, in order (the later made first among equals), as the lists show them. */
    private static JSONArray posts(ApiServer server, Predicate<JSONObject> filter, Comparator<JSONObject> order) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray articles = server.list("articles");
        for (int i = articles.length() - 1; i >= 0; i--) {
            if (filter.test(articles.getJSONObject(i))) {
                list.add(articles.getJSONObject(i));
            }
        }
        list.sort(order);
        JSONArray out = new JSONArray();
        for (JSONObject article : list) {
            out.put(post(server, article));
        }
        return out;
    }

    /** A post as the app reads it: its own fields with its author's names and icon. */
    private static JSONObject post(ApiServer server, JSONObject article) throws JSONException {
        String author = article.optString("userName");
        JSONArray imgs = article.optJSONArray("imgs") == null ? new JSONArray() : article.optJSONArray("imgs");
        return new JSONObject(article.toString()).put("user_name", author).put("nick_name", nick(server, author))
                .put("icon", icon(server, author)).put("imgs", imgs).put("img_num", imgs.length());
    }

    /** The users on the other side of the follows whose side field is name; is_follow as the viewer sees them. */
    private static JSONArray people(ApiServer server, String side, String name, String other, String viewer) throws JSONException {
        JSONArray follows = server.list("follows");
        JSONArray out = new JSONArray();
        for (int i = follows.length() - 1; i >= 0; i--) {
            JSONObject user = server.find("users", "userName", follows.getJSONObject(i).optString(other));
            if (follows.getJSONObject(i).optString(side).equals(name) && user != null) {
                out.put(new JSONObject().put("userName", user.get("userName")).put("nickName", user.optString("nickName"))
                        .put("icon", user.optString("icon")).put("is_follow", follows(server, viewer, user.optString("userName"))));
            }
        }
        return out;
    }

    static boolean follows(ApiServer server, String user, String target) {
        JSONArray follows = server.data.optJSONArray("follows");
        for (int i = 0; i < follows.length(); i++) {
            if (follows.optJSONObject(i).optString("user").equals(user) && follows.optJSONObject(i).optString("target").equals(target)) {
                return true;
            }
        }
        return false;
    }

    private static void message(ApiServer server, String target, String from, int type, String content, String openId) throws JSONException {
        if (!target.equals(from)) {
            server.list("messages").put(new JSONObject().put("id", ApiServer.nextId(server.list("messages"))).put("target", target)
                    .put("user_name", from).put("msg_type", type).put("content", content).put("open_id", openId).put("create_time", now()));
        }
    }

    private static JSONObject newUser(ApiServer server, String name, String password) throws JSONException {
        JSONObject user = new JSONObject().put("id", ApiServer.nextId(server.list("users"))).put("userName", name).put("password", password)
                .put("nickName", "").put("icon", "").put("mark", "").put("sex", 1).put("mobile", "").put("create_time", now());
        server.list("users").put(user);
        return user;
    }

    /** The user as login answers: all but the password. */
    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject(user.toString());
        profile.remove("password");
        return profile;
    }

    private static String nick(ApiServer server, String name) throws JSONException {
        JSONObject user = server.find("users", "userName", name);
        return user == null ? "" : user.optString("nickName");
    }

    private static String icon(ApiServer server, String name) throws JSONException {
        JSONObject user = server.find("users", "userName", name);
        return user == null ? "" : user.optString("icon");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
