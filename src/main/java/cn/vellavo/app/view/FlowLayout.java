/*
 * Measures and places children in rows that run left to right and wrap, with adjustable gaps
 * between items and between rows. onMeasure and onLayout both call arrange: one only computes the
 * size, the other also calls child.layout, so both passes use the same wrapping rule. arrange also
 * records the rightmost child edge in contentRight, and onMeasure reads that value for its width.
 */
package cn.vellavo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps to a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpace;
    private int verticalSpace;
    /**
     * The right edge of the widest row from the latest arrange call. It includes the left padding
     * and leaves out the trailing gap.
     */
    private int contentRight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        // requestLayout reruns measure and layout so the new gap takes effect.
        requestLayout();
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means there is no limit, so every child fits on one row.
        int rowsHeight = arrange(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width, false);
        // The width follows the content and the height follows the rows, each bounded by the
        // parent's spec through resolveSize.
        setMeasuredDimension(resolveSize(contentRight + getPaddingRight(), widthMeasureSpec),
                resolveSize(rowsHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows break against the final width, which can differ from the width used while
        // measuring.
        arrange(r - l, true);
    }

    /**
     * Puts the children in rows within width, laying them out when layout is true, and returns the
     * height used, padding included.
     */
    private int arrange(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int right = width - getPaddingRight();
        contentRight = x;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A GONE child takes neither space nor a gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already holds a child, so a child wider than the row still
            // gets a row of its own. Example: width 300, no padding, gap 10, three children 120
            // wide. The first sits at 0, the second at 130 and ends at 250, and the third would
            // end at 380, so it wraps.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                // verticalSpace is added only between rows, never above the first row.
                y += rowHeight + verticalSpace;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            contentRight = Math.max(contentRight, x + w);
            x += w + horizontalSpace;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no visible child, the result is just the top padding plus the bottom padding.
        return y + rowHeight + getPaddingBottom();
    }
}
