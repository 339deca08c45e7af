/*
 * Base activity for screens without a toolbar: onCreate caches the application, resources,
 * inflater and intent extras and pushes the activity onto ActivityStack, and onDestroy sets
 * isDestroy and removes it, pairing each push with a removal. It also offers shortcuts for
 * starting activities by class.
 */
package com.ixvira.js.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import com.ixvira.js.ActivityStack;
import com.ixvira.js.JoyShareApplication;

import java.util.List;

public class BaseActivityWithoutToolbar extends AppCompatActivity {
    public JoyShareApplication mContext;

    /**
     * Argument values for BaseActivity.setBackStyle.
     */
    protected static final int BACK_STYLE_BASE = 0;
    protected static final int BACK_STYLE_MENTOR = 1;
    protected static final String PAGE_TYPE = "activity";
    protected Resources mResources;
    protected Bundle mExtras;
    public boolean isDestroy;
    protected String pageName;
    protected LayoutInflater mLayoutInflater;

    @Override
    public JoyShareApplication getApplicationContext() {
        return (JoyShareApplication) super.getApplicationContext();
    }

    protected String getTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and returns the class name of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (null != runningTaskInfos) {
            return runningTaskInfos.get(0).topActivity.getClassName();
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        mContext = this.getApplicationContext();
        mResources = getResources();
        mLayoutInflater = getLayoutInflater();
        // Null when the launching intent carries no extras.
        mExtras = getIntent().getExtras();
        ActivityStack.getInstance().pushActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 跳转目标页面
     *
     * @param cls
     */
    public void startActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * The result comes back through onActivityResult with this requestCode.
     */
    public void startActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);

    }
}
