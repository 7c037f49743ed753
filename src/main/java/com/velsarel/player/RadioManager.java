/*
 * Keeps one process-wide handle on a bound RadioService and passes play, stop and status calls on
 * to it. The manager holds the application context, so with() gives every screen the same instance
 * and makes a new one only when a different application context arrives. bind() must come first:
 * until onServiceConnected stores the service, playOrPause only logs a warning and isPlaying
 * reports false. unbind() drops the binding and the service reference together, so later calls
 * return to those no-service paths.
 */
package com.velsarel.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * One manager for the app: it binds RadioService, which owns the player, and hands the screens'
 * requests on to it.
 */
public class RadioManager {

    private static RadioManager instance;

    private final Context context;
    private RadioService service;
    private boolean bound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only for the in-process LocalBinder that RadioService.onBind returns.
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    public static RadioManager with(Context context) {
        Context app = context.getApplicationContext();
        // Activity contexts all resolve to the same application context, so opening another screen
        // keeps the existing manager and its binding.
        if (instance == null || instance.context != app) {
            instance = new RadioManager(app);
        }
        return instance;
    }

    public void playOrPause(String streamUrl) {
        if (service == null) {
            Log.w("RadioManager", "radio service not bound yet");
        } else if (service.isPlaying()) {
            service.stop();
        } else {
            service.play(streamUrl);
        }
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public void stopStreaming() {
        if (service != null) {
            service.stop();
        }
    }

    public void bind() {
        // bound records whether bindService accepted the request, so unbind only releases a
        // connection that exists.
        bound = context.bindService(new Intent(context, RadioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
            service = null;
        }
    }
}
