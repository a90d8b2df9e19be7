/*
 * A linear RecyclerView layout manager that catches IndexOutOfBoundsException thrown while laying
 * out children and logs a warning instead of letting it propagate; the constructor passes
 * orientation and reverse layout straight through.
 */
package cn.vellavo.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.vellavo.app.utils.LogUtils;

/**
 * 数据变化时RecyclerView布局可能抛出IndexOutOfBoundsException，这里捕获它
 */

public class NoBugLinearLayoutManager extends LinearLayoutManager {

    public NoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.w("onLayoutChildren: " + e);
        }
    }
}
