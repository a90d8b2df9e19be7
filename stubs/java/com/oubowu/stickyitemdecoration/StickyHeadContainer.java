// Stand-in for StickyItemDecoration's header container: holds one copy of the sticky row over the list.
package com.oubowu.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickyHeadContainer extends FrameLayout {
    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    void onDataChange(int pos) {
        if (mDataCallback != null) {
            mDataCallback.bindDataCallback(pos);
        }
    }

    public void scrollChild(int offset) {
        getChildAt(0).setTranslationY(offset);
    }

    public void reset() {
        getChildAt(0).setTranslationY(0);
    }

    public interface DataCallback {
        void bindDataCallback(int pos);
    }
}
