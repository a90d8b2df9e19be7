// Stand-in for StickyItemDecoration's listener: told where the pinned header sits, or that it is hidden.
package com.oubowu.stickyitemdecoration;

public interface OnStickyChangeListener {

    void onScrollable(int offset);

    void onInVisible();
}
