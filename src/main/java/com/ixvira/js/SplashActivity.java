/*
 * Shows the splash screen for 2000 ms and then hands off to MainActivity through SplashHandler,
 * asking for storage permission in the meantime. LocalImageHelper is initialized straight away
 * when write access is already granted, or later if the permission result grants it.
 */
package com.ixvira.js;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.widget.BaseActivityWithoutToolbar;

public class SplashActivity extends BaseActivityWithoutToolbar{

    public static void requestStoragePermission(Activity activity){
        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LocalImageHelper.init(activity.getApplication());
        }
        else ActivityCompat.requestPermissions(activity, new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Back presses are ignored, so the splash cannot be left before the delayed switch.
     */
    @Override
    public void onBackPressed() {
        /* do nothing */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_view);
        requestStoragePermission(this);
        SplashHandler splashHandler = new SplashHandler(SplashActivity.this);
        splashHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 1 is WRITE_EXTERNAL_STORAGE, the second entry in the request. The length check
        // guards against the empty result returned when the request is interrupted.
        if(grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            LocalImageHelper.init(mContext);
        }
    }
}
