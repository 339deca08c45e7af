/*
 * Holds one picture slot: its local file and path, whether it is chosen, its words, its position
 * and optional voice data. It is Serializable, so localFile and voiceData must be of serializable
 * types for serialization to succeed.
 */
package com.ixvira.js.createimage.model;

import com.ixvira.js.createimage.LocalImageHelper.LocalFile;

import java.io.Serializable;

public class DynamicMeta implements Serializable {

    LocalFile localFile;
    /**
     * Volatile fields show other threads the latest write. localFile and isChoose are not
     * volatile.
     */
    public volatile String localPath;
    boolean isChoose;
    public volatile String words;
    public volatile int pos;
    public volatile VoiceData voiceData;

    public LocalFile getLocalFile() {
        return localFile;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getPos() {
        return pos;
    }

    public String getWords() {
        return words;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setLocalFile(LocalFile localFile) {
        this.localFile = localFile;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
