/*
 * Keeps a static reference to the running Application and creates the app-open ad manager once at
 * process start, so activities reach it through getInstance().
 */
package com.ixvero.activity;

import android.app.Application;

import com.ixvero.admobback.AppOpenManager;

public class FlashApplication extends Application {
    private static FlashApplication singleton;
    public static FlashApplication getInstance() {
        return singleton;
    }
    public AppOpenManager appOpenManager;
    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        appOpenManager = new AppOpenManager(this);
    }


}
