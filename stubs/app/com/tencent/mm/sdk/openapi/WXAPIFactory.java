// Stand-in for the WeChat SDK and the WeChat app (neither can be had here): an installed WeChat that answers each request by starting the caller's <package>.wxapi.WXEntryActivity with its answer.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String TAG = "WXStandIn";

    /** Intent extras of an answer; an intent without EXTRA_COMMAND carries none. */
    public static final String EXTRA_COMMAND = "_wx_command";
    public static final String EXTRA_ERR_CODE = "_wx_err_code";
    public static final String EXTRA_ERR_STR = "_wx_err_str";
    public static final String EXTRA_TRANSACTION = "_wx_transaction";
    public static final String EXTRA_CODE = "_wx_code";
    public static final String EXTRA_STATE = "_wx_state";

    /** Nothing here can pay: a pay answer is a cancel unless a test sets the next one. */
    private static final int UNPAID = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static int payResult = UNPAID;

    /** The one WeChat account signed in on this phone; each sign-in code names it. */
    private static String account = "wx" + UUID.randomUUID().toString().replace("-", "");

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here; the real factory uses it to decide whether to verify the
     * WeChat app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /**
     * For tests only: the error code of the next pay answer (BaseResp.ErrCode.ERR_OK pays). It
     * applies once, then answers are unpaid again.
     */
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    /** For tests only: the WeChat account of another phone. */
    public static void setAccount(String openId) {
        account = openId;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true, unlike the real API, which answers whether the WeChat app is actually
            // installed.
            return true;
        }

        /**
         * Sign-in answers OK with a new one-time code, "account.nonce"; a share is logged and
         * answered OK.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            // Every answer carries ERR_OK; with the real app the user may cancel or deny, and the
            // answer's code says so.
            Intent answer = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_COMMAND, req.getType())
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                String code = account + "." + UUID.randomUUID().toString().replace("-", "");
                Log.i(TAG, "auth for " + appId + ", scope " + auth.scope + ": code " + code);
                answer.putExtra(EXTRA_CODE, code).putExtra(EXTRA_STATE, auth.state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                Log.i(TAG, "shared to " + (share.scene == SendMessageToWX.Req.WXSceneTimeline
                        ? "timeline" : "session") + " (" + share.transaction + "): "
                        + describe(share.message));
            } else {
                // A request of any other type, a payment included, gets false and never an answer,
                // where the real SDK hands it on to WeChat.
                return false;
            }
            context.startActivity(answer);
            return true;
        }

        private static String describe(WXMediaMessage message) {
            String media = "no payload";
            if (message.mediaObject instanceof WXWebpageObject) {
                media = "web page " + ((WXWebpageObject) message.mediaObject).webpageUrl;
            } else if (message.mediaObject instanceof WXImageObject) {
                byte[] data = ((WXImageObject) message.mediaObject).imageData;
                media = "image of " + (data == null ? 0 : data.length) + " bytes";
            }
            return "title \"" + message.title + "\", description \"" + message.description + "\", "
                    + media + ", thumb of " + (message.thumbData == null ? 0 : message.thumbData.length)
                    + " bytes";
        }

        /**
         * Reads an answer back from the intent and hands it to the handler; false when there is none.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) return false;
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            if (resp instanceof PayResp) {
                // The pay outcome is WeChat's own, never the caller's.
                resp.errCode = payResult;
                payResult = UNPAID;
            }
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            // Only onResp is ever called here; the real SDK also calls onReq when WeChat itself
            // sends a request.
            handler.onResp(resp);
            return true;
        }
    }
}
