/*
 * ORMLite row of tb_statistics for one pending statistics record: a type string, the id of the
 * counted object, and the time it happened as text. It sits under a generated local id that has no
 * accessor here.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上传的统计记录实体类
 */
@DatabaseTable(tableName = "tb_statistics")
public class StatisticsEntity {
    /**
     * 本地ID
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 统计类型
     */
    @DatabaseField(columnName = "type")
    private String type;
    /**
     * 统计对象ID
     */
    @DatabaseField(columnName = "count_id")
    private String countId;
    /**
     * 发生时间（yyyy-MM-dd HH:mm:ss）
     */
    @DatabaseField(columnName = "time")
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountId() {
        return countId;
    }

    public void setCountId(String countId) {
        this.countId = countId;
    }

    /**
     * time is a plain string, and its yyyy-MM-dd HH:mm:ss form is not checked.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
