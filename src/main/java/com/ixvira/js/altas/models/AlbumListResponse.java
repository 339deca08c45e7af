/*
 * Response body for one page of albums, carrying the owner's avatar, nick and user id, a tip text
 * and a start value next to the paged album list; the fields are package-private and reached only
 * through the getters and setters.
 */
package com.ixvira.js.altas.models;

import com.ixvira.js.models.PageResponse;

/**
 * 相册列表数据
 *
 */
public class AlbumListResponse {
    String avatar;
    String nick;

    /**
     * Albums of this page, wrapped in the shared PageResponse type.
     */
    PageResponse<AlbumModel> page;
    int start;
    String tip;
    int userId;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public PageResponse<AlbumModel> getPage() {
        return page;
    }

    public int getStart() {
        return start;
    }

    public String getTip() {
        return tip;
    }

    public int getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPage(PageResponse<AlbumModel> page) {
        this.page = page;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
