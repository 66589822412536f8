/*
 * Describes one template that a QR code is drawn onto: the template id, type and image address,
 * plus the box the code goes into (size and position) and its rotation. isChoosed is a public
 * field with no accessor, so it is read and written directly. type can be set but not read back
 * here.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 二维码/换脸模板实体类
 */
public class QRCodeTemplateEntity {
    /**
     * 模板ID
     */
    private String id;
    /**
     * 模板类型
     */
    private int type;
    /**
     * 模板图片地址
     */
    private String imgUrl;
    /**
     * 二维码宽度
     */
    private int width;
    /**
     * 二维码高度
     */
    private int height;
    /**
     * 二维码横坐标
     */
    private int posX;
    /**
     * 二维码纵坐标
     */
    private int posY;
    /**
     * 二维码旋转角度
     */
    private double angle;
    /**
     * 是否选中
     */
    public boolean isChoosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    /**
     * angle is a double, so fractional rotation values survive, unlike the int angles of the funny
     * template slots.
     */
    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }
}
