/*
 * Plain mutable holder for one comment on a post: the writer's id, nickname and avatar, the id and
 * nickname of the user being replied to, the text and the time. Only the default constructor
 * exists, and each setter stores its argument as given, so every field stays null until a caller
 * sets it.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 帖子评论实体类
 */
public class CommentEntity {
    /**
     * 评论人ID
     */
    private String fromUserId;
    /**
     * 评论人昵称
     */
    private String fromNickName;
    /**
     * 被回复人ID
     */
    private String toUserId;
    /**
     * 被回复人昵称
     */
    private String toNickName;
    /**
     * 评论人头像
     */
    private String icon;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 评论时间
     */
    private String createTime;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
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

    /**
     * createTime is kept as text and nothing here parses it or checks its format, so any string a
     * caller sets comes back unchanged.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
