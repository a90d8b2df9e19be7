/*
 * Builds the root view through the subclass's initView and then binds the annotated fields to it;
 * refreshView later fills them.
 */
package cn.vellavo.app.holder;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the view holders: builds the holder's view and binds its fields to it.
 */
public abstract class BaseHolder {
    protected View mRootView;

    public BaseHolder() {
        mRootView = initView();
        ButterKnife.bind(this, mRootView);
    }

    public abstract View initView();

    public abstract void refreshView(Object data);
}
