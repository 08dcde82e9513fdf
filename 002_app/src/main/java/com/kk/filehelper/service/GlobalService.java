package com.kk.filehelper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import remote.lan.core.bootstrap.Bootstrap;

/**
 * Runs the LAN remote core, the WebSocket command server and the LAN HTTP server, while the
 * service lives.
 */
public class GlobalService extends Service {

    public static void start(Context context, Intent intent) {
        // setClass changes the caller's intent itself and keeps its action and extras.
        context.startService(intent.setClass(context, GlobalService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service life, however many times start is called, so the core
        // starts once.
        Bootstrap.SingletonHolder.INSTANCE.start();
    }

    @Override
    public void onDestroy() {
        // The core is stopped before the service is torn down.
        Bootstrap.SingletonHolder.INSTANCE.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
