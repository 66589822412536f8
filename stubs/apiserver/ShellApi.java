/*
 * Stand-in server, the app shell's endpoints: splash ad, user counts, push token, feedback,
 * interests and usage statistics (see ApiServer).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class ShellApi {
    static void register(ApiServer server) {
        server.on("screen", form -> ApiServer.ok(server.list("splash")));
        server.on("getInterest", form -> ApiServer.ok(server.list("interests")));
        server.on("getCountType", form -> ApiServer.ok(server.list("countTypes")));
        server.on("addCountDetail", form -> {
            if (isEmpty(form.get("record"))) {
                return ApiServer.reply(400, "没有统计记录", null);
            }
            JSONArray records = new JSONArray(form.get("record"));
            for (int i = 0; i < records.length(); i++) {
                server.list("countDetails").put(records.get(i));
            }
            return ApiServer.ok(null);
        });
        server.on("addSuggest", form -> {
            if (isEmpty(form.get("content"))) {
                return ApiServer.reply(400, "反馈内容不能为空", null);
            }
            server.list("suggests").put(new JSONObject(form));
            return ApiServer.ok(null);
        });
        server.on("updateToken", form -> {
            JSONObject user = server.find("users", "userName", form.get("userName"));
            if (user == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            user.put("token", form.get("token"));
            return ApiServer.ok(null);
        });
        server.on("getUserInfo", form -> {
            String name = form.get("user_be_follow");
            JSONObject user = server.find("users", "userName", name);
            if (user == null) {
                return ApiServer.reply(404, "用户不存在", null);
            }
            JSONObject info = new JSONObject();
            for (String key : new String[]{"userName", "nickName", "icon", "mark", "sex"}) {
                info.put(key, user.opt(key));
            }
            info.put("articles_num", count(server.list("articles"), "userName", name));
            info.put("follow_num", count(server.list("follows"), "user", name));
            info.put("be_follow_num", count(server.list("follows"), "target", name));
            info.put("is_follow", CommunityApi.follows(server, form.get("user"), name));
            return ApiServer.ok(new JSONArray().put(info));
        });
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Items whose field equals value. */
    static int count(JSONArray items, String field, String value) throws Exception {
        int n = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.optString(field).equals(value)) {
                n++;
            }
        }
        return n;
    }
}
