/*
 * Maps one interest topic from server JSON to the OrmLite table tb_my_interests_entity, with a
 * generated localId as primary key while the server's id goes into the id column.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import org.json.JSONObject;

@DatabaseTable(tableName = "tb_my_interests_entity")
public class MyInterestsEntity {

    @DatabaseField(generatedId = true)
    private int localId;

    @DatabaseField(columnName = "id")
    private String id;

    @DatabaseField(columnName = "name")
    private String name;


    /**
     * icon
     */
    @DatabaseField(columnName = "icon")
    private String icon;


    /**
     * Persisted selection flag; getObj never sets it, so entities built from JSON start unselected
     * until setChoice is called.
     */
    @DatabaseField(columnName = "isChoice")
    private boolean isChoice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    /**
     * Copies only icon, id and name; localId stays 0 until the ORM inserts the row.
     */
    public static MyInterestsEntity getObj(JSONObject json) {
        MyInterestsEntity entity = new MyInterestsEntity();
        entity.setIcon(JsonUtil.optString(json, "icon"));
        entity.setId(JsonUtil.optString(json, "id"));
        entity.setName(JsonUtil.optString(json, "name"));
        return entity;
    }

    @Override
    public String toString() {
        // The icon and the choice flag are left out of the log text.
        return "MyInterestsEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
