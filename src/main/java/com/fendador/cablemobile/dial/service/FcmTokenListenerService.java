/*
 * On each start, stores the current push token under fcm_token and stops itself for that start id.
 * START_NOT_STICKY means the system does not restart it after it is killed.
 */
package com.fendador.cablemobile.dial.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendador.cablemobile.dial.util.SettingsStore;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Reads the device's push token, keeps it in the settings and stops.
 */
public class FcmTokenListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SettingsStore.putString("fcm_token", FirebaseInstanceId.getInstance().getToken());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started and cannot be bound.
        return null;
    }
}
