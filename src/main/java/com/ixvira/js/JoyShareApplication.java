/*
 * Sets up shared services once, and only when the main process starts: the image pipeline, device
 * info, the cache store, the user session, the API client and the crash handler. The user session
 * is loaded from CacheHelper and kept or reset depending on its age; saveUser and logout write it
 * back. The directory helpers return paths either under deviceInfo's storage path or under the
 * cache directory, which prefers external storage when it is mounted.
 */
package com.ixvira.js;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Application-wide state. userMeta and deviceInfo are assigned only in the main process, and
 * instance stays null in any other process.
 */
public class JoyShareApplication extends Application{
    public volatile UserSession userMeta;
    public volatile DeviceInfo deviceInfo;
    public static JoyShareApplication instance;

    /**
     * Gives Fresco the ImageDecoder scan policy and turns on downsampling; onCreate calls this
     * before any other setup.
     */
    private void initFresco(){
        ImageDecoder decoder = new ImageDecoder(this);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this,
                com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this).setProgressiveJpegConfig(decoder).setDownsampleEnabled(true).build());
    }

    /**
     * A missing cached session, or any change made below, is written back once at the end through
     * needSave.
     */
    private void initUserMeta(){
        userMeta = CacheHelper.instance.getUserMeta();
        boolean needSave = false;
        if(userMeta != null){
            if(userMeta.nickname == null){
                userMeta.setNickname(UUID.randomUUID().toString());
                needSave = true;
            }
            // expireTime holds the moment the session was last stamped, and -1 means it was never
            // stamped. For example, a session stamped 31 days ago is past the 2,592,000,000 ms
            // limit, so the stored user is removed and a blank session is saved; a session stamped
            // 29 days ago is kept unchanged.
            long expireTime = userMeta.expireTime;
            if(expireTime == -1){
                userMeta.expireTime = System.currentTimeMillis();
                needSave = true;
            }else {
                /* 30 days used to expire */
                if(System.currentTimeMillis() - expireTime > (long) 30 * 24 * 60 * 60 * 1000){
                    CacheHelper.instance.removeUser();
                    userMeta = new UserSession();
                    needSave = true;
                }
            }
        }else {
            userMeta = new UserSession();
            needSave = true;
        }

        if(needSave){
            CacheHelper.instance.saveUserMeta(userMeta);
        }
    }

    /**
     * Returns true only when a running process entry matches both this pid and the package name. A
     * process running under any other name therefore gets false, and onCreate skips all setup
     * there.
     */
    private boolean isMainProcess(){
        ActivityManager am = ((ActivityManager)getSystemService( Context.ACTIVITY_SERVICE ));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty subDir returns the storage root. Otherwise a single directory level is created with
     * mkdir, so the parent must already exist. deviceInfo is needed here, and it is set only in
     * the main process.
     */
    public String getCacheSubDir(String subDir){
        if(TextUtils.isEmpty(subDir))return deviceInfo.storagePath;
        File file = new File(deviceInfo.storagePath, subDir);
        if(!file.exists())file.mkdir();
        return file.getAbsolutePath();
    }

    /**
     * Saving a blank model overwrites the session fields and regenerates the nickname.
     */
    public void logout(){
        CacheHelper.instance.removeUser();
        saveUser(new UserModel());
    }

    /**
     * Stamps expireTime with the current time, which is where initUserMeta measures the 30-day
     * limit from on a later start. An empty user name is replaced with a random UUID nickname, and
     * the session is then saved through CacheHelper.
     */
    public void saveUser(UserModel userModel){
        userMeta.setAvatarUrl(userModel.avatar);
        userMeta.setExpireTime(System.currentTimeMillis());
        userMeta.setStatus(userModel.userId);
        userMeta.setNickname(userModel.userName);
        userMeta.setUserId(userModel.id);
        if(TextUtils.isEmpty(userMeta.getNickname())){
            userMeta.setNickname(UUID.randomUUID().toString());
        }
        userMeta.setSid("小贴士：图话可以直接在朋友圈发布");
        CacheHelper.instance.saveUserMeta(userMeta);
    }

    public  String getCacheDirPath(){
        File cacheDir = this.getCacheDir();
        if(!cacheDir.exists())cacheDir.mkdirs();
        return cacheDir.getAbsolutePath();
    }

    public String getTmpDir(){
        return getCacheSubDir("tmp");
    }

    public String getDataDirPath(){
        return deviceInfo.storagePath;
    }

    public File getWebDir(){
        File cacheDir = getCacheDir();
        File webDir = new File(cacheDir, "web");
        if(!webDir.exists())webDir.mkdirs();
        return webDir;
    }

    /**
     * Returns the external cache directory when storage is mounted and the internal one otherwise;
     * getCacheDirPath and getWebDir both go through this override.
     */
    @Override
    public File getCacheDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return getExternalCacheDir();
        else
            return super.getCacheDir();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: CacheHelper must exist before initUserMeta reads it, and ApiClient needs
        // both deviceInfo and userMeta.
        if(isMainProcess()){
            instance = this;
            /** Initialize facebook fresco */
            initFresco();
            this.deviceInfo = new DeviceInfo(this, "ichuantu");
            CacheHelper.build(this, "ichuantu");
            initUserMeta();
            ApiClient.init(deviceInfo, userMeta);
            CrashHandler crashHandler = CrashHandler.getInstance(this);
            crashHandler.init();
            deviceInfo.initScreenSize((WindowManager) getSystemService(WINDOW_SERVICE));
        }
    }
}
