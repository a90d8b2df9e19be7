package cn.vellavo.app.constant;

/**
 * 静态常量
 *
 */
public interface Actions {
    /**
     * 停止播放音乐
     */
    String ACTION_STOP = "me.wcy.music.ACTION_STOP";
    /**
     * 监听音量变化
     */
    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
}
