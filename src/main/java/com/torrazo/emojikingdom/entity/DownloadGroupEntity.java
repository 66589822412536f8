/*
 * Row of the ORMLite table tb_emoji_group_download for a downloaded emoji pack, keyed by a
 * generated local id and holding the pack's face_id, name, icon and description. It is
 * Serializable, so a row object can travel as a Bundle or Intent extra. The local id has no
 * accessor here, and ORMLite fills it in when a row is created.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 已下载表情包实体类
 */
@DatabaseTable(tableName = "tb_emoji_group_download")
public class DownloadGroupEntity implements Serializable {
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
}
