// Stand-in for XTabLayout: the design library's TabLayout under the name the app uses.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    /**
     * XTabLayout reads its own xTab-prefixed layout attributes, while this TabLayout ignores them.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
