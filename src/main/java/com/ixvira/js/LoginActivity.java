/*
 * Runs the WeChat login screen. A button sends a SendAuth request through the WeChat SDK. Whenever
 * the screen resumes, any authorization code found in CacheHelper is exchanged with the server
 * through WechatService. The reply reaches LoginCallback on the main thread, which dismisses the
 * loading dialog, saves the user and closes this screen.
 */
package com.ixvira.js;

import android.os.Bundle;
import android.view.View;

import com.ixvira.js.widget.BaseActivityWithoutToolbar;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;
import com.ixvira.mb.commons.widget.PreloadDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivityWithoutToolbar implements View.OnClickListener{
    IWXAPI wxApi;
    PreloadDialog loadingDialog;
    WechatService wechatService;
    /**
     * Checks isShowing so that repeated taps reuse the dialog that is already open.
     */
    private void sendAuthRequest(){
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.openId = WxApiUtils.appId;
        req.scope = "snsapi_userinfo";
        req.state = "ichuantu";
        wxApi.sendReq(req);
    }

    /**
     * The request runs on the io scheduler and its reply is observed on the main thread, because
     * LoginCallback touches the dialog and the activity.
     */
    private void loginWithCode(String code){
        loadingDialog.setTips("登录中...");
        wechatService = ApiClient.getInstance().create(WechatService.class);
        wechatService.auth("ichuantu", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginCallback(LoginActivity.this));
    }

    /**
     * Runs from onCreate, so loadingDialog exists before any click or resume uses it.
     */
    private void initViews(){
        this.findViewById(R.id.request_wx_login).setOnClickListener(this);
        this.findViewById(R.id.wx_login_exit).setOnClickListener(this);
        loadingDialog = new PreloadDialog(this, true, "正在调起微信授权");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.request_wx_login :
                sendAuthRequest();
                break;
            case R.id.wx_login_exit :
                finish();
                break;
            default:
                /* do nothing */
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        pageName = "login_activity";
        wxApi = WxApiUtils.createWxApi(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code is removed before the login call so that a later resume does not send it again;
        // nothing happens when no code is stored.
        String wxCode = CacheHelper.instance.getWxAuthCode();
        if(wxCode != null){
            CacheHelper.instance.remove(CacheHelper.WX_AUTH_CODE);
            loginWithCode(wxCode);
        }
    }

}
