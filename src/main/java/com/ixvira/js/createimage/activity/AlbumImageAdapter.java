/*
 * Shows the images of one folder as a grid in LocalAlbumDetailActivity, each cell holding a
 * thumbnail and a checkbox. The checkbox is checked when the file is in activity.selected, its tag
 * carries the bound LocalFile, and its changes go to the activity as listener. A tap on the
 * thumbnail opens the activity's pager at that position through ImageClickListener.
 */
package com.ixvira.js.createimage.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper.LocalFile;
import com.ixvira.js.helpers.ImageLoader;

import java.util.List;

public class AlbumImageAdapter extends BaseAdapter {
    private Context context;

    List<LocalFile> images;

    final LocalAlbumDetailActivity activity;

    public AlbumImageAdapter(LocalAlbumDetailActivity activity, Context context, List images) {
        this.activity = activity;
        this.context = context;
        this.images = images;
    }

    public LocalFile getImageAt(int position) {
        return images.get(position);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumImageHolder holder = new AlbumImageHolder(this);

        // A recycled cell keeps its holder and listener; only a missing view or tag triggers
        // inflation.
        if (convertView != null && convertView.getTag() != null) {
            holder = (AlbumImageHolder) convertView.getTag();
        } else {
            holder = new AlbumImageHolder(this);
            convertView = activity.getLayoutInflater().inflate(R.layout.image_item, null);
            holder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.img_album_cover);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_image);
            // The listener is attached once per inflated cell. The activity learns which file
            // changed from the checkbox tag, which is set on each bind.
            holder.checkBox.setOnCheckedChangeListener(activity);
            convertView.setTag(holder);
        }

        LocalFile localFile = images.get(position);
        final String localFilePath = localFile.getLocalFilePath(activity, localFile.getThumbnailUri());
        ImageLoader.loadImage(holder.coverView, localFilePath);

        // The tag is set before setChecked because setChecked notifies the listener when the state
        // flips. The listener must see this cell's file, not the one a recycled cell showed
        // before.
        holder.checkBox.setTag(localFile);
        holder.checkBox.setChecked(activity.selected.contains(localFile));
        // A new listener is made on each bind, so the tap reports this position and not a recycled
        // one.
        holder.coverView.setOnClickListener(new ImageClickListener(this, position));

        return convertView;
    }
}
