package com.ixvira.mb.commons.widget;

/**
 * An ItemInfo stores information for the pages held in memory.
 * ItemInfo 存储需要缓存在内存中的页面信息
 */
class ItemInfo {
    Object object;
    /**
     * ItemInfoComparator orders entries by this field.
     */
    int position;
    boolean scrolling;
    float heightFactor;
    float offset;
}
