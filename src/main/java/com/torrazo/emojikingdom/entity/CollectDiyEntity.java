/*
 * Holds a local image path fixed at construction and a delete flag. The flag starts false and is
 * changed only through setDelete.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 收藏的DIY表情（本地图片文件）
 */
public class CollectDiyEntity {
    /**
     * 图片路径
     */
    private String path;
    /**
     * 是否删除
     */
    private boolean delete;

    public CollectDiyEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
