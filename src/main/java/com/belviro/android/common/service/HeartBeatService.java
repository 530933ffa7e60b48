package com.belviro.android.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belviro.android.hmt.util.CallUtils;
import com.belviro.tools.Client;

/**
 * 心跳：每次被启动（如 MainActivity.alarmManager 的定时）时，连着服务器就发一次心跳
 */
public class HeartBeatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Client.INSTANCE.isConnecting()) {
            CallUtils.sendClientWithNoTools("HeartBeatAction", "beat", new Class<?>[]{}, new Object[]{});
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
