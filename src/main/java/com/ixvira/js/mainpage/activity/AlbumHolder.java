/*
 * Binds one AlbumModel to a list row. It sets the title, the date and optional page-view count, a
 * local badge and an optional avatar, then shows one of three cover layouts. Each layout sits
 * behind a ViewStub. The stub listener classes set the holder's inflated flags so that inflate()
 * runs at most once per stub, and cover views are looked up lazily after the first inflation.
 * initViews must run before bindAlbum because it fetches every non-stub view and registers those
 * listeners.
 */
package com.ixvira.js.mainpage.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.R;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;

/**
 * The holder is reused across rows, so every bind must reset the visibility it changes.
 */
public class AlbumHolder extends RecyclerHolder {
    final MainActivity activity;
    /**
     * Only the value 1 adds the avatar section in bindAlbum.
     */
    public int displayMode;
    ViewStub layoutAStub;
    ViewStub layoutBStub;
    ViewStub singleStub;
    ViewStub avatarStub;
    boolean layoutAInflated;
    boolean layoutBInflated;
    boolean singleInflated;
    boolean avatarInflated;

    AlbumModel album;

    TextView titleView;
    TextView dateView;
    TextView pvDateView;
    TextView pvView;
    View pvContainer;

    SimpleDraweeView layoutACover1;
    SimpleDraweeView layoutACover2;
    SimpleDraweeView layoutACover3;

    SimpleDraweeView layoutBCover1;
    SimpleDraweeView layoutBCover2;
    SimpleDraweeView layoutBCover3;

    SimpleDraweeView singleCover;

    SimpleDraweeView avatarView;
    TextView authorView;

    /**
     * Holds the cover URLs split from the album's cover string. Index 0 is used by every layout,
     * and indexes 1 and 2 are used only by layouts A and B.
     */
    String[] coverImages;

    View localBadge;

    public AlbumHolder(MainActivity activity, View itemView, int mode) {
        super(itemView);
        this.activity = activity;
        // The listener reads holder.album when clicked, so a tap always uses the album bound most
        // recently.
        itemView.setOnClickListener(new AlbumClickListener(this, activity));
        displayMode = mode;
    }


