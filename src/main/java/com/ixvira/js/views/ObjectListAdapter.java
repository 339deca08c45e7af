/*
 * A BaseAdapter over a raw List that tolerates a null list: counts are 0, isEmpty is true and
 * lookups return null until addAll creates it.
 */
package com.ixvira.js.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvira.mb.commons.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ObjectListAdapter extends BaseAdapter {
    protected List items;

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing; negative positions still
        // reach List.get.
        return null == items || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    /**
     * 移除所有数据
     */
    public void clear() {
        // clear does not call notifyDataSetChanged, so attached views update only on the next
        // notify.
        if (null != items) items.clear();
    }

    public void addAll(List list) {
        // A null list still triggers notifyDataSetChanged without creating items.
        if (null == list) notifyDataSetChanged();
        else {
            if (null == items) items = new ArrayList();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
