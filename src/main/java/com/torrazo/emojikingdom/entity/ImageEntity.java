/*
 * Holds one image shown in the app: its address, a type code, a favorite flag and the pack it
 * belongs to. Besides the types the server sends, three negative constants mark fixed local DIY
 * entries, which are built with the one-argument constructor.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 单张表情图片实体类（表情包详情、帖子配图、DIY模板）
 */
public class ImageEntity {
    /**
     * DIY白底文字（本地固定项，不是服务端img_type）
     */
    public static final int TYPE_DIY_TEXT_WHITE = -1;
    /**
     * DIY黑底文字（本地固定项，不是服务端img_type）
     */
    public static final int TYPE_DIY_TEXT_BLACK = -2;
    /**
     * DIY二维码表情（本地固定项，不是服务端img_type）
     */
    public static final int TYPE_DIY_QR_CODE = -3;

    /**
     * 图片ID
     */
    private String id;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 图片类型
     */
    private int type;
    /**
     * 是否已收藏
     */
    private boolean fav;
    /**
     * 所属表情包ID
     */
    private String groupId;
    /**
     * 所属表情包名字
     */
    private String groupName;
    /**
     * 所属表情包图标
     */
    private String groupIcon;

    /**
     * The no-argument form leaves type at 0, which matches none of the three DIY constants.
     */
    public ImageEntity() {
    }

    /**
     * For a fixed DIY entry, new ImageEntity(TYPE_DIY_QR_CODE) gives type -3, with id, address and
     * pack fields still null and fav false.
     */
    public ImageEntity(int type) {
        this.type = type;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
}