    private void bindLayoutA() {
        // ViewStub.setVisibility(VISIBLE) inflates a stub that is not yet inflated, which fires
        // CoverLayoutAListener and sets the flag. In that case the explicit inflate below is
        // skipped, since a second inflate on a stub throws.
        layoutAStub.setVisibility(View.VISIBLE);
        layoutBStub.setVisibility(View.GONE);
        singleStub.setVisibility(View.GONE);
        if( !layoutAInflated ) {
            layoutAStub.inflate();
        }
        // The three views are found once, after inflation, and then reused on every later bind of
        // this holder.
        if (layoutACover1 == null) {
            layoutACover1 = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_image1);
            layoutACover2 = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_image2);
            layoutACover3 = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_image3);
        }
        // This needs at least three entries. bindAlbum only reaches this path when
        // coverImages.length is 3 or more.
        ImageLoader.loadImage(layoutACover1, coverImages[0]);
        ImageLoader.loadImage(layoutACover2, coverImages[1]);
        ImageLoader.loadImage(layoutACover3, coverImages[2]);
    }

    private void bindLayoutB() {
        // Mirrors bindLayoutA with the B stub and its own view ids. The other two stubs are hidden
        // so that only one cover layout shows.
        layoutAStub.setVisibility(View.GONE);
        layoutBStub.setVisibility(View.VISIBLE);
        singleStub.setVisibility(View.GONE);
        if( !layoutBInflated ) {
            layoutBStub.inflate();
        }
        if (layoutBCover1 == null) {
            layoutBCover1 = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_image1_1);
            layoutBCover2 = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_image2_2);
            layoutBCover3 = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_image3_3);
        }
        ImageLoader.loadImage(layoutBCover1, coverImages[0]);
        ImageLoader.loadImage(layoutBCover2, coverImages[1]);
        ImageLoader.loadImage(layoutBCover3, coverImages[2]);
    }

    private void bindSingleCover() {
        layoutAStub.setVisibility(View.GONE);
        layoutBStub.setVisibility(View.GONE);
        singleStub.setVisibility(View.VISIBLE);
        if( !singleInflated) {
            singleStub.inflate();
        }
        if (singleCover == null) {
            singleCover = (SimpleDraweeView) itemView.findViewById(R.id.album_cover_single);
        }
        // Only the first cover is used, so albums with one or two URLs land here.
        ImageLoader.loadImage(singleCover, coverImages[0]);
    }

    private void bindAvatar() {
        // The avatar stub must already be inflated, which bindAlbum guarantees before calling this
        // method.
        if (avatarView == null) {
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.av_avatar);
            authorView = (TextView) itemView.findViewById(R.id.av_author);
        }

        if ( !TextUtils.isEmpty(album.getAvatar()) ) {
            avatarView.setImageURI(Uri.parse(album.getAvatar()));
        } else {
            avatarView.setImageURI(Uri.parse(""));
        }


        authorView.setText(album.getAuthor());
    }

    /**
     * Fills the row. The cover split decides the template, and an unknown template value leaves
     * the stubs as the previous bind set them.
     */
    public void bindAlbum(final AlbumModel album) {
        this.album = album;
        String title = album.getTitle();
        // An empty title falls back to a fixed own-album title when the author is empty or matches
        // the signed-in user's nickname. Otherwise the author's name plus a suffix is used.
        if ( !TextUtils.isEmpty(title) ) {
            titleView.setText(album.getTitle());
        } else {
            String author = album.getAuthor();
            if ( !TextUtils.isEmpty(author) ) {
                if ( author.equals(activity.application.userMeta.nickname) ) {
                    titleView.setText("我的图话");
                } else {
                    titleView.setText(album.getAuthor() + "的图话");
                }
            } else {
                titleView.setText("我的图话");
            }
        }

        StringBuffer strBuf = new StringBuffer();
        strBuf.append(MainActivity.dateFormat.format(album.getCreateTime()));

        // The badge marks albums loaded from the local database.
        localBadge.setVisibility( album.fromDb() ? View.VISIBLE : View.GONE);

        // Both date views get the same text, and the page-view count decides which one is visible.
        dateView.setText(strBuf.toString());
        pvDateView.setText(strBuf.toString());
        int pv = album.getPv();
        // A count of 0 or less hides the count and its container and shows the plain date view
        // instead.
        if (pv > 0) {
            pvDateView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.GONE);

            pvView.setVisibility(View.VISIBLE);
            pvView.setText(String.valueOf(pv));
            pvContainer.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.VISIBLE);

            pvDateView.setVisibility(View.GONE);
            pvView.setVisibility(View.GONE);
            pvContainer.setVisibility(View.GONE);
        }

        if (displayMode == 1) {
            // The avatar stub is inflated once. AvatarStubListener flips the flag, so later binds
            // of this holder skip the inflate.
            if ( !avatarInflated ) {
                avatarStub.inflate();
            }
            bindAvatar();
        }

        String coverImg = album.getCoverImg();
        // A string of the form a###b###c gives three entries. A null cover string gives three null
        // entries, so the length check still passes and listTemplate picks the layout.
        if (coverImg != null) {
            coverImages = coverImg.split("###");
        } else {
            coverImages = new String[3];
        }

        // fewer than three covers always use the single-cover layout
        int tpl = coverImages.length < 3 ? 2 : album.listTemplate;
        switch (tpl) {
            case 0:
                bindLayoutA();
                break;
            case 1:
                bindLayoutB();
                break;
            case 2:
                bindSingleCover();
        }
    }


    @Override
    public void bindData(Object data) {
        // Adapter entry point. The data must be an AlbumModel, or the cast throws.
        bindAlbum((AlbumModel) data);
    }

    @Override
    public void initViews() {
        avatarStub = (ViewStub) itemView.findViewById(R.id.av_avatar_stub);
        layoutAStub = (ViewStub) itemView.findViewById(R.id.album_layout_a_stub);
        layoutBStub = (ViewStub) itemView.findViewById(R.id.album_layout_b_stub);
        singleStub = (ViewStub) itemView.findViewById(R.id.album_single_size_stub);
        titleView = (TextView) itemView.findViewById(R.id.album_title);
        pvDateView = (TextView) itemView.findViewById(R.id.album_pv_date);
        dateView = (TextView) itemView.findViewById(R.id.album_date);
        pvView = (TextView) itemView.findViewById(R.id.album_pv);

        // The listeners are registered before any stub can inflate, so the inflated flags never
        // miss an inflation.
        layoutAStub.setOnInflateListener(new CoverLayoutAListener(this));
        layoutBStub.setOnInflateListener(new CoverLayoutBListener(this));
        singleStub.setOnInflateListener(new SingleCoverListener(this));
        avatarStub.setOnInflateListener(new AvatarStubListener(this));

        pvContainer = itemView.findViewById(R.id.pv_container);

        localBadge = findView(R.id.local_badge);
    }
}
