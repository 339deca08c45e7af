/*
 * Picture entry holding its URL, size, shape, sound URL, template and caption text; canUpload
 * tells local pictures that still need uploading apart from ones already addressed by a remote or
 * ifts URL.
 */
package com.ixvira.js.altas.models;

import java.io.Serializable;

/**
 * 图片对象
 *
 */

//TODO 搞不清楚图片地址的保存用什么形式，现在都是用String类型保存，会出问题，现在的做法是设置volatile防止并发改写
public class PicData implements Serializable {

    /**
     * volatile makes a URL written on one thread visible to readers on other threads; the other
     * fields have no such guarantee.
     */
    public volatile String picUrl;
    public int height;
    public String picShape;
    public String soundUrl; //声音
    public int template;

    public int width;
    public String words;

    public boolean canUpload() {
        if (picUrl == null || picUrl.startsWith("http://") || picUrl.startsWith("https://") || picUrl.startsWith("ifts:/")) {
            return false;
        }
        return true;
    }

    public int getHeight() {
        return height;
    }

    public String getPicShape() {
        return picShape;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public int getTemplate() {
        return template;
    }

    public int getWidth() {
        return width;
    }

    public String getWords() {
        return words;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPicShape(String picShape) {
        this.picShape = picShape;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
