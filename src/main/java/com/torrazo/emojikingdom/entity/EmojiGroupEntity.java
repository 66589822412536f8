/*
 * Describes one emoji pack as the server sends it: id, name, icon, description, download and image
 * counts, and the zip address. The static getEmojiEntityObj builds a new entity from one JSON
 * object, reading each key through JsonUtil helpers. The class is Serializable, so the result can
 * be passed as an Intent extra.
 */
package com.torrazo.emojikingdom.entity;

import com.torrazo.emojikingdom.util.JsonUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 表情包实体类
 */
public class EmojiGroupEntity implements Serializable {
    /**
     * 表情包ID
     */
    private String emojiId;
    /**
     * 表情包名字
     */
    private String name;
    /**
     * 图标
     */
    private String icon;
    /**
     * 描述
     */
    private String description;
    /**
     * 下载次数
     */
    private int downloadNum;
    /**
     * 图片数量
     */
    private int imageNum;
    /**
     * 表情包压缩包地址
     */
    private String downloadUrl;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Maps a server pack onto an entity; lists send "id", the board and subject lists "face_id".
     */
    public static EmojiGroupEntity getEmojiEntityObj(JSONObject json) {
        EmojiGroupEntity entity = new EmojiGroupEntity();
        // isEmpty is called on the result without a null check, so this step depends on
        // JsonUtil.optString returning a non-null value for a missing key. A non-empty "id" always
        // wins: {"id":"5","face_id":"9"} gives "5", while {"face_id":"9"} gives "9".
        String id = JsonUtil.optString(json, "id");
        entity.setEmojiId(id.isEmpty() ? JsonUtil.optString(json, "face_id") : id);
        entity.setName(JsonUtil.optString(json, "name"));
        entity.setIcon(JsonUtil.optString(json, "icon"));
        entity.setDescription(JsonUtil.optString(json, "description"));
        // The JSON keys differ from the field names: down_num, img_num and zip_url feed
        // downloadNum, imageNum and downloadUrl.
        entity.setDownloadNum(JsonUtil.optInt(json, "down_num"));
        entity.setImageNum(JsonUtil.optInt(json, "img_num"));
        entity.setDownloadUrl(JsonUtil.optString(json, "zip_url"));
        return entity;
    }
}
