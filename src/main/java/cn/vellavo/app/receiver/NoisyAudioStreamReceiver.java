package cn.vellavo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.vellavo.app.application.AppCache;

/**
 * 耳机拔出 切换播放状态
 *
 */

public class NoisyAudioStreamReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// togglePlay flips the current state. It does not check whether audio is playing.
		AppCache.get().audioBinder.togglePlay();
	}
}
