/*
 * Requests music audio focus and reacts when the system takes it away or returns it, driving the
 * audio binder held by AppCache. Any loss pauses through togglePlay, a transient loss also marks
 * that it caused the pause, and ducking halves the player volume. Regaining focus restores full
 * volume and resumes only after a transient-loss pause.
 */
package cn.vellavo.app.service;

import android.content.Context;
import android.media.AudioManager;

import cn.vellavo.app.application.AppCache;

/**
 * 管理应用音频焦点的类
 *
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    /**
     * 标志是否是被焦点管理器暂停的
     */
    private boolean isPausedByFocusLossTransient;
    /**
     * Playback state captured just before a focus loss pauses it, handed back to togglePlay on
     * regain.
     */
    private boolean isPlaying = false;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 请求AudioFocus
     */
    public boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃AudioFocus
     */
    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // A full loss does not set isPausedByFocusLossTransient, so a later gain only
                // resets the volume.
                isPlaying = AppCache.get().audioBinder.isPlaying();
                AppCache.get().audioBinder.togglePlay(true, false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                isPlaying = AppCache.get().audioBinder.isPlaying();
                AppCache.get().audioBinder.togglePlay(false, false);
                isPausedByFocusLossTransient = true;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                AppCache.get().audioBinder.getMediaPlayer().setVolume(0.5f);
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                // Example: while playing, a transient loss stores isPlaying=true and sets the
                // flag; the next gain calls togglePlay(false, true) and clears the flag, so a
                // repeated gain does nothing more.
                if (isPausedByFocusLossTransient) {
                    AppCache.get().audioBinder.togglePlay(false,isPlaying);
                }
                AppCache.get().audioBinder.getMediaPlayer().setVolume(1f);
                isPausedByFocusLossTransient = false;
                break;
        }
    }
}
