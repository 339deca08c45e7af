/*
 * Reads share parameters from the launching extras, lets the user pick the WeChat timeline or a
 * chat session, then builds a WXMediaMessage off the main thread and hands it to the WeChat API. A
 * tap on either share button sets scene and targetUrl, then sendToWeixin runs the message through
 * ShareThumbAction, ShareMediaAction and ShareTextAction on an io thread before ShareSubscriber
 * sends it on the main thread. Those helpers read this activity's package-visible fields directly,
 * so the fields must be set before the chain starts. The progress dialog shown at send time is
 * dismissed on the next onResume, where the activity may also finish.
 */
package com.ixvira.js.umengapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ixvira.js.R;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.widget.BaseActivityWithoutToolbar;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;
import com.ixvira.mb.commons.widget.PreloadDialog;
import com.ixvira.mb.commons.widget.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivityWithoutToolbar implements View.OnClickListener {
    private static String DEFAULT_TITLE = "图话";
    private static String SHARE_TEXT = "我正在使用\"图话\"，挺不错的应用，你也来试试吧，点击下载！";
    IWXAPI wxApi;
    Bitmap thumbnail;
    private boolean noImage;
    private PreloadDialog progressDialog;
    public String targetUrl;

    public String title;
    public String description;
    public String url;
    String imageUrl;
    boolean appShare = true;
    int shareType;
    int scene;
    /** 微信朋友圈用 */
    boolean mergeTitle;
    /** 朋友圈分享的标题 */
    public String circleTitle;

    /**
     * 加上时间戳(毫秒)确保 transaction 唯一
     * @param prefix 前缀标识
     * @return "prefix+timestamp"，前缀为空时仅为时间戳
     */
    final String appendTimestamp(String prefix) {
        // With prefix "img" and a clock reading of 12345 ms the result is "img12345"; a null
        // prefix yields only the digits.
        if (null == prefix) {
            prefix = String.valueOf(System.currentTimeMillis());
        }
        else prefix += System.currentTimeMillis();
        return prefix;
    }

    private void bindClickListeners() {
        findViewById(R.id.dismiss).setOnClickListener(this);
        findViewById(R.id.btn_timeline).setOnClickListener(this);
        findViewById(R.id.btn_friend).setOnClickListener(this);
    }

    /**
     * When extras exist, appShare always ends false even if share_app was true, because it is
     * overwritten after the image check; the built-in defaults below apply only when the activity
     * starts with no extras.
     */
    private void readExtras() {
        if (null != mExtras) {
            title = mExtras.getString("share_title");
            url = mExtras.getString("share_url");
            description = mExtras.getString("share_desc");
            imageUrl = mExtras.getString("share_img");
            appShare = mExtras.getBoolean("share_app", false);
            shareType = mExtras.getInt("share_type", 0);
            if (TextUtils.isEmpty(imageUrl)) noImage = true;
            else {
                // Only ifts:/ addresses are rewritten here; loadThumbnail rewrites the host again
                // before loading.
                if (imageUrl.startsWith("ifts:/"))
                    imageUrl = ImageLoader.replaceImageHost(imageUrl);
                noImage = false;
            }
            appShare = false;
            mergeTitle = mExtras.getBoolean("share_merge", false);
            circleTitle = mExtras.getString("share_circle_title");
        }
        if (appShare) {
            title = DEFAULT_TITLE;
            url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvira.js";
            description = DEFAULT_TITLE;
            noImage = true;
        }
        // targetUrl starts as the plain url; onClick rebuilds it with the isWx flag before sending
        // when this is not an app share.
        targetUrl = url;
    }

    private void sendToWeixin() {
        // Bails out with a toast when WeChat is not installed, so no dialog or background work
        // starts.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(mContext, "未安装微信客户端");
            return;
        }
        progressDialog.show();
        final WXMediaMessage wxMediaMessage = new WXMediaMessage();
        // The three actions run in order on one io thread and fill the same message; the thumbnail
        // step must come first because ShareMediaAction's image case uses the bitmap it loads.
        Observable.just(wxMediaMessage).subscribeOn(Schedulers.io())
                .doOnNext(new ShareThumbAction(this))
                .doOnNext(new ShareMediaAction(this))
                .doOnNext(new ShareTextAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareSubscriber(this));
    }

    /**
     * 获取图片，必须保证在异步线程中使用
     */
    final void loadThumbnail() {
        // Reuses a bitmap already loaded by an earlier share in this activity unless it has been
        // recycled.
        if (thumbnail == null || thumbnail.isRecycled()) {
            if (appShare) {
                thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.mini_app_icon);
            } else {
                // Remote images are fetched with a blocking stream, which is why this must run off
                // the main thread; any other path is decoded as a local file. On an IOException
                // thumbnail stays null.
                final String imagePath = ImageLoader.replaceImageHost(imageUrl);
                if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    try (InputStream in = new URL(imagePath).openStream()) {
                        thumbnail = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else thumbnail = BitmapFactory.decodeFile(imagePath);
            }
        }
    }

    @Override
    public void finish() {
        // The thumbnail may be null when no share was started, hence the check before recycling.
        if (thumbnail != null) thumbnail.recycle();

        // The dialog may still be showing if finish runs while the background chain is in
        // progress.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dismiss:
                finish();
                return;
            case R.id.btn_timeline:
                // The scene picks the timeline or the chat session; ShareSubscriber maps it.
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case R.id.btn_friend:
                scene = SendMessageToWX.Req.WXSceneSession;
                // App shares to a chat session replace title and description with the promo text;
                // a timeline share keeps DEFAULT_TITLE.
                if (appShare) {
                    title = SHARE_TEXT;
                    description = SHARE_TEXT;
                }
                break;
            default:
                return;
        }
        // For content shares each click rebuilds targetUrl from url, so repeated clicks do not
        // stack the ?isWx=1 suffix.
        if (!appShare) targetUrl = url + "?isWx=1";
        sendToWeixin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        pageName = "share";
        // wxApi, progressDialog and the extras must all be ready before listeners are bound, since
        // a click uses each of them.
        wxApi = WxApiUtils.createWxApi(this);
        getWindow().setGravity(Gravity.BOTTOM);
        progressDialog = new PreloadDialog(this, true, "正在生成分享信息");
        readExtras();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any dialog left open from a send is closed on return to this screen, and the activity
        // finishes when CacheHelper's share status check returns true.
        if (progressDialog.isShowing()) progressDialog.dismiss();

        if (CacheHelper.instance.getShareStatusAndRemove()) finish();
    }
}
