/*
 * Stand-in server, the DIY making endpoints: caption templates (grouped in models, models in
 * categories) and their word suggestions, QR-code templates and the texts made into QR codes,
 * funny templates with their picture and word slots, face-change templates and stickers
 * (see ApiServer).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class DiyApi {
    static void register(ApiServer server) {
        server.on("getModelTypeId", form -> {
            JSONArray models = new JSONArray();
            JSONArray images = new JSONArray();
            JSONArray all = server.list("diyModels");
            for (int i = 0; i < all.length(); i++) {
                JSONObject model = all.getJSONObject(i);
                models.put(pick(model, "id", "name", "icon"));
                JSONArray modelImages = model.getJSONArray("images");
                for (int j = 0; j < modelImages.length(); j++) {
                    JSONObject image = pick(modelImages.getJSONObject(j), "id", "img_type", "url");
                    image.put("face_id", model.get("id"));
                    image.put("name", model.get("name"));
                    image.put("icon", model.get("icon"));
                    images.put(image);
                }
            }
            return ApiServer.ok(new JSONObject().put("model", models).put("model_img", ApiServer.page(images, form)));
        });
        server.on("getModelMore", form -> {
            JSONArray categories = new JSONArray();
            JSONArray all = server.list("diyCategories");
            for (int i = 0; i < all.length(); i++) {
                JSONObject category = all.getJSONObject(i);
                JSONArray models = new JSONArray();
                JSONArray ids = category.getJSONArray("models");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject model = server.find("diyModels", "id", ids.getString(j));
                    JSONObject out = pick(model, "id", "name", "icon", "description", "down_num");
                    out.put("img_num", model.getJSONArray("images").length());
                    models.put(out);
                }
                categories.put(pick(category, "id", "name", "icon").put("models", models));
            }
            return ApiServer.ok(categories);
        });
        server.on("getFaceModelDetail", form -> {
            JSONObject model = server.find("diyModels", "id", form.get("faceId"));
            if (model == null) {
                return ApiServer.reply(404, "模板分组不存在", null);
            }
            JSONArray images = new JSONArray();
            JSONArray all = model.getJSONArray("images");
            for (int i = 0; i < all.length(); i++) {
                images.put(pick(all.getJSONObject(i), "id", "img_type", "url"));
            }
            return ApiServer.ok(images);
        });
        server.on("getFaceModelWord", form -> {
            JSONObject image = template(server, form.get("face_img_id"));
            if (image == null) {
                return ApiServer.reply(404, "模板不存在", null);
            }
            JSONArray words = new JSONArray();
            JSONArray all = image.getJSONArray("words");
            for (int i = 0; i < all.length(); i++) {
                words.put(new JSONObject().put("word", all.getString(i)));
            }
            return ApiServer.ok(words);
        });
        server.on("getQrcodeModel", form -> ApiServer.ok(ApiServer.page(server.list("qrTemplates"), form)));
        server.on("addQrcode", form -> {
            String content = form.get("content");
            if (ShellApi.isEmpty(content)) {
                return ApiServer.reply(400, "请先输入要生成二维码的话", null);
            }
            JSONArray qrcodes = server.list("qrcodes");
            qrcodes.put(new JSONObject().put("id", String.valueOf(qrcodes.length() + 1))
                    .put("content", content).put("uid", form.containsKey("uid") ? form.get("uid") : ""));
            // The text the QR code carries: what a scan of the emoji reads.
            return ApiServer.ok(content);
        });
        server.on("findFunny", form -> {
            JSONArray classes = new JSONArray();
            JSONArray all = server.list("funnyClasses");
            for (int i = 0; i < all.length(); i++) {
                JSONObject funnyClass = all.getJSONObject(i);
                JSONArray funny = new JSONArray();
                JSONArray templates = funnyClass.getJSONArray("funny");
                for (int j = 0; j < templates.length(); j++) {
                    funny.put(pick(templates.getJSONObject(j), "id", "f_name", "icon", "img"));
                }
                classes.put(pick(funnyClass, "id", "name", "icon").put("funny", funny));
            }
            return ApiServer.ok(classes);
        });
        server.on("funnyInfo", form -> {
            JSONArray all = server.list("funnyClasses");
            for (int i = 0; i < all.length(); i++) {
                JSONArray templates = all.getJSONObject(i).getJSONArray("funny");
                for (int j = 0; j < templates.length(); j++) {
                    if (templates.getJSONObject(j).getString("id").equals(form.get("id"))) {
                        return ApiServer.ok(templates.getJSONObject(j).getJSONObject("slots"));
                    }
                }
            }
            return ApiServer.reply(404, "模板不存在", null);
        });
        server.on("getFaceChange", form -> ApiServer.ok(ApiServer.page(types(server.list("faceChangeTypes")), form)));
        server.on("getFaceChangeImg", form -> {
            JSONObject type = server.find("faceChangeTypes", "id", form.get("id"));
            if (type == null) {
                return ApiServer.reply(404, "分类不存在", null);
            }
            return ApiServer.ok(ApiServer.page(type.getJSONArray("templates"), form));
        });
        server.on("getFaceSticker", form -> ApiServer.ok(ApiServer.page(types(server.list("stickerTypes")), form)));
        server.on("getFaceStickerImg", form -> {
            JSONObject type = server.find("stickerTypes", "id", form.get("id"));
            if (type == null) {
                return ApiServer.reply(404, "分类不存在", null);
            }
            return ApiServer.ok(ApiServer.page(type.getJSONArray("stickers"), form));
        });
    }

    /** The caption template (an image of a model) with id, or null. */
    private static JSONObject template(ApiServer server, String id) throws Exception {
        JSONArray models = server.list("diyModels");
        for (int i = 0; i < models.length(); i++) {
            JSONArray images = models.getJSONObject(i).getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                if (images.getJSONObject(j).getString("id").equals(id)) {
                    return images.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** Types as the lists show them: id, name and icon. */
    private static JSONArray types(JSONArray all) throws Exception {
        JSONArray types = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            types.put(pick(all.getJSONObject(i), "id", "name", "icon"));
        }
        return types;
    }

    private static JSONObject pick(JSONObject item, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, item.get(key));
        }
        return out;
    }
}
