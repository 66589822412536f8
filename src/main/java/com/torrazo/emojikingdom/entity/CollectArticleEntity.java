/*
 * ORMLite row in tb_collect_article for a collected post, with a generated local id. Image URLs
 * are kept as one ";"-joined string. createTime starts at a preset marker value, so any row saved
 * without a server time keeps that marker. Only articleId has a getter, and the other fields are
 * write-only here.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 帖子收藏实体类
 */
@DatabaseTable(tableName = "tb_collect_article")
public class CollectArticleEntity {
    /**
     * 本地ID
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 帖子ID
     */
    @DatabaseField(columnName = "article_id")
    private String articleId;
    /**
     * 帖子内容
     */
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * 分享地址
     */
    @DatabaseField(columnName = "share_url")
    private String shareUrl;
    /**
     * 图片地址，以";"分隔
     */
    @DatabaseField(columnName = "img_urls")
    private String imgUrls;
    /**
     * 收藏时间；默认值表示尚未上传到服务器
     */
    @DatabaseField(columnName = "create_time")
    private String createTime = "3000-01-01 00:00:00";

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * The caller joins the URLs first. Two images become "a.jpg;b.jpg" in one column.
     */
    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Setting a real time replaces the preset marker the field starts with.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
