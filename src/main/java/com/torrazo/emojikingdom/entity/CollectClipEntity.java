/*
 * Maps a single collected emoji image between the server's JSON and an OrmLite table: getObj
 * copies JSON fields into a new instance, which the ORM then stores and reloads through the
 * annotated fields. Only fields marked with DatabaseField are persisted, so the delete flag lives
 * only in memory and comes back false when a row is read back.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tb_emoji_single_entity")

public class CollectClipEntity implements Serializable {

    /**
     * Placeholder time kept until setCreate_time runs; getObj always replaces it with the JSON
     * value.
     */
    public static final String DEFAULT_CREATE_TIME = "3000-01-01 00:00:00";

    /**
     * 本地ID
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Holds the server's record id, read from the JSON key "id"; the local primary key is the
     * generated id above.
     */
    @DatabaseField(columnName = "serviceId")
    private String serviceId;


    @DatabaseField(columnName = "img_id")
    private String img_id;


    @DatabaseField(columnName = "create_time")
    private String create_time = DEFAULT_CREATE_TIME;


    @DatabaseField(columnName = "icon")
    private String icon;
    //是否删除
    private boolean isDelete = false;


    @DatabaseField(columnName = "img_type")
    private int img_type;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getImg_type() {
        return img_type;
    }

    public void setImg_type(int img_type) {
        this.img_type = img_type;
    }

    /**
     * Builds an unsaved entity from one JSON object; id stays 0 until the ORM inserts it, and
     * isDelete stays false.
     */
    public static CollectClipEntity getObj(JSONObject json) throws JSONException {
        CollectClipEntity entity = new CollectClipEntity();
        entity.setServiceId(JsonUtil.optString(json, "id"));
        entity.setCreate_time(JsonUtil.optString(json, "create_time"));
        entity.setIcon(JsonUtil.optString(json, "icon"));
        entity.setImg_id(JsonUtil.optString(json, "img_id"));
        entity.setImg_type(JsonUtil.optInt(json, "img_type"));
        return entity;
    }


    @Override
    public String toString() {
        // The log text leaves out serviceId and icon.
        return "EmojiSingleEntity [img_id=" + img_id + ", create_time=" + create_time + ", img_type=" + img_type + "]";
    }
}
