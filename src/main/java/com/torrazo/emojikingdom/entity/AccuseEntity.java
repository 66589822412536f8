/*
 * Mutable holder for one report category's id and display name, with plain getters and setters.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 举报类型实体类
 */
public class AccuseEntity {
    /**
     * 举报类型ID
     */
    private String typeId;
    /**
     * 举报类型名字
     */
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
