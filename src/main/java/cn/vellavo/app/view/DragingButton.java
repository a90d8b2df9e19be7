/*
 * Lets the user drag a button inside its parent while plain taps still count as clicks.
 * onTouchEvent records the press point, then switches to drag mode once the finger has moved
 * farther than the touch slop. From then on it moves the view with setX and setY by each
 * raw-coordinate delta, clamped to the parent's bounds.
 */
package cn.vellavo.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Button that can be dragged around inside its parent. A touch that did not move past the
 * touch slop is still a click.
 */
public class DragingButton extends AppCompatButton {
    /**
     * The system touch slop in pixels, already scaled for screen density.
     */
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean isDrag;

    public DragingButton(Context context) {
        this(context, null);
    }

    public DragingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are needed because the view moves during the gesture,
                // which would shift coordinates measured relative to the view.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures the straight-line distance from the press point. Once it passes the
                // slop, the parent is told not to intercept, so a scrolling parent cannot take
                // over the drag.
                if (!isDrag && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    isDrag = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDrag) {
                    View parent = (View) getParent();
                    float x = getX() + event.getRawX() - lastX;
                    float y = getY() + event.getRawY() - lastY;
                    // Clamps x to the range 0 to parent width minus button width. With a parent of
                    // 500 and a button of 100, an x of 450 becomes 400. A button wider than the
                    // parent stays at 0.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), x)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), y)));
                    // Each delta is taken from the last event rather than the press point, so time
                    // spent clamped at an edge does not build up a hidden offset.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Returning true skips super for drag moves, so they never reach the button's
                    // own touch handling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    // Ends the press without a click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
