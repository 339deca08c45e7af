/*
 * Shows a whole album as one scrolling list: a header with the title and a date, author and view
 * line, one row per picture, and a footer with the save and share controls. It reuses the base
 * class's loading, saving and sharing, and sets tiled so shared links take the tiled form. Its
 * sound player's current icon is held weakly so stopSound can stop playback.
 */
package com.ixvira.js.altas.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvira.js.R;
import com.ixvira.js.helpers.AudioPlayer;
import com.ixvira.js.helpers.DateUtils;
import com.ixvira.mb.commons.widget.recycler.RefreshHelper;

import java.lang.ref.WeakReference;

public class AlbumDetailLongActivity extends AlbumDetailBaseActivity {

    /**
     * Icon of the row whose sound is playing, held weakly so it does not keep that view alive.
     */
    WeakReference<ImageView> imageRef;
    AudioPlayer soundPlayer;

    private View headerView, footerView;
    private TextView titleView, infoView;

    RecyclerView recyclerView;

    /**
     * Header and footer are inflated against the list without attaching. saveView and shareButton
     * come from the footer, so this must run before setupAndLoad.
     */
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.pb_uploading);
        headerView = layoutInflater.inflate(R.layout.layout_head_story, recyclerView, false);
        footerView = layoutInflater.inflate(R.layout.layout_footer_story, recyclerView, false);
        titleView = (TextView) headerView.findViewById(R.id.story_title);
        infoView = (TextView) headerView.findViewById(R.id.tv_info);

        saveView = footerView.findViewById(R.id.tv_save);
        shareButton = (Button) footerView.findViewById(R.id.btn_share_to);
    }

    /**
     * Builds a fresh adapter each call, so a reload replaces the whole list with header, rows and
     * footer.
     */
    private void setupRecycler() {
        new RefreshHelper.Builder(recyclerView, new PicRecyclerAdapter(this, layoutInflater,
                R.layout.item_detail_pic_long))
                .addHeader(headerView)
                .addFooter(footerView)
                .build()
                .setEnabled(true);
    }

    /**
     * Does nothing when no icon was recorded or it has already been collected.
     */
    final void stopSound() {
        if (imageRef != null) {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                soundPlayer.stopPlay(imageView);
            }
        }
    }

    /**
     * The author falls back to the album author, then the logged-in nickname, then a fixed word
     * for the user. The subtitle joins date, author and views with two spaces, and views are added
     * only when above 0.
     */
    @Override protected void bindAlbumInfo() {
        String author = "我";
        if (album.author != null) {
            author = album.author;
        } else if (application.userMeta.isLoggedIn()) {
            author = application.userMeta.nickname;
        }
        titleView.setText(TextUtils.isEmpty(album.title) ? (author + "的图话") : album.title);
        refreshTitle();
        StringBuffer subTitle = new StringBuffer();
        subTitle.append(DateUtils.formatTime(album.createTime));
        subTitle.append("  " + author);
        int pv = album.getPv();
        if (pv > 0) {
            subTitle.append("  阅读 " + pv);
        }
        infoView.setText(subTitle.toString());
    }

    /**
     * The position argument is not used here.
     */
    @Override protected void onAlbumLoaded(int position) {
        bindAlbumInfo();
        setupRecycler();
        hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_album_long);
        pageName = "album_detail";
        tiled = true;
        // Created before setupAndLoad so rows can play sound as soon as the list appears.
        soundPlayer = new SoundCompletionListener(this, application, R.drawable.default_avatar);
        findViews();
        useBaseBackStyle();
        setupAndLoad();
    }

}
