/*
 * Holds one message: the sender's user name, nickname, id and avatar, the text and a picture, the
 * send time, an int type, and three open fields naming an object id, an open mode and a parameter.
 * msgId, userName, userId, contentImg, openType and openValue can be set but not read back through
 * this class.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 消息实体类
 */
public class MsgEntity {
    /**
     * 消息ID
     */
    private String msgId;
    /**
     * 发送人用户名
     */
    private String userName;
    /**
     * 发送人昵称
     */
    private String nickName;
    /**
     * 发送人ID
     */
    private String userId;
    /**
     * 发送人头像
     */
    private String icon;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 消息图片
     */
    private String contentImg;
    /**
     * 发送时间（yyyy-MM-dd HH:mm:ss）
     */
    private String createTime;
    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 打开对象ID
     */
    private String openId;
    /**
     * 打开方式
     */
    private String openType;
    /**
     * 打开参数
     */
    private String openValue;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    /**
     * createTime is a plain string and its yyyy-MM-dd HH:mm:ss form is not checked here, so
     * comparing or parsing it is left to the reader.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * msgType accepts any int, and this class defines no set of valid codes.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setOpenValue(String openValue) {
        this.openValue = openValue;
    }
}
