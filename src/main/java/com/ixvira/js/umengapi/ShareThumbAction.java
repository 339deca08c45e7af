/*
 * First step of the send chain: loads the activity's thumbnail on the background thread and stores
 * it as the message's thumbData bytes.
 */
package com.ixvira.js.umengapi;

import android.graphics.Bitmap;

import com.ixvira.js.createimage.imageio.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import rx.functions.Action1;

class ShareThumbAction implements Action1 {
    final ShareActivity activity;

    ShareThumbAction(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        fillThumb((WXMediaMessage) o);
    }

    public void fillThumb(WXMediaMessage mediaMessage) {
        activity.loadThumbnail();
        // App shares send the bundled icon at full size as PNG; content shares are scaled to 80x80
        // and encoded in the format BitmapUtils picks from imageUrl. The scaled copy is recycled
        // at once, leaving activity.thumbnail intact for ShareMediaAction's image case.
        if (activity.appShare) {
            mediaMessage.thumbData = BitmapUtils.bitmapToBytes(activity.thumbnail, 100,
                    Bitmap.CompressFormat.PNG);
        } else {
            Bitmap bmp = Bitmap.createScaledBitmap(activity.thumbnail, 80, 80, true);
            mediaMessage.thumbData = BitmapUtils.bitmapToBytes(bmp, 100,
                    BitmapUtils.getCompressFormat(activity.imageUrl));
            bmp.recycle();
        }
    }
}
