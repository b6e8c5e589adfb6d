package com.telvato.callphone.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务
 * Started by MainActivity when it is created and never stopped: a started service keeps the
 * process (and with it the dialing and SMS runs of the tabs) in the running state while the app is
 * in the background, e.g. behind the in-call screen. START_STICKY has the system start it again
 * after it had to kill the process.
 */
public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
