/*
 * Supplies an item decoration that spaces grid items evenly, deriving each item's left and right
 * offsets from its column so that every column ends up the same width.
 */
package cn.vellavo.app.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RvUtils {

    /**
     * 网格等间距；includeEdge 时四周也留间距，hasHeader 时第 0 项是头部，不参与排列
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;
        private final boolean hasHeader;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.hasHeader = hasHeader;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (hasHeader) {
                if (position == 0) return;
                position--;
            }
            int column = position % spanCount;
            if (includeEdge) {
                // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and
                // 10/30: each column gives up 40, and each gap between columns totals 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                // The same example without edges gives 0/20, 10/10 and 20/0: each column gives up
                // 20, the gaps are 30 and the outer sides get none.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) outRect.top = spacing;
            }
        }
    }
}
