/*
 * Holds the logged-in user's session fields; each is volatile, so a write from one thread is seen
 * by readers on others, though updates to several fields are not applied together.
 */
package com.ixvira.mb.commons;

public class UserSession {
    public volatile String token;
    public volatile String openId;
    public volatile String sid;
    public volatile String nickname;
    public volatile String avatarUrl;
    public volatile int userId;
    public volatile int status;
    /**
     * Stays -1 until setExpireTime stores a value.
     */
    public volatile long expireTime = -1;

    public String getNickname() {
        return nickname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Logged in needs both a positive userId and a non-null token, e.g. userId 0 with any token
     * gives false.
     */
    public boolean isLoggedIn() {
        return userId > 0 && token != null;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
