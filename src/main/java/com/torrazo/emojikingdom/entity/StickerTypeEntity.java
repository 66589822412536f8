/*
 * Holds one sticker category by id, icon and name, plus a choosed flag that marks the selected
 * category. icon can be set but has no getter here.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 贴纸分类实体类
 */
public class StickerTypeEntity {
    /**
     * 分类ID
     */
    private String typeId;
    /**
     * 图标
     */
    private String icon;
    /**
     * 分类名字
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean choosed;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
