/*
 * onStartCommand builds the looping, muted player only when none exists, so repeated starts reuse
 * one player; onDestroy stops and releases it and clears the field.
 */
package com.norlero.education.jpush;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.norlero.education.R;

/**
 * 保活：循环播放一段无声音频，让进程在后台不被回收，推送能及时收到
 */
public class PlayMusicService extends Service {
    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.silent);
            // MediaPlayer.create returns null when the resource can't be prepared; the service
            // then keeps running without playback.
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setVolume(0f, 0f);
                mMediaPlayer.start();
            }
        }
        // START_STICKY lets the system recreate the service after killing it; the intent is never
        // read, so a restart with a null intent still works.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
