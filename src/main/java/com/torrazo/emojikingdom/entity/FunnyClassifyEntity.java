/*
 * One category of funny templates, made of an id, an icon and a name plus the list of
 * FunnyTemplateEntity items in it. setTemplates keeps the list reference it is given and
 * getTemplates returns that same list, so edits by any holder are seen by all of them. classifyId
 * can be set but has no getter.
 */
package com.torrazo.emojikingdom.entity;

import java.util.List;

/**
 * 搞笑模板分类实体类
 */
public class FunnyClassifyEntity {
    /**
     * 分类ID
     */
    private String classifyId;
    /**
     * 图标
     */
    private String icon;
    /**
     * 分类名字
     */
    private String name;
    /**
     * 分类下的模板
     */
    private List<FunnyTemplateEntity> templates;

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getIcon() {
        return icon;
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

    public List<FunnyTemplateEntity> getTemplates() {
        return templates;
    }

    public void setTemplates(List<FunnyTemplateEntity> templates) {
        this.templates = templates;
    }
}
