/*
 * Holds one sticker by id and image address, together with a lock flag. The flag is only stored
 * here, and deciding which stickers are locked is left to the code that sets it.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 贴纸实体类
 */
public class StickerEntity {
    /**
     * 贴纸ID
     */
    private String id;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 是否锁定（第一类以外的贴纸需解锁）
     */
    private boolean lock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
