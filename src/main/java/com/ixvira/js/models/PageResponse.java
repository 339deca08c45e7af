/*
 * The fields are package-private with only getters, so only code in this package, or reflection,
 * can set them.
 */
package com.ixvira.js.models;

import java.util.List;

/**
 * One page of a paged list: its items, its 1-based number and the page count.
 */
public class PageResponse<T> {
    List<T> result;
    int totalPage;
    int page;

    public List<T> getResult() {
        return result;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPage() {
        return page;
    }
}
