/*
 * Describes one funny template by id, name, list icon and template image address, with plain
 * getters and setters and no checks on any value.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 搞笑模板实体类
 */
public class FunnyTemplateEntity {
    /**
     * 模板ID
     */
    private String templateId;
    /**
     * 模板名字
     */
    private String templateName;
    /**
     * 模板图标
     */
    private String templateIcon;
    /**
     * 模板图片（.gif为动图模板）
     */
    private String templateImg;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    /**
     * The address is returned exactly as set. Nothing here inspects it, so telling an animated
     * template by its .gif ending is left to whoever reads it.
     */
    public String getTemplateImg() {
        return templateImg;
    }

    public void setTemplateImg(String templateImg) {
        this.templateImg = templateImg;
    }
}
