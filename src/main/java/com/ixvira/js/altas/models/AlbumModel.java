/*
 * Album with display fields, counters and a list of pictures, reachable both as public fields and
 * through matching getters and setters. Two identifiers are kept apart: id is the local database
 * key that fromDb tests, and albumId is a separate value.
 */
package com.ixvira.js.altas.models;

import java.util.List;

/**
 * 相册实体类，如果数据在数据库中，id>0
 *
 */

public class AlbumModel {
    public long id;

    public String previewUrl;//图片网络地址

    public int photoCount;//图片数量
    public int pv;//点击量
    public int userId;//用户Id

    /**
     * Pictures of the album; photoCount is stored on its own and is not derived from the size of
     * this list anywhere here.
     */
    public List<PicData> elements;

    public long albumId;
    public String author;//作者名字
    public String avatar;//头像url
    public String coverImg;//封面图片url
    public String title;//标题
    public long createTime;
    public long lastUpdateTime;//最后更新时间
    public int listTemplate;

    //从数据库查询的相册
    public boolean fromDb() {
        // A new object keeps the default id of 0, so it counts as not from the database until a
        // positive id is set.
        return id > 0;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<PicData> getElements() {
        return elements;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getListTemplate() {
        return listTemplate;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getPv() {
        return pv;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setElements(List<PicData> elements) {
        this.elements = elements;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setListTemplate(int listTemplate) {
        this.listTemplate = listTemplate;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
