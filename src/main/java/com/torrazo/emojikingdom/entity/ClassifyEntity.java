/*
 * Mutable holder for one category: its id, its display name and the emoji packs under it.
 */
package com.torrazo.emojikingdom.entity;

import java.util.List;

/**
 * 表情分类实体类
 */
public class ClassifyEntity {
    /**
     * 分类ID
     */
    private String classifyId;
    /**
     * 分类名字
     */
    private String name;
    /**
     * 分类下的表情包
     */
    private List<EmojiGroupEntity> emojis;

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, and it is null until set.
     */
    public List<EmojiGroupEntity> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<EmojiGroupEntity> emojis) {
        this.emojis = emojis;
    }
}
