/*
 * Mutable holder for one carousel ad, with plain getters and setters. No field is checked or
 * converted, so type, content and isShare are read exactly as set.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 首页轮播广告实体类
 */
public class ADEntity {
    /**
     * 广告ID
     */
    private String id;
    /**
     * 类型：0表情包，1网页，2专题
     */
    private int type;
    /**
     * 内容（表情包ID、网址或专题ID）
     */
    private String content;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 网页是否显示分享（1显示）
     */
    private int isShare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }
}
