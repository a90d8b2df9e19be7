/*
 * Plays a 300 ms scale-in on a list item when animate is true; with false the view's current scale
 * is left as it is.
 */
package cn.vellavo.app.utils;

import android.view.View;

public class AnimUtils {

    /**
     * 列表项从 0.8 倍放大到原大小
     */
    public static void itemScaleAnim(View itemView, boolean animate) {
        if (!animate) return;
        itemView.setScaleX(0.8f);
        itemView.setScaleY(0.8f);
        itemView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
