/*
 * Receives WeChat payment results: the intent from onCreate or onNewIntent is passed to the
 * IWXAPI, which calls onResp, and a pay response shows a toast, records a successful payment via
 * CacheHelper and closes the activity. It extends Activity directly, so unlike the base activities
 * it is not pushed onto ActivityStack.
 */
package com.ixvira.js.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;
import com.ixvira.mb.commons.widget.ToastUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private JoyShareApplication mContext;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		api = WxApiUtils.createWxApi(this);
    	api.handleIntent(getIntent(), this);
    	
    	mContext=(JoyShareApplication)this.getApplicationContext();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		PayResp payResp=(PayResp)resp;
		
		// finish runs only inside this branch, so a response of any other type leaves the activity
		// open.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			switch (payResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				ToastUtils.show(this, "支付成功");
				CacheHelper.instance.savePayStatus();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtils.show(this, "支付取消");
				break;
			default:
				ToastUtils.show(this, "支付失败");
				break;
			}
			
			finish();
		}
	}
}
