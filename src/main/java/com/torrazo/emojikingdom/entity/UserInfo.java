/*
 * Holds one user's profile: id, sign-up time, avatar, signature, phone number, nickname, sex as an
 * int, user name, whether the account signed in through a third party, and whether the current
 * user follows them. Every field has a getter and a setter with no checks, so values come back
 * exactly as stored.
 */
package com.torrazo.emojikingdom.entity;

/**
 * 用户实体类（登录用户保存在SharedPreferences中，关注/粉丝列表也使用）
 */
public class UserInfo {
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 注册时间
     */
    private String create_time;
    /**
     * 头像
     */
    private String icon;
    /**
     * 个性签名
     */
    private String mark;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 性别
     */
    private int sex;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 是否第三方登录
     */
    private boolean thirdLogin;
    /**
     * 是否已关注
     */
    private boolean follow;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * sex is a bare int, and this class defines no mapping of its values.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    /**
     * follow is a flag on one object, so setting it on one copy of a user does not change other
     * UserInfo objects for the same user.
     */
    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
