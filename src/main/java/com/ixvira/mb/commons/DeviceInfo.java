/*
 * Collects device and app details once at construction: the constructor reads manifest meta-data
 * and package version, works out a device id and uniqueId, records the current network type and
 * creates the external storage folder, while screen size waits for a separate initScreenSize call.
 * manufacturer and model are lowercased in field initialisers, which run before the constructor
 * body, so uniqueId sees the lowercased values. initNetwork and initDeviceId are public and can be
 * called again later to refresh their fields.
 */
package com.ixvira.mb.commons;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.ixvira.mb.commons.utils.SystemProperties;
import com.ixvira.mb.commons.utils.WxApiUtils;

import java.io.File;
import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceInfo {
    
    public String appKey;
    public int versionCode;
    public String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.CHINA);
    public final static String osVersion = Build.VERSION.RELEASE;
    public String model = Build.MODEL.toLowerCase(Locale.CHINA);
    public String packageName;
    public String versionName;
    /**
     * Set to MIUI or Android in readMetaData, even when the package lookup fails.
     */
    public String rom; 
    /**
     * Zero until initScreenSize runs; initScreenSize treats both values above zero as already
     * measured.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public String channel;
    public String uniqueId;
    public String networkType;
    public String deviceId;
    public String host;
    public boolean isDebug;
    public String deviceToken;
    public String storagePath;


    public DeviceInfo(Application application, String appKey) {
        this.appKey = appKey;
        
        readMetaData(application);

        initDeviceId(application);
        initNetwork(application);

        // 获得sdk存放路径，强制使用外部存储
        File storageDir = new File(Environment.getExternalStorageDirectory(), "ixvira/TuHua");
        // mkdirs also creates missing parents; storagePath below is recorded whether or not
        // creation succeeded.
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        this.storagePath = storageDir.getAbsolutePath();
    }

    private void readMetaData(Application application) {
        packageName = application.getPackageName();
        PackageManager pm = application.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Missing keys come back as null, and IS_DEBUG as false, so absent meta-data entries
            // leave those fields unset rather than failing.
            this.channel = bundle.getString("UMENG_CHANNEL");
            String contact = bundle.getString("QQ_CONTACT");
            if (contact != null) {
                contact = contact.substring(1);
            }
            this.host = bundle.getString("HOST");
            this.isDebug = bundle.getBoolean("IS_DEBUG");
            this.channel = bundle.getString("UMENG_CHANNEL");
            // Hands the WeChat id and secret from meta-data to WxApiUtils, so constructing this
            // object runs that setup as a side effect.
            WxApiUtils.setCredentials(bundle.getString("WECHAT_APP_ID"), bundle.getString("WECHAT_APP_SECRET"));

            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException above is ignored, leaving channel, host, version and the rest at
        // their defaults, and rom is still set here.
        if (SystemProperties.isMiui()) {
            rom = "MIUI";
        } else {
            rom = "Android";
        }
    }

    /**
     * Fallback order is telephony device id, then Wi-Fi MAC, then ANDROID_ID. A missing phone-state
     * permission skips the first; any other exception stops the chain wherever it was. uniqueId is
     * built anyway, e.g. manufacturer "m", model "x1", no id gives "m_x1_null".
     */
    public void initDeviceId(Application application) {
        try {
            try {
                deviceId = ((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // Without the phone-state permission the fallbacks below still run.
                e.printStackTrace();
            }

            WifiManager wm = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            String macAddr = wm.getConnectionInfo().getMacAddress();

            // The MAC address is read even when a telephony id exists, but is only used if
            // deviceId is still null or empty.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = macAddr;
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            this.deviceId = deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        uniqueId = manufacturer + "_" + model + "_" + deviceId;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void initScreenSize(WindowManager wm) {
        // Measures once: later calls, even after a rotation, keep the first size, e.g. 1080 by
        // 1920 stays until both fields are set back to zero.
        if(screenWidth > 0 && screenHeight > 0){
            return;
        }
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API 13; older versions use the deprecated getWidth and
        // getHeight.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            Point pt = new Point();
            display.getSize(pt);
            screenWidth = pt.x;
            screenHeight = pt.y;
        }else{
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    public boolean initNetwork(Application application) {
        ConnectivityManager connectivityManager = (ConnectivityManager) application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, networkType is cleared to null and false is returned.
        if (info == null) {
            networkType = null;
            return false;
        } else {
            String typeName = info.getTypeName().toLowerCase(Locale.CHINA);
            
            if("wifi".equals(typeName)) {
                networkType = "wifi";
            } else {
                // Non-Wi-Fi types get the extra info appended, e.g. type MOBILE with extra info
                // "internet" gives "mobile_internet", and a null extra gives "mobile_null".
                networkType = typeName + "_" + info.getExtraInfo();
            }
            return true;
        }
    }
}
