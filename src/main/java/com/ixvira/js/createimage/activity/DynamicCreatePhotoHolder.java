/*
 * Binds one DynamicMeta to a thumbnail row and handles taps on it. bind picks a border background
 * and an image, either a placeholder or the picture's thumbnail, depending on whether the entry
 * has a local file. A tap on an empty entry starts LocalAlbumActivity with code 2. A tap on a
 * filled entry selects it, moves the activity's view pager to that index and focuses the matching
 * fragment. That index comes from setPosition, so the owner must call it when it binds the row.
 */
package com.ixvira.js.createimage.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;

class DynamicCreatePhotoHolder extends RecyclerHolder implements View.OnClickListener {
    final DynamicCreateActivity activity;
    SimpleDraweeView thumbnail;
    /**
     * Index set through setPosition. onClick uses it for selectPic, the pager and the fragment
     * list, while the entry it checks comes from getAdapterPosition.
     */
    int position;
    ImageView border;
    DynamicMeta meta;

    public DynamicCreatePhotoHolder(DynamicCreateActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }

    public void bind(DynamicMeta meta) {
        if (meta.getLocalFile() != null) {
            border.setBackgroundResource(2131427356);
        } else {
            border.setBackgroundResource(2131427428);
        }
        // Runs after the file check, so a chosen entry's border replaces whichever of the two
        // backgrounds was set above.
        if (meta.isChoose()) {
            border.setBackgroundResource(R.drawable.boder_thumb);
        }
        this.meta = meta;
        if (this.meta.getLocalFile() == null) {
            // no picture yet: show the "add" placeholder from the app's resources
            Uri uri = Uri.parse("res://" + activity.application.getPackageName() + "/" + R.mipmap.icon24);
            thumbnail.setImageURI(uri);
        } else {
            String filePath = meta.getLocalFile().getLocalFilePath(activity, meta.getLocalFile().getThumbnailUri());
            ImageLoader.loadImage(thumbnail, filePath);
        }
    }

    @Override
    public void bindData(Object data) {
        bind((DynamicMeta) data);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DynamicMeta meta = activity.adapter.getItem(getAdapterPosition());
        if (meta.getLocalFile() == null) {
            activity.startActivity(LocalAlbumActivity.class, 2);
        } else {
            // Tapping the page already shown does nothing. Fragments are indexed like the
            // thumbnails.
            if (activity.currentIndex != position) {
                activity.selectPic(position);
                activity.viewPager.setCurrentItem(position);
                activity.fragments.get(position).focusWords();
            }
        }
    }

    @Override
    public void initViews() {
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail);
        // bind and onClick use border and thumbnail, so they depend on these lookups having run
        // first.
        border = (ImageView) findView(R.id.border);
        itemView.setOnClickListener(this);
    }
}
