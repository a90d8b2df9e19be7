/*
 * Draws an ImageView's content rotated about its centre, by an angle that moves forward with
 * animation time while rotation is on. onDraw adds the elapsed milliseconds times DEGREES_PER_MS
 * to the angle and schedules the next frame, so drawing itself drives the animation.
 */
package cn.vellavo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * ImageView that turns round its centre, one turn every 20 seconds, while rotate is on. Turning
 * off keeps the current angle.
 */
public class MyRotateImageView extends ImageView {
    /**
     * 0.018 degrees per millisecond; for example, a 16 ms frame advances the angle by 0.288
     * degrees.
     */
    private static final float DEGREES_PER_MS = 360f / 20000;
    private boolean rotate;
    private float degrees;
    private long lastTime;

    public MyRotateImageView(Context context) {
        super(context);
    }

    public MyRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
        // Restarting the clock keeps the stopped time out of the angle, so rotation resumes from
        // the kept angle without a jump.
        lastTime = AnimationUtils.currentAnimationTimeMillis();
        invalidate();
    }

    public boolean isRotate() {
        return rotate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotate) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // The modulo keeps the angle in the range 0 to below 360.
            degrees = (degrees + (now - lastTime) * DEGREES_PER_MS) % 360;
            lastTime = now;
            postInvalidateOnAnimation();
        }
        // save and restore keep the rotation limited to this view's own content.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
