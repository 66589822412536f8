/*
 * Post model used both for server data and as an ORMLite row in tb_article. Fields marked
 * @DatabaseField map to the named columns, and id is assigned by the database on insert. follow
 * and emojis carry no annotation, so they are never written to the table and come back as defaults
 * on rows read from it.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 帖子实体类；本地表只记录本机点过赞的帖子
 */
@DatabaseTable(tableName = "tb_article")
public class ArticleEntity {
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
     * 发帖人昵称
     */
    @DatabaseField(columnName = "nick_name")
    private String nickName;
    /**
     * 发帖人用户名
     */
    @DatabaseField(columnName = "user_name")
    private String userName;
    /**
     * 发帖时间
     */
    @DatabaseField(columnName = "create_time")
    private String createTime;
    /**
     * 发帖人头像
     */
    @DatabaseField(columnName = "icon")
    private String icon;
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
     * 点赞数
     */
    @DatabaseField(columnName = "praise_num")
    private long praiseNum;
    /**
     * 收藏数
     */
    @DatabaseField(columnName = "fav_num")
    private long favoriteNum;
    /**
     * 评论数
     */
    @DatabaseField(columnName = "reply_num")
    private long replyNum;
    /**
     * 图片数
     */
    @DatabaseField(columnName = "img_num")
    private long imgNum;
    /**
     * 审核状态
     */
    @DatabaseField(columnName = "approve")
    private int approve;
    /**
     * 是否已关注发帖人
     */
    private boolean follow;
    /**
     * 帖子图片
     */
    private List<ImageEntity> emojis;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * The counts are stored as long in their columns and are returned as set, with no check that
     * they are non-negative.
     */
    public long getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(long favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public long getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(long replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Stored in img_num. It is set separately from emojis, so the two are not kept in step here.
     */
    public void setImgNum(long imgNum) {
        this.imgNum = imgNum;
    }

    /**
     * The review state is kept as a plain int column and is not interpreted in this class.
     */
    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    /**
     * This is not a column, so rows loaded from tb_article always report false here.
     */
    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * This is not a column, so rows loaded from tb_article return null until set.
     */
    public List<ImageEntity> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<ImageEntity> emojis) {
        this.emojis = emojis;
    }
}
