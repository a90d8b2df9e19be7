/*
 * Publishes playback state and metadata to a platform MediaSession and routes its transport
 * commands from the lock screen, headsets or Bluetooth to the audio binder held in AppCache. init
 * must run once with the playing service before updatePlaybackState or updateMetaData, because
 * both write to the session it creates. Every method and callback reads AppCache.get().audioBinder
 * at call time, so the binder must be set by then.
 */
package cn.vellavo.app.service;

import android.app.Service;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.modelbean.AudioBean;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * 锁屏、耳机与蓝牙的播放控制，按键交给播放服务
 */
public class MediaSessionManager {
    /**
     * Bitmask of the commands that controllers are told this session accepts; a command missing
     * here is not offered to them, even if the callback had a handler for it.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackState.ACTION_PLAY
            | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE
            | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS;

    private MediaSession mMediaSession;

    private static class SingletonHolder {
        private static MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    public void init(Service service) {
        mMediaSession = new MediaSession(service, "MediaSessionManager");
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setCallback(callback);
        mMediaSession.setActive(true);
    }

    public void updatePlaybackState() {
        AudioService.AudioBinder binder = AppCache.get().audioBinder;
        SimpleExoPlayer player = binder.getMediaPlayer();
        int state = binder.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        // Without a player the position is reported as unknown rather than 0; the speed passed
        // below is 1, normal playback.
        long position = player == null ? PlaybackState.PLAYBACK_POSITION_UNKNOWN : player.getCurrentPosition();
        mMediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, position, 1)
                .build());
    }

    public void updateMetaData(AudioBean audio) {
        mMediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, audio.atitle)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, audio.bname)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, audio.total)
                .build());
    }

    // Play only plays and pause only pauses, as in RemoteControlReceiver.
    private MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            // togglePlay flips the state, so checking first keeps a repeated play command from
            // pausing.
            if (!AppCache.get().audioBinder.isPlaying()) AppCache.get().audioBinder.togglePlay();
        }

        @Override
        public void onPause() {
            if (AppCache.get().audioBinder.isPlaying()) AppCache.get().audioBinder.togglePlay();
        }

        @Override
        public void onSkipToNext() {
            AppCache.get().audioBinder.playNext();
        }

        @Override
        public void onSkipToPrevious() {
            AppCache.get().audioBinder.playPre();
        }
    };
}
