/*
 * Static helpers that wrap an ActionConst code and its positional values in a fresh MessageEvent
 * and post it on the default EventBus. Receivers read getValues() by index, so the argument order
 * of each method is the contract: in changeProgress, values[0] is total and values[5] is
 * isPlaying. Primitive arguments arrive boxed, for example as Integer and Boolean.
 */
package cn.vellavo.app.service;

import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.utils.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放服务发给界面的消息，值的顺序即各 onMessage 读取的顺序
 */
public class MP {

    public static void changeProgress(int total, int pos, String bname, String cover, String title, boolean isPlaying) {
        post(ActionConst.CHAGNE_PROGRESS, total, pos, bname, cover, title, isPlaying);
    }

    public static void changeText(int viewId, String text) {
        post(ActionConst.CHANGE_TEXT, viewId, text);
    }

    public static void changeBg(int viewId, int resId) {
        post(ActionConst.CHAGNE_BG_IMAGE, viewId, resId);
    }

    public static void changeRotate(int viewId, boolean isRotate) {
        post(ActionConst.TOGGLE_ANIM, viewId, isRotate);
    }

    public static void changePos(int position) {
        post(ActionConst.CHAGNE_POSITION, position);
    }

    public static void toggleLoading(boolean isLoading) {
        post(ActionConst.TOGGLE_LOADING, isLoading);
    }

    public static void changeSecondProgress(int viewId, int progress) {
        post(ActionConst.CHAGNE_SECOND_PROGRESS, viewId, progress);
    }

    public static void notifyPlayList(ArrayList<ChapterBean> list) {
        post(ActionConst.NOTIFY_PLAYLIST, list);
    }

    private static void post(int action, Object... values) {
        // Each call builds a new event, so events posted close together never share a values
        // array.
        EventBus.getDefault().post(MessageEvent.getInstance().set(action, values));
    }
}
