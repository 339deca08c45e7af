/*
 * Shows one entry of the photo ordering list as a draggable row. An entry without a local file is
 * drawn as an empty slot, and its delete button is hidden. A filled entry shows its thumbnail and
 * a delete button. That button opens a confirm dialog whose two buttons are
 * DynamicOrderCancelListener and DynamicOrderDeleteListener, each holding this holder. Tapping an
 * empty slot starts LocalAlbumActivity.
 */
package com.ixvira.js.createimage.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.mb.commons.widget.recycler.DragHolder;

class DynamicOrderHolder extends DragHolder implements View.OnClickListener {
    final DynamicOrderActivity activity;
    SimpleDraweeView thumbnail;
    DynamicMeta meta;
    ImageView deleteButton;

    public DynamicOrderHolder(DynamicOrderActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }

    public void bind(DynamicMeta meta) {
        int position = getAdapterPosition();
        this.meta = meta;
        if (this.meta.getLocalFile() == null) {
            deleteButton.setVisibility(View.GONE);
            // Clears any image left from an earlier binding, because RecyclerView reuses holders
            // for other positions.
            thumbnail.setImageURI((android.net.Uri) null);
            thumbnail.setBackgroundResource(2131427355);
        } else {
            thumbnail.setBackgroundResource(2131427339);
            deleteButton.setVisibility(View.VISIBLE);
            String filePath = this.meta.getLocalFile().getLocalFilePath(activity, this.meta.getLocalFile().getThumbnailUri());
            ImageLoader.loadImage(thumbnail, filePath);
            if (position < activity.picCount) {
                String words = activity.pics.get(position).words;
            }
        }
    }

    @Override
    public void bindData(Object data) {
        bind((DynamicMeta) data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteView:
                // The dialog texts are Chinese: a title, a question asking whether to delete this
                // photo, and cancel and confirm buttons.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("要删除这张照片吗?")
                        .setNegativeButton("取消", new DynamicOrderCancelListener(this))
                        .setPositiveButton("确定", new DynamicOrderDeleteListener(this))
                        .show();
                break;
            default:
                DynamicMeta meta = activity.adapter.getItem(getAdapterPosition());
                // Filled rows ignore taps on the row itself. Only their delete button acts on
                // them.
                if (meta.getLocalFile() == null) {
                    activity.startActivity(LocalAlbumActivity.class, 2);
                }
                break;
        }
    }

    @Override
    public void initViews() {
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail);
        deleteButton = (ImageView) itemView.findViewById(R.id.deleteView);
        // Both views share this listener, and onClick tells them apart by view id.
        deleteButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

}
