/*
 * Turns media-button broadcasts into playback commands on the shared audio binder held by
 * AppCache. Each key event is acted on once, on release, and mapped by key code to play, pause,
 * toggle, next or previous.
 */
package cn.vellavo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.vellavo.app.application.AppCache;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Both key-down and key-up arrive as events; acting only on ACTION_UP keeps one press from
        // firing twice, and a broadcast without a key event is dropped.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        // PLAY only plays and PAUSE only pauses; PLAY_PAUSE and the headset hook toggle. Other key
        // codes are ignored.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!AppCache.get().audioBinder.isPlaying()) AppCache.get().audioBinder.togglePlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (AppCache.get().audioBinder.isPlaying()) AppCache.get().audioBinder.togglePlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                AppCache.get().audioBinder.togglePlay();
                break;
            // Next and previous go straight to the binder without checking whether audio is
            // playing.
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                AppCache.get().audioBinder.playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                AppCache.get().audioBinder.playPre();
                break;
        }
    }

}
