/*
 * Holds one splash-screen ad: its id, image address, jump type, start and end time, a content
 * value whose meaning depends on the type (pack id, subject id or web address), and a share flag.
 * The seven string constants are the storage keys, one for each field.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 启动页广告实体类，由AppPrefs按下列键保存
 */
public class SplashEntity {
    /**
     * Renaming any key means that values already stored under the old name are no longer found.
     */
    public static final String ID = "splash_id";
    public static final String IMG_URL = "splash_img_url";
    public static final String TYPE = "splash_type";
    public static final String START_TIME = "splash_start_time";
    public static final String END_TIME = "splash_end_time";
    public static final String CONTENT = "splash_content";
    public static final String IS_SHARE = "splash_is_share";

    /**
     * 广告ID
     */
    private String id;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 跳转类型（face_detail、face_zt、html、not_for等）
     */
    private String type;
    /**
     * 开始时间（yyyy-MM-dd HH:mm:ss）
     */
    private String startTime;
    /**
     * 结束时间（yyyy-MM-dd HH:mm:ss）
     */
    private String endTime;
    /**
     * 内容（表情包ID、专题ID或网址）
     */
    private String content;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * isShare is an int, not a boolean. Per the field note, 1 means sharing is shown, and any
     * other value is stored unchanged.
     */
    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }
}
