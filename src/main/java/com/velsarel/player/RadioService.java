/*
 * Plays one network stream at a time with a MediaPlayer and reports each state change as a plain
 * String event on the default EventBus. play() releases any previous player, posts LOADING before
 * the asynchronous prepare, and the prepared callback starts playback and posts PLAYING. stop,
 * errors and onDestroy all go through release(), which leaves player null, so isPlaying is false
 * after each of them. Clients reach the instance through LocalBinder, which returns the service
 * object itself within the same process.
 */
package com.velsarel.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays the radio stream with a MediaPlayer and posts each playback status on EventBus.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;

    public class LocalBinder extends Binder {
        RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void play(String streamUrl) {
        // Releasing first means a second play() never leaves an earlier player running beside the
        // new one.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(streamUrl);
            EventBus.getDefault().post("PlaybackStatus_LOADING");
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("RadioService", "cannot play " + streamUrl, e);
            release();
            EventBus.getDefault().post("PlaybackStatus_ERROR");
        }
    }

    public void stop() {
        // STOPPED is posted only when a player existed, so stopping an idle service sends no
        // event.
        if (player != null) {
            release();
            EventBus.getDefault().post("PlaybackStatus_STOPPED");
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        EventBus.getDefault().post("PlaybackStatus_PLAYING");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        release();
        EventBus.getDefault().post("PlaybackStatus_ERROR");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
