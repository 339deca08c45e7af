/*
 * Picture data plus its own item id, the id of its owning list and its position.
 */
package com.ixvira.js.altas.models;

/**
 * 相册内容单条数据
 *
 */
public class AlbumItemModel extends PicData {
    public long id;
    public long listId;

    public int pos;
}
