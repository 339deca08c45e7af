/*
 * Shows an album one picture per page in a vertical pager, with each page's words, a position
 * counter, that picture's sound, and a footer bar that slides in after the last page. initViews
 * starts loading through the base class's setupAndLoad. That calls onAlbumLoaded back with a start
 * position, which builds the fragments, attaches the pager and schedules the first auto-advance.
 * Auto-advance runs through the shared handler: PlaybackHandler turns the page on each delayed
 * message, PageChangeListener and AlbumSoundPlayer queue the next one, and the auto-play box gates
 * every step. The player, views and handler are package fields so these helper classes can reach
 * them.
 */
package com.ixvira.js.altas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.helpers.AudioPlayer;
import com.ixvira.js.helpers.DateUtils;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.views.OnSingleTapListener;
import com.ixvira.mb.commons.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailActivity extends AlbumDetailBaseActivity implements OnSingleTapListener {

    /**
     * One fragment per album element; PlaybackHandler compares the next index with its size to
     * decide between turning the page and sliding the footer in.
     */
    List<PicDetailFragment> pages = new ArrayList<>();

    VerticalViewPager viewPager;
    /**
     * The single auto-play channel: message 0 means "advance if auto-play is on", and
     * PageChangeListener clears all pending messages whenever a page is selected.
     */
    Handler handler = new PlaybackHandler(this);

    TextView wordsView;
    TextView indexView;
    AudioPlayer soundPlayer;
    /**
     * True while words and toolbar are hidden; page changes then leave the words view empty.
     */
    boolean wordsHidden;

    ImageView soundButton;
    CheckBox autoPlayBox;
    View slideBar;
    View soundLayout;

    private SimpleDraweeView avatarView;
    private TextView authorView;
    private TextView titleView;

    private TextView replayView;

    /**
     * Moves the footer vertically by one screen height over 200 ms: sliding in runs from
     * screenHeight to 0, sliding out from 0 to screenHeight. ViewAnimationListener is given the
     * direction.
     */
    void slideBar(boolean animateIn) {
        int start = 0, end = 0;
        if (animateIn) {
            start = application.deviceInfo.screenHeight;
        } else {
            end = application.deviceInfo.screenHeight;
        }
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setDuration(200);
        anim.setAnimationListener(new ViewAnimationListener(this, animateIn));
        slideBar.startAnimation(anim);
    }

    /**
     * setupAndLoad must come last, because the base class attaches click handlers to saveView and
     * shareButton, which are only assigned just before it.
     */
    private void initViews() {
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.pb_uploading);
        wordsView = (TextView) findViewById(R.id.words);
        indexView = (TextView) findViewById(R.id.position);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);

        replayView = (TextView) findViewById(R.id.tv_replay);

        findViewById(R.id.btn_close).setOnClickListener(this);
        autoPlayBox = (CheckBox) findViewById(R.id.autoplay);
        autoPlayBox.setOnCheckedChangeListener(new AutoPlayListener(this));

        soundButton = (ImageView) findViewById(R.id.sound_switch);
        soundButton.setOnClickListener(this);
        soundLayout = findViewById(R.id.sound_layout);
        slideBar = findViewById(R.id.footer);
        authorView = (TextView) findViewById(R.id.tv_author);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        titleView = (TextView) findViewById(R.id.text_title);

        // Touches on the footer go to SwipeCloseListener, which slides it out after a downward
        // drag.
        slideBar.setOnTouchListener(new SwipeCloseListener(this));

        findViewById(R.id.iv_end_mask).startAnimation(AnimationUtils.loadAnimation(application, R.anim.mask_end));

        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setOnTouchListener(new PageSwipeListener(this));

        saveView = findViewById(R.id.tv_save);

        shareButton = (Button) findViewById(R.id.btn_share_to);

        setupAndLoad();
    }

    private FragmentPagerAdapter pagerAdapter;

    /**
     * An empty title falls back to the formatted creation time. A missing author or avatar falls
     * back to the logged-in user's; with neither, the view keeps what it showed before.
     */
    @Override
    public void bindAlbumInfo() {
        titleView.setText(TextUtils.isEmpty(album.title) ? DateUtils.formatTime(album.createTime) : album.title);
        if (album.author != null) {
            authorView.setText(album.author);
        } else if (application.userMeta.isLoggedIn()) {
            authorView.setText(application.userMeta.nickname);
        }
        if (album.avatar != null) {
            ImageLoader.loadImage(avatarView, album.avatar);
        } else if (application.userMeta.isLoggedIn()) {
            ImageLoader.loadImage(avatarView, application.userMeta.avatarUrl);
        }
    }

    /**
     * Needs at least one element, since the counter, words and first sound are read from element 0
     * whatever position is passed.
     */
    @Override protected void onAlbumLoaded(int position) {
        indexView.setText(String.format("%s/%s", 1, album.elements.size()));
        wordsView.setText(album.elements.get(0).words);
        refreshTitle();
        if (isOwner()) {
            replayView.setText("从头播放");
        }
        // Creates one fragment per element in album order, so a page index is also an element
        // index everywhere else. A reload starts again from an empty list.
        pages.clear();
        for (PicData picData : album.getElements()) {
            PicDetailFragment fragment = new PicDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("pic_data", picData);
            fragment.setArguments(args);
            pages.add(fragment);

        }
        // play the first picture's sound
        final PicData picData = album.getElements().get(0);
        if (!TextUtils.isEmpty(picData.soundUrl)) {
            soundLayout.setVisibility(View.VISIBLE);
            soundPlayer.startPlay(soundButton, picData.soundUrl);
        }

        bindAlbumInfo();

        pagerAdapter = new AlbumPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Position 0 is already the first page. A positive value jumps there, such as the last
        // index passed after a new story is added.
        if (position > 0) {
            viewPager.setCurrentItem(position);
        }

        // A single-picture album schedules no advance. With two or more pictures the first step
        // fires after 3 s, and PlaybackHandler ignores it unless auto-play is checked.
        if (album.elements.size() > 1) {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
        hideLoading();
    }

    /**
     * When showing again, restores the words of the current page, because page changes made while
     * hidden left the view empty.
     */
    public void toggleWords() {
        if (wordsHidden) {
            wordsHidden = false;
            toolbar.setVisibility(View.VISIBLE);
            wordsView.setText(album.elements.get(viewPager.getCurrentItem()).words);
        } else {
            wordsHidden = true;
            wordsView.setText("");
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Return from the long view. A new story reloads from the server under the returned id and
     * marks the activity modified so finishWith reports it. It jumps to the last index of the
     * album held before the reload. An altered story closes this screen with that same code.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ALBUM_DETAIL_LONG:
                if (resultCode == OP_CODE_NEW_STORY) {
                    albumId = data.getLongExtra("album_id", 0);
                    fromDb = false;
                    modified = true;
                    loadAlbum(album.elements.size() - 1);
                } else if (resultCode == OP_CODE_ALTER_STORY) {
                    finishWith(OP_CODE_ALTER_STORY);
                }
                break;
        }

    }

    @Override public void onSingleTap() {
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both branches save the current picture.
            case R.id.btn_share:
                if (fromDb) {
                    saveImages(album.elements.get(viewPager.getCurrentItem()).picUrl);
                } else {
                    saveImages(album.elements.get(viewPager.getCurrentItem()).picUrl);
                }
                break;
            // Opens the long view for the same album and source; its result comes back through
            // onActivityResult.
            case R.id.btn_edit:
                Intent intent = new Intent(this, AlbumDetailLongActivity.class);
                intent.putExtra("is_from_db", fromDb);
                intent.putExtra("album_id", albumId);
                startActivityForResult(intent, REQUEST_ALBUM_DETAIL_LONG);
                break;
            // Toggles the current page's sound based on the player's playing flag.
            case R.id.sound_switch:
                if (soundPlayer.playing) {
                    soundPlayer.stopPlay(soundButton);
                } else {
                    soundPlayer.startPlay(soundButton, album.elements.get(viewPager.getCurrentItem()).soundUrl);
                }
                break;
            // Closing the footer rewinds multi-page albums to page 0. If auto-play is on, it
            // queues a fresh advance so playback runs through again.
            case R.id.btn_close:
                if (album.elements.size() > 1) {
                    viewPager.setCurrentItem(0);
                    if (autoPlayBox.isChecked()) {
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
                slideBar(false);
                break;
            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_detail_album);
        useBaseBackStyle();

        // The player must exist before loading starts, because onAlbumLoaded and page changes
        // start sounds with it.
        soundPlayer = new AlbumSoundPlayer(this, application, R.drawable.default_avatar);
        initViews();
    }

}
