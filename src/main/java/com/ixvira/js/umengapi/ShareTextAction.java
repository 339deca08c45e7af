/*
 * Fills the message title and description from the activity, applying timeline-only rules when the
 * chosen scene is the timeline. Chat sessions always get title and description exactly as set on
 * the activity.
 */
package com.ixvira.js.umengapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import rx.functions.Action1;

class ShareTextAction implements Action1 {
    final ShareActivity activity;

    ShareTextAction(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        fillText((WXMediaMessage) o);
    }

    public void fillText(WXMediaMessage mediaMessage) {
        String title = activity.title;
        String description = activity.description;
        // On the timeline a non-null circleTitle wins and fills both fields; otherwise mergeTitle
        // joins them, so title "A" and description "B" give "A。B" in both fields.
        if (SendMessageToWX.Req.WXSceneTimeline == activity.scene) {
            if (activity.circleTitle != null) {
                title = activity.circleTitle;
                description = activity.circleTitle;
            } else {
                if (activity.mergeTitle) {
                    title = activity.title + '。' + activity.description;
                    description = activity.title + '。' + activity.description;
                } else {
                    title = activity.title;
                    description = activity.description;
                }
            }
        }

        mediaMessage.title = title;
        mediaMessage.description = description;
    }
}
