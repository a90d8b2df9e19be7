/*
 * Counts down a stop-playback timer on the main looper, stepping 1000 ms per tick and reporting
 * the remaining time to a single listener. start reports at once, and each tick reports again
 * until the remainder reaches 0.
 */
package cn.vellavo.app.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时停止播放：每秒在主线程报告剩余毫秒数，到 0 时由监听者暂停；取消时报告 -1
 */
public class QuitTimer {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimerListener mTimerListener;
    private long mTimerRemain;

    public interface OnTimerListener {
        void onTimer(long remain);
    }

    private static class SingletonHolder {
        private static QuitTimer instance = new QuitTimer();
    }

    public static QuitTimer get() {
        return SingletonHolder.instance;
    }

    public void setOnTimerListener(OnTimerListener listener) {
        mTimerListener = listener;
    }

    /**
     * millis 为 0 时取消定时
     */
    public void start(long millis) {
        // Drops any pending tick, so a restart never runs two countdowns at once.
        mHandler.removeCallbacks(mQuitRunnable);
        mTimerRemain = millis > 0 ? millis : -1;
        if (millis > 0) {
            mHandler.postDelayed(mQuitRunnable, 1000);
        }
        report();
    }

    private void report() {
        if (mTimerListener != null) mTimerListener.onTimer(mTimerRemain);
    }

    private Runnable mQuitRunnable = new Runnable() {
        @Override
        public void run() {
            // Clamps at 0 so an uneven start still ends at 0 and not below it: start(2500) reports
            // 2500, 1500, 500 and then 0.
            mTimerRemain = Math.max(mTimerRemain - 1000, 0);
            if (mTimerRemain > 0) mHandler.postDelayed(this, 1000);
            report();
        }
    };
}
