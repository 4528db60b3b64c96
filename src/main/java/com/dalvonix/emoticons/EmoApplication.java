/*
 * At process start, stores itself in the static application field, builds a PrefrenceUtil over
 * private preferences named config, and turns on the analytics agent's uncaught-exception capture.
 */
package com.dalvonix.emoticons;

import android.app.Application;
import android.content.Context;

import com.dalvonix.emoticons.util.PrefrenceUtil;
import com.umeng.analytics.MobclickAgent;

public class EmoApplication extends Application {

    public static EmoApplication application;

    public void onCreate(){
        super.onCreate();
        application=this;
        new PrefrenceUtil(this,"config", Context.MODE_PRIVATE);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
}
