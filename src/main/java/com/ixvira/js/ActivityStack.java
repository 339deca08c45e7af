/*
 * Keeps one process-wide stack of activities. Callers push activities onto it and later finish
 * them either one instance at a time or every instance of a given class.
 */
package com.ixvira.js;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    /**
     * The field is static, so the stack is shared by all callers. pushActivity creates it on first
     * use, so finishActivity and removeActivity expect at least one push to have happened first.
     */
    private static Stack<Activity> activities;

    private ActivityStack(){}

    public static ActivityStack getInstance(){
        if(instance == null)instance = new ActivityStack();
        return instance;
    }

    public  void pushActivity(Activity activity){
        if(activities == null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }
    public void finishActivity(Class<?> clazz){
        /* iterate over a copy, removeActivity changes the stack */
        for(Activity activity : new ArrayList<>(activities)){
            // The class must match exactly, so subclasses of clazz are left running.
            if(activity.getClass().equals(clazz)){
                removeActivity(activity);
            }
        }
    }

    public void removeActivity(Activity activity){
        if(activity != null){
            activities.remove(activity);
            activity.finish();
        }
    }
}
