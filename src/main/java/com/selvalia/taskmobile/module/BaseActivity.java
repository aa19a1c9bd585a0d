/*
 * Base activity extending SmartActivity, with a nested Handler subclass that subclasses can use
 * for their activities.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.os.Handler;

import com.tandong.sa.activity.SmartActivity;

import java.lang.ref.WeakReference;

/**
 * activity基类
 * 
 */
public class BaseActivity extends SmartActivity {
    
    public static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity from being garbage
         * collected.
         */
        protected WeakReference<Activity> activity;
        public MyHandler (Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
    }
    
}
