/*
 * Maps a collected emoji pack between server JSON and the OrmLite table tb_emoji_group_collect.
 * getEmojiEntityObj fills a fresh instance from one JSON object, after which the ORM persists the
 * annotated fields; the delete flag has no column, so it exists only in memory and comes back
 * false after a reload. Two identifiers are kept apart: face_id names the pack, while serviceId
 * holds the server record id.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 表情包收藏实体类
 */
@DatabaseTable(tableName = "tb_emoji_group_collect")
public class CollectGroupEntity implements Serializable {
    /**
     * Placeholder creation time that survives only on instances built directly; getEmojiEntityObj
     * replaces it with the JSON value.
     */
    public static final String DEFAULT_CREATE_TIME = "3000-01-01 00:00:00";
    /**
     * 本地ID
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 表情pkg id
     */
    @DatabaseField(columnName = "face_id")
    private String face_id;
    /**
     * 表情名字
     */
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * 创建时间
     */
    @DatabaseField(columnName = "create_time")
    private String create_time = DEFAULT_CREATE_TIME;
    /**
     * 图标
     */
    @DatabaseField(columnName = "icon")
    private String icon;
    /**
     * 描述
     */
    @DatabaseField(columnName = "description")
    private String description;

    /**
     * 是否删除
     */
    private boolean delete;

    /**
     * 业务ID
     */
    @DatabaseField(columnName = "serviceId")
    private String serviceId;

    /**
     * 用户名
     */
    @DatabaseField(columnName = "userName")
    private String userName;
		
		public String getUserName() {
			return userName;
		}
		
		public void setUserName(String userName) {
			this.userName = userName;
		}

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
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

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Unlike the clip entities' getObj, this factory declares no JSONException; the generated
     * local id stays 0 until the ORM inserts the row.
     */
    public static CollectGroupEntity getEmojiEntityObj(JSONObject json) {
        CollectGroupEntity entity = new CollectGroupEntity();
        entity.setFace_id(JsonUtil.optString(json, "face_id"));
        // The JSON key "id" is the server record id, so it lands in serviceId rather than in the
        // local generated id.
        entity.setServiceId(JsonUtil.optString(json, "id"));
        entity.setName(JsonUtil.optString(json, "name"));
        entity.setIcon(JsonUtil.optString(json, "icon"));
        entity.setDescription(JsonUtil.optString(json, "description"));
        entity.setCreate_time(JsonUtil.optString(json, "create_time"));
				// Reads the camel-case JSON key "userName", unlike the snake-case keys above.
				entity.setUserName(JsonUtil.optString(json, "userName"));
        return entity;
    }

    @Override
    public String toString() {
        // The log text covers only face_id, name and create_time.
        return "EJGroupCollectEntity [face_id=" + face_id + ", name=" + name + ", create_time=" + create_time + "]";
    }
}
