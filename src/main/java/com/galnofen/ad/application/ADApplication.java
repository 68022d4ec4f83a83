/*
 * Runs the plugin's init: sets this package name on AdSdkManager before AdSdkManager.init, which
 * receives the ready listener, then registers a push receiver.
 */
package com.galnofen.ad.application;

import android.app.Application;
import android.content.Context;

import core.listener.Initable;
import core.listener.PluginInitOkListener;

import unnamed.AdSdkManager;

import yzmg.receiver.MyPushReciver;

/**
 * 交给SDK去管理应用的生命周期
 * */
public class ADApplication extends Application implements Initable {

    @Override
    public void init(Context context, PluginInitOkListener initok) {
        AdSdkManager.setPluginPackage("com.galnofen.ad");
        AdSdkManager.init(context, initok);
        new MyPushReciver().register();
    }

}
