package cn.vellavo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.vellavo.app.application.AppCache;

/**
 * 耳机拔出 暂停播放
 *
 */

public class NoisyAudioStreamReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only audio that is playing is paused; paused audio stays paused.
		if (AppCache.get().audioBinder.isPlaying()) AppCache.get().audioBinder.togglePlay();
	}
}
