package com.ixvira.js.altas.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.helpers.DimenUtils;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;

class PicViewHolder extends RecyclerHolder {

    SimpleDraweeView imageView;
    TextView wordsView;
    View soundButton;
    ImageView soundIcon;
    PicData picData;
    final AlbumDetailLongActivity activity;

    public PicViewHolder(AlbumDetailLongActivity activity, View view) {
        super(view);
        this.activity = activity;
    }

    public void bind(PicData picData) {

        this.picData = picData;

        LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        imageView.setLayoutParams(parentParams);
        // Width comes from the list, so it is 0 until the list has been laid out.
        parentParams.width = activity.recyclerView.getWidth();
        // Keeps the picture's aspect ratio at pager width. For example, a 1080 width with an
        // 800x600 picture gives 1080 / 800 * 600 = 810. The double cast stops the division from
        // truncating. A zero picture width makes the result infinite, and the int cast turns that
        // into Integer.MAX_VALUE.
        parentParams.height = (int) ((double) parentParams.width / this.picData.width * this.picData.height);
        // The check is on the album size, so every item of a non-empty album gets the 20dp top
        // margin.
        if (activity.album.elements.size() > 0) {
            parentParams.topMargin = DimenUtils.dpToPx(activity.resources, 20);
        }
        // Setting the params again after the edits makes the view take the new size.
        imageView.setLayoutParams(parentParams);
        ImageLoader.loadImage(imageView, this.picData.picUrl);
        if (TextUtils.isEmpty(this.picData.words)) {
            // Empty or null words hide the text view. Non-empty words set the text and show it
            // again, since a reused holder may have hidden it.
            wordsView.setVisibility(View.GONE);

        } else {
            wordsView.setText(this.picData.words);
            wordsView.setVisibility(View.VISIBLE);
        }
        // Items without a sound URL hide the button, which a reused holder may still show.
        if (!TextUtils.isEmpty(this.picData.soundUrl)) {
            soundButton.setVisibility(View.VISIBLE);
        } else {
            soundButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(Object o) {
        bind((PicData) o);
    }

    @Override
    public void initViews() {
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.mainImage);
        wordsView = (TextView) itemView.findViewById(R.id.words);
        soundButton = itemView.findViewById(R.id.soundButton);
        soundIcon = (ImageView) itemView.findViewById(R.id.soundIcon);
        // One listener per holder reads soundIcon and picData at click time, so it acts on the
        // item bound last.
        soundButton.setOnClickListener(new SoundToggleClickListener(this));
    }
}
