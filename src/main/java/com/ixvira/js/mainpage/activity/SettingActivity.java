/*
 * Settings screen that shows the user's avatar, nickname and signature, with actions for clearing
 * the cache, rating the app, logging out, logging in and going back to the main screen. Its result
 * codes tell MainActivity what to do next: 8193 and 8194 finish this screen to show the album list
 * or open creation, 4098 reports a logout, and 4097 passes on a completed login. WeChat login
 * finishes in onResume, which picks up an auth code from CacheHelper and exchanges it through
 * WechatService. Network and cache work are subscribed on the io scheduler.
 */
package com.ixvira.js.mainpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.LoginActivity;
import com.ixvira.js.R;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.widget.BaseActivity;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	TextView nicknameText;

	TextView signatureText;

	private SimpleDraweeView avatarView;

	View logoutButton;

	WechatService wechatService;
	IWXAPI wxApi;

	/**
	 * Recursively deletes entries whose lastModified is before olderThan and counts the successful
	 * deletes; a plain file passed in directly is deleted and counted as 1 whatever its age. A
	 * subdirectory is processed before its own delete, because a non-empty directory cannot be
	 * deleted. Example: with olderThan 1000, a child modified at 900 is deleted and one modified
	 * at 1000 stays. A null or missing dir returns 0, and an exception returns the count reached
	 * so far.
	 */
	final int deleteFilesOlderThan(final File dir, final long olderThan) {
		int deletedCount = 0;
		if (dir == null) {
			return deletedCount;
		}
		if (!dir.exists()) {
			return deletedCount;
		}
		if (dir.isFile()) {
			dir.delete();
			return 1;
		}
		try {
			File[] files = dir.listFiles();
			for (int k = 0; k < files.length; k++) {
				File child = files[k];
				if (child.isDirectory()) {
					deletedCount += deleteFilesOlderThan(child, olderThan);
				}
				// a limit of 0 deletes everything
				if (olderThan == 0L) {
					if (child.delete()) {
						deletedCount++;
					}
				} else if (child.lastModified() < olderThan) {
					if (child.delete()) {
						deletedCount++;
					}
				}
			}
			return deletedCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedCount;
	}

	/**
	 * The auth response goes through UserResponseAction on the io scheduler before LoginSubscriber
	 * receives it on the main thread.
	 */
	private void loginWithWechat(String authCode) {
		this.wechatService	.auth("ichuantu", authCode)
							.subscribeOn(Schedulers.io())
							.doOnNext(new UserResponseAction(this))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new LoginSubscriber(this));
	}

	/**
	 * Redraws the profile from application.userMeta. When logged out it shows a fixed label, an
	 * empty sid falls back to the default signature string, and the logout button follows the
	 * login state.
	 */
	private void refreshUserInfo() {
		if (this.application.userMeta.isLoggedIn()) {
			ImageLoader.loadImage(this.avatarView, this.application.userMeta.avatarUrl);
		}
		if (this.application.userMeta.isLoggedIn()) {
			this.nicknameText.setText(this.application.userMeta.nickname);
		} else {
			this.nicknameText.setText("未登录");
		}
		if (!TextUtils.isEmpty(this.application.userMeta.sid)) {
			this.signatureText.setText(this.application.userMeta.sid);
		} else {
			this.signatureText.setText(R.string.default_general_signature);
		}
		updateLogoutVisibility();
	}

	/**
	 * wechatService is created here, before any click handler can reach logout.
	 */
	private void initViews() {
		wechatService = ApiClient.getInstance().create(WechatService.class);
		
		logoutButton = findViewById(R.id.logoutButton);
		logoutButton.setOnClickListener(this);

		signatureText = (TextView) findViewById(R.id.signatureText);
		avatarView = (SimpleDraweeView) findViewById(R.id.avatarImage);
		avatarView.setOnClickListener(this);

		nicknameText = (TextView) findViewById(R.id.nicknameText);
		findViewById(R.id.albumListButton).setOnClickListener(this);
		findViewById(R.id.createButton).setOnClickListener(this);
		findViewById(R.id.rateButton).setOnClickListener(this);
		findViewById(R.id.cacheButton).setOnClickListener(this);
		refreshUserInfo();
	}

	final void updateLogoutVisibility() {
		if (this.application.userMeta.isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
			return;
		}
		logoutButton.setVisibility(View.GONE);
	}

	/**
	 * The token is read when the request is built, before application.logout runs; the profile is
	 * then redrawn in its logged-out state.
	 */
	private void logout() {
		wechatService	.logout(application.userMeta.token)
						.subscribeOn(Schedulers.io())
						.subscribeOn(AndroidSchedulers.mainThread())
						.subscribe(new EmptyStringSubscriber(this));

		this.application.logout();
		refreshUserInfo();
	}

	/**
	 * ClearWebViewAction and then ClearFilesAction run in that order off the main thread, and
	 * CacheClearSubscriber runs on the main thread afterwards; the value true only starts the
	 * chain.
	 */
	public void clearCache() {
		Observable		.just(true)
						.subscribeOn(Schedulers.io())
						.doOnNext(new ClearWebViewAction(this))
						.doOnNext(new ClearFilesAction(this))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new CacheClearSubscriber(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
			// login
			case 4097:
				if (resultCode == 4097) {
					refreshUserInfo();	
					setResult(4097);
				}
			break;
			default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cacheButton:
			clearCache();
			break;
		case R.id.rateButton:
			// Opens the app's store listing through the market scheme in a new task.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.albumListButton:
			// 8193 and 8194 finish the screen so that MainActivity receives them in
			// handleSettingsResult.
			setResult(8193);
			finish();
			break;
		case R.id.createButton:
			setResult(8194);
			finish();
			break;
		case R.id.logoutButton:
			logout();
			// The screen stays open after logout; the 4098 result reaches MainActivity only when
			// this screen finishes.
			setResult(4098);
			break;
		case R.id.avatarImage:
			if(!application.userMeta.isLoggedIn()) {
				startActivity(LoginActivity.class, 4097);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		this.pageName = "setting_activity";
		useBaseBackStyle();
		wxApi = WXAPIFactory.createWXAPI(application, WxApiUtils.appId, true);
		wxApi.registerApp(WxApiUtils.appId);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null code means a WeChat authorization is waiting; its cache entry is removed
		// before the exchange starts.
		String wxAuthCode = CacheHelper.instance.getWxAuthCode();
		if(wxAuthCode != null) {
			CacheHelper.instance.remove("wx_auth_code");
			loginWithWechat(wxAuthCode);
		}
	}
}
