/*
 * Sets the message's media object from the activity's shareType: type 0 wraps targetUrl as a web
 * page and type 1 wraps the loaded thumbnail bitmap as an image. It runs after ShareThumbAction in
 * the send chain, so the bitmap is already loaded; any other type leaves mediaObject unset.
 */
package com.ixvira.js.umengapi;

import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import rx.functions.Action1;

class ShareMediaAction implements Action1 {
    final ShareActivity activity;

    ShareMediaAction(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        fillMedia((WXMediaMessage) o);
    }

    public void fillMedia(WXMediaMessage mediaMessage) {
        switch (activity.shareType) {
            case 0:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = activity.targetUrl;
                mediaMessage.mediaObject = webpage;
                break;
            case 1:
                // The image payload is the full thumbnail bitmap, not the 80x80 copy that
                // ShareThumbAction encodes and recycles.
                WXImageObject image = new WXImageObject(activity.thumbnail);
                mediaMessage.mediaObject = image;
                break;
        }
    }
}
