/*
 * Builds background drawables: a blurred cover under a translucent color mask, and rounded
 * pressable tags. setBlurBg loads an image with Glide, shrinks and box-blurs it with blur, then
 * wraps it with getBlurDrawable; CoverLoader also calls blur for its cached backgrounds.
 */
package cn.vellavo.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class DrawableUtils {

    /**
     * 先用 colorRes 的颜色做背景，封面加载完后换成模糊的封面
     */
    public static void setBlurBg(Context context, String url, View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        // The color set above stays if the load fails, since only onResourceReady replaces it.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setBackground(getBlurDrawable(context, blur(resource), colorRes));
            }
        });
    }

    /**
     * 模糊图片上盖一层半透明的 colorRes，让上面的文字看得清；没有图片时只有颜色
     */
    public static Drawable getBlurDrawable(Context context, Bitmap bitmap, int colorRes) {
        ColorDrawable mask = new ColorDrawable(ContextCompat.getColor(context, colorRes));
        if (bitmap == null) return mask;
        // 0x99 is about 60 percent opaque, so the cover still shows through the tint.
        mask.setAlpha(0x99);
        // Layers draw in array order, so the mask sits on top of the bitmap.
        return new LayerDrawable(new Drawable[]{new BitmapDrawable(context.getResources(), bitmap), mask});
    }

    /**
     * 热词标签的背景：圆角，按下时变深
     */
    public static Drawable getselector() {
        StateListDrawable selector = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable uses the first match, and the
        // empty state set below matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, getRoundRect(0xffdddddd));
        selector.addState(new int[]{}, getRoundRect(0xfff2f2f2));
        return selector;
    }

    private static GradientDrawable getRoundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(UIUtils.dp2px(15));
        return drawable;
    }

    /**
     * 缩小到 1/8 后做一次均值模糊，显示时再放大，得到的图片本身很小
     */
    static Bitmap blur(Bitmap src) {
        // Dividing by 8 shrinks, for example, 800x600 to 100x75; Math.max keeps at least 1x1 for
        // images narrower or shorter than 8 pixels.
        int w = Math.max(1, src.getWidth() / 8);
        int h = Math.max(1, src.getHeight() / 8);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        Bitmap.createScaledBitmap(src, w, h, true).getPixels(in, 0, w, 0, 0, w, h);
        int radius = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // Averages a box of up to 5x5 pixels clamped at the edges, so a corner pixel
                // averages 9 pixels and n is never 0.
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int c = in[yy * w + xx];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Alpha is forced to opaque, and each channel is the integer mean over the box.
                out[y * w + x] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
