/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it logs
 * the error, shows a toast from a separate thread, and then either passes the error to the handler
 * that was installed before it or ends the process. init must run for the earlier handler to be
 * recorded.
 */
package com.ixvira.js;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixvira.mb.commons.utils.ThrowableFormatter;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static CrashHandler instance;

    Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private CrashHandler(Application application) {
        super();
        this.application = application;
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; the application
     * argument is ignored after the first call.
     */
    public static synchronized CrashHandler getInstance(Application application){
        if(instance == null)instance = new CrashHandler(application);
        return instance;
    }

    /**
     * Returns false for every input, null included. Only a non-null error is logged and toasted.
     */
    private boolean handleException(Throwable error){
        if(error != null){
            Log.e("ERROR", ThrowableFormatter.format(error));
            new CrashToastThread(this).start();
        }
        return false;
    }

    public void init(){
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Because handleException always returns false, control goes to the earlier handler
        // whenever init recorded one; the sleep-and-kill branch runs only when none was recorded.
        if(!handleException(error) && defaultHandler != null){
            defaultHandler.uncaughtException(thread, error);
        }else{
            try{
                // The 1500 ms pause leaves the toast thread time to show its message before the
                // process is killed.
                Thread.sleep(1500);
            }catch (InterruptedException e){}
            /** Exit application */
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(application.getPackageName());
            System.exit(1);
        }
    }
}
