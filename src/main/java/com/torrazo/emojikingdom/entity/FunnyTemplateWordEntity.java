/*
 * Marks one text slot in a funny template: a hint text, a color, the frames it spans or all
 * frames, and its box and rotation in template pixels and whole degrees. Apart from the hint and
 * the color it has the same fields as FunnyTemplateImgEntity. wordId can be set but not read back
 * here.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 搞笑模板中的文字位置实体类
 */
public class FunnyTemplateWordEntity {
    /**
     * 文字位ID
     */
    private String wordId;
    /**
     * 提示文字
     */
    private String hintWord;
    /**
     * 文字颜色（#rrggbb）
     */
    private String wordColor;
    /**
     * 起始帧（从1开始）
     */
    private int frameFrom;
    /**
     * 结束帧
     */
    private int frameTo;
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
    private boolean frameAll;

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getHintWord() {
        return hintWord;
    }

    public void setHintWord(String hintWord) {
        this.hintWord = hintWord;
    }

    public String getWordColor() {
        return wordColor;
    }

    /**
     * wordColor stays a string and nothing here checks the #rrggbb form, so a malformed value only
     * shows up when a reader parses it.
     */
    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public int getFrameFrom() {
        return frameFrom;
    }

    /**
     * frameFrom and frameTo are stored as given, with no check that 1 <= frameFrom <= frameTo.
     */
    public void setFrameFrom(int frameFrom) {
        this.frameFrom = frameFrom;
    }

    public int getFrameTo() {
        return frameTo;
    }

    public void setFrameTo(int frameTo) {
        this.frameTo = frameTo;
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

    public boolean isFrameAll() {
        return frameAll;
    }

    public void setFrameAll(boolean frameAll) {
        this.frameAll = frameAll;
    }
}
