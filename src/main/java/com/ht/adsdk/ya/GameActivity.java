package com.ht.adsdk.ya;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerGameActivity;

public class GameActivity extends UnityPlayerGameActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If exit handles the back key, the event is reported as consumed, so the framework's
        // own back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Ads.exit(this)) {
                return true;
            }
        }
        // Volume keys adjust the music stream directly and show the system volume UI.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP
                            ? AudioManager.ADJUST_RAISE
                            : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        // Every key, including volume, is reported as consumed. This keeps the framework's default
        // handling from running as well.
        return true;
    }
}
