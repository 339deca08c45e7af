/*
 * Receives the finished WXMediaMessage on the main thread and sends it to WeChat as a
 * SendMessageToWX request. The transaction is prefixed img for shareType 1 and webpage otherwise,
 * with a millisecond timestamp appended, and the scene comes from the activity's last button
 * click.
 */
package com.ixvira.js.umengapi;

import com.ixvira.mb.commons.http.HttpSubscriber;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

class ShareSubscriber extends HttpSubscriber {
    final ShareActivity shareActivity;

    ShareSubscriber(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onNext(Object msg) {
        send((WXMediaMessage) msg);
    }

    public void send(WXMediaMessage mediaMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = shareActivity.appendTimestamp(
                1 == shareActivity.shareType ? "img" : "webpage");
        req.message = mediaMessage;
        // Any scene other than the chat session goes to the timeline.
        req.scene = shareActivity.scene == SendMessageToWX.Req.WXSceneSession
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Sending does not close the activity; ShareActivity.onResume decides that.
        shareActivity.wxApi.sendReq(req);
    }
}
