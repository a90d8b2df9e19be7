// Stand-in for StickyItemDecoration: pins the last item of the sticky view type that has scrolled above
// the top of a vertical list, shown through a StickyHeadContainer, and lets the next one push it up.
package com.oubowu.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeadContainer mStickyHeadContainer;
    private final int mStickyViewType;
    private OnStickyChangeListener mOnStickyChangeListener;
    private int mStickyPos = Integer.MIN_VALUE;

    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyViewType) {
        mStickyHeadContainer = stickyHeadContainer;
        mStickyViewType = stickyViewType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener onStickyChangeListener) {
        mOnStickyChangeListener = onStickyChangeListener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int firstPos = parent.getChildAdapterPosition(first);
        if (firstPos == RecyclerView.NO_POSITION) {
            return;
        }
        int stickyPos = -1;
        for (int i = firstPos; i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyViewType) {
                stickyPos = i;
                break;
            }
        }
        if (stickyPos == -1 || (stickyPos == firstPos && first.getTop() >= 0)) {
            if (mStickyPos != -1) {
                mStickyPos = -1;
                if (mOnStickyChangeListener != null) {
                    mOnStickyChangeListener.onInVisible();
                }
            }
            return;
        }
        if (stickyPos != mStickyPos) {
            mStickyPos = stickyPos;
            mStickyHeadContainer.onDataChange(stickyPos);
        }
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == mStickyViewType) {
                offset = Math.min(0, child.getTop() - mStickyHeadContainer.getHeight());
                break;
            }
        }
        if (mOnStickyChangeListener != null) {
            mOnStickyChangeListener.onScrollable(offset);
        }
    }
}
