/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the launching intent to
 * the IWXAPI, which calls onReq or onResp on this activity. onResp reports the outcome of a share
 * or a login request with a toast, stores a successful share status or the returned auth code
 * through CacheHelper, and then closes the activity.
 */
package com.ixvira.js.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixvira.js.R;
import com.ixvira.js.widget.BaseActivityWithoutToolbar;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;
import com.ixvira.mb.commons.widget.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivityWithoutToolbar implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WxApiUtils.createWxApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused;
        // api was already created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Class clz = baseResp.getClass();

        // Exact class comparison: only these two response classes are handled, and any other
        // response skips both branches and just finishes.
        if (clz.equals(SendMessageToWX.Resp.class)) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.show(this, "分享成功");
                    CacheHelper.instance.saveShareStatus();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show(this, "操作取消");

                    break;
                default:
                    ToastUtils.show(this, "授权出错，" + resp.errStr);

                    break;
            }
        } else if (clz.equals(SendAuth.Resp.class)) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // resp.code is stored as returned; no toast is shown on success.
                    CacheHelper.instance.saveWxAuth(resp.code);

                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.show(this, "授权出错，错误代码：" + resp.errCode);

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show(this, "操作取消");
                    break;
                default:
                    ToastUtils.show(this, "授权出错，" + getString(R.string.share_deny));
                    break;
            }
        }
        // Reached for every response, so the activity does not stay on screen after a result.
        this.finish();
    }
}
