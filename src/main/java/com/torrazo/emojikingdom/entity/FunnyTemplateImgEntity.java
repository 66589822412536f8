/*
 * Marks one spot in a funny template where a picture is placed: its size and position in template
 * pixels, its rotation in whole degrees, and the frames it covers, given either as a from/to range
 * or as all frames through imgFrameAll. imgId can be set but not read back here.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 搞笑模板中的图片位置实体类
 */
public class FunnyTemplateImgEntity {
    /**
     * 图片位ID
     */
    private String imgId;
    /**
     * 起始帧（从1开始）
     */
    private int imgFrameFrom;
    /**
     * 结束帧
     */
    private int imgFrameTo;
    /**
     * 宽度（模板像素）
     */
    private int width;
    /**
     * 高度（模板像素）
     */
    private int height;
    /**
     * 横坐标
     */
    private int x;
    /**
     * 纵坐标
     */
    private int y;
    /**
     * 旋转角度（度）
     */
    private int angle;
    /**
     * 是否用于所有帧
     */
    private boolean imgFrameAll;

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public int getImgFrameFrom() {
        return imgFrameFrom;
    }

    /**
     * No setter checks ranges. A from-frame of 0, or one above imgFrameTo, is stored as given, and
     * how the range combines with imgFrameAll is up to the reader.
     */
    public void setImgFrameFrom(int imgFrameFrom) {
        this.imgFrameFrom = imgFrameFrom;
    }

    public int getImgFrameTo() {
        return imgFrameTo;
    }

    public void setImgFrameTo(int imgFrameTo) {
        this.imgFrameTo = imgFrameTo;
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

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public boolean isImgFrameAll() {
        return imgFrameAll;
    }

    public void setImgFrameAll(boolean imgFrameAll) {
        this.imgFrameAll = imgFrameAll;
    }
}
