/*
 * Base for the album detail screens. It reads the album id and source from the intent, loads the
 * album from the local database or the server, and hands it to the subclass through onAlbumLoaded
 * and bindAlbumInfo. It also saves pictures to the gallery and shares an album, possibly uploading
 * its pictures and data first when no preview link exists. Subclasses must assign saveView,
 * shareButton and progressBar before calling setupAndLoad. Loading, saving and uploading share one
 * loading dialog.
 */
package com.ixvira.js.altas.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvira.js.LoginActivity;
import com.ixvira.js.R;
import com.ixvira.js.altas.download.ImageDownloader;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.createimage.service.ImageService;
import com.ixvira.js.db.DaoMaster;
import com.ixvira.js.db.DaoSession;
import com.ixvira.js.helpers.BaseUploader;
import com.ixvira.js.umengapi.ShareActivity;
import com.ixvira.js.widget.BaseActivity;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.widget.PreloadDialog;
import com.ixvira.mb.commons.widget.ToastUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * album that in detail
 */
public abstract class AlbumDetailBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request and result codes exchanged with the login and long-view screens; REQUEST_LOGIN is
     * also the result code expected back from login.
     */
    protected static final int REQUEST_LOGIN = 4097;
    protected static final int REQUEST_ALBUM_DETAIL_LONG = 12291;
    protected static final int OP_CODE_NEW_STORY = 12289;
    protected static final int OP_CODE_ALTER_STORY = 12290;

    /**
     * albumId stays -1 when the intent has none, which closes the screen in onCreate. localAlbumId
     * keeps the original database id, since albumId can later be replaced by a reload.
     */
    protected long albumId = -1, localAlbumId;
    /**
     * fromDb selects the database as source and makes the user the owner; tiled makes shareAlbum
     * rewrite the link to its tiled form.
     */
    protected boolean fromDb, isDraft, modified, tiled;

    protected BaseUploader uploader;

    protected PreloadDialog loadingDialog;
    protected ImageService imageService;
    protected AlbumService albumService;
    protected ProgressBar progressBar;
    protected Button shareButton;
    protected View saveView;
    protected AlbumModel album;
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;

    /**
     * paths of pictures generated locally, deleted on finish once the album was modified
     */
    protected List<String> localPaths = new ArrayList<>();

    protected int progressStep;
    /**
     * Failed picture uploads for the current submit; reset in submit and read in onUploadDone.
     */
    protected AtomicInteger failedCount = new AtomicInteger();

    protected abstract void bindAlbumInfo();

    protected abstract void onAlbumLoaded(int position);

    /**
     * Creates the dialog lazily and then reuses it. A null tip keeps the previous text, and a
     * dialog already showing only gets its tip changed.
     */
    public void showLoading(String loadingTip) {
        if (loadingDialog == null) {
            loadingDialog = new PreloadDialog(this);
        }
        if (loadingTip != null) {
            loadingDialog.setTips(loadingTip);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Downloads the given URLs into the app data directory with the saving dialog open;
     * SaveToGalleryCallback receives the outcome.
     */
    public void saveImages(String... imagePaths) {
        showLoading("正在保存");
        ImageDownloader downloader = new ImageDownloader(application.getDataDirPath(),
                new SaveToGalleryCallback(this), imagePaths);
        downloader.download();
    }

    /**
     * Fetches on an IO thread and delivers on the main thread to AlbumInfoSubscriber, together
     * with the page position to open.
     */
    protected void loadAlbum(final int position) {
        albumService = ApiClient.getInstance().create(AlbumService.class);
        showDefaultLoading();
        albumService.getAlbumDetail(albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlbumInfoSubscriber(this, position));
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_to:
                // Non-owners get a button that closes this screen with OP_CODE_ALTER_STORY instead
                // of sharing.
                if (isOwner()) {
                    onShareClick();
                } else {
                    finishWith(OP_CODE_ALTER_STORY);
                }
                break;
            case R.id.tv_save:
                // Collects every element's picture URL in album order and saves them all in one
                // batch.
                String[] images = new String[album.elements.size()];
                for (int i = 0; i < images.length; i++) {
                    images[i] = album.elements.get(i).getPicUrl();
                }
                saveImages(images);
                break;
        }
    }

    /**
     * When modified, the result carries need_change=true under opCode; otherwise only the code is
     * set. Locally generated pictures are deleted only when modified, so an unchanged album keeps
     * its files.
     */
    public void finishWith(int opCode) {
        if (modified) {
            Intent intent = new Intent();
            intent.putExtra("need_change", modified);
            setResult(opCode == RESULT_OK ? RESULT_OK : opCode, intent);
        } else {
            setResult(opCode);
        }
        super.finish();

        if (modified && localPaths.size() > 0) {
            for (String localPath : localPaths) {
                File tmp = new File(localPath);
                if (tmp.exists()) {
                    tmp.delete();
                }
            }
        }
    }

    /**
     * Database albums load through loadFromDb; server albums load through loadAlbum starting at
     * page 0.
     */
    protected void setupAndLoad() {
        saveView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        showDefaultLoading();
        if (fromDb) {
            loadFromDb();
        } else {
            loadAlbum(0);
        }
    }

    /**
     * Opens a writable session, runs AlbumLoadAction with it on an IO thread, and passes it to
     * AlbumSessionSubscriber on the main thread. The toast appears at once, without waiting for
     * the load.
     */
    protected void loadFromDb() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        Observable.just(daoSession)
                .doOnNext(new AlbumLoadAction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlbumSessionSubscriber(this));

        Toast toast = Toast.makeText(application, "点这里分享到朋友圈", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 64);
        toast.show();
    }

    /**
     * With no failures, it goes on to upload the album data. Otherwise it closes the dialog and
     * shows the failure count.
     */
    public void onUploadDone() {
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(10);
        if (failedCount.get() == 0) {
            uploadAlbum();
        } else {
            hideLoading();
            ToastUtils.show(application, MessageFormat.format("有{0}张图片上传失败)", failedCount.get()));
        }
    }

    /**
     * An album with a preview link is shared straight away. A logged-out user is sent to login
     * first, and its result resumes through onActivityResult and submit.
     */
    public void onShareClick() {
        if (!TextUtils.isEmpty(album.previewUrl)) {
            shareAlbum();
        } else if (!application.userMeta.isLoggedIn()) {
            startActivity(LoginActivity.class, REQUEST_LOGIN);
        } else {
            if (album.previewUrl == null) {
                submit();
            } else {
                shareAlbum();
            }
        }
    }

    /**
     * Changes the tip of a dialog that submit has already created; UploadSubscriber gets the
     * result on the main thread.
     */
    private void uploadAlbum() {
        loadingDialog.setTips("正在新建");
        imageService.uploadData(album)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadSubscriber(this));
    }

    /**
     * A modified album goes straight to sharing. Otherwise the failure count is reset and the
     * progress bar shown. Drafts send only the album data, while others first upload every
     * element's pictures, with the outcome going to DownloadCompletionSubscriber.
     */
    void submit() {
        if (modified) {
            shareAlbum();
        } else {
            failedCount.set(0);
            showLoading("上传图片...");
            progressBar.setVisibility(View.VISIBLE);
            if (isDraft) {
                uploadAlbum();
            } else {
                uploader.upload(album.elements, new DownloadCompletionSubscriber(this));
            }
        }
    }

    /**
     * The label differs for owner and visitor, matching onClick, where a visitor leaves the screen
     * instead of sharing.
     */
    protected void refreshTitle() {
        if (isOwner()) {
            shareButton.setText("分享求赞");
        } else {
            shareButton.setText("制作我的图话");
        }
        setTitle(resolveTitle());
    }

    /**
     * Uses a fixed owner or visitor title while the album is not loaded or has no title.
     */
    protected String resolveTitle() {
        if (album == null || TextUtils.isEmpty(album.getTitle())) {
            return isOwner() ? "我的图话" : "图话详情";
        }
        return album.getTitle();
    }

    /**
     * Needs a non-null previewUrl and at least one element. The author falls back to the user's
     * nickname, and the title to the author plus a suffix. The first picture becomes the share
     * image, or an empty string when it has none. When tiled, "/ict/d/" becomes "/ict/d_tiled/",
     * so a link ending /ict/d/42 is shared as /ict/d_tiled/42.
     */
    public void shareAlbum() {
        Intent shareIntent = new Intent(this, ShareActivity.class);
        String author = TextUtils.isEmpty(album.getAuthor()) ? application.userMeta.getNickname() : album.getAuthor();
        String title = TextUtils.isEmpty(album.getTitle()) ? author + "的图话" : album.getTitle();
        shareIntent.putExtra("share_title", "图话［" + title + "］");
        shareIntent.putExtra("share_desc", title);
        String stockImage = album.getElements().get(0).getPicUrl();
        if (!TextUtils.isEmpty(stockImage)) {
            shareIntent.putExtra("share_img", stockImage);
        } else {
            shareIntent.putExtra("share_img", "");
        }
        shareIntent.putExtra("share_url", tiled ? album.previewUrl.replace("/ict/d/", "/ict/d_tiled/"):
                album.previewUrl);
        startActivity(shareIntent);
    }

    public void showDefaultLoading() {
        showLoading(null);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Database albums always count as the user's; server albums only when their userId equals the
     * logged-in user's.
     */
    protected boolean isOwner() {
        return fromDb || (album != null && album.userId == application.userMeta.userId);
    }

    /**
     * Login signals success with REQUEST_LOGIN as its result code; the info is rebound for the new
     * user and the pending share resumes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == REQUEST_LOGIN) {
                    bindAlbumInfo();
                    submit();
                }
                break;
        }
    }

    /**
     * Back goes through finishWith so a modification still reaches the caller.
     */
    @Override public void onBackPressed() {
        finishWith(RESULT_OK);
    }

    /**
     * A missing id finishes at once. Database albums also keep their id in localAlbumId and get
     * the image service and uploader used by the upload path.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumId = getIntent().getLongExtra("album_id", -1);
        fromDb = getIntent().getBooleanExtra("is_from_db", false);
        if (albumId < 0) {
            finish();
        } else if (fromDb) {
            localAlbumId = albumId;
            imageService = ApiClient.getInstance().create(ImageService.class);
            uploader = new PicTaskFactory(this, application.userMeta, application.deviceInfo);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        boolean created = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return created;
    }

    /**
     * Runs on every start; before the album arrives, resolveTitle supplies the fallback title.
     */
    @Override protected void onStart() {
        super.onStart();
        refreshTitle();

    }

    /**
     * Returns true for every item; only the share action does anything.
     */
    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_share) {
            onShareClick();
        }
        return true;
    }

    /**
     * Asks the media scanner to index each path as a JPEG so saved files appear in the gallery; no
     * completion callback is used.
     */
    void scanMedia(List<String> paths) {
        String[] types = new String[paths.size()];
        String[] fileNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            fileNames[i] = paths.get(i);
            types[i] = "image/jpeg";
        }
        MediaScannerConnection.scanFile(application, fileNames, types, null);
    }
}
