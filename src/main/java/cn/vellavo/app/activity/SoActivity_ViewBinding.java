/*
 * Connects SoActivity to its layout with ButterKnife: the constructor finds five required views by
 * id and stores them in the activity's fields, and hooks four buttons (the page up and page down
 * icons, the floating button and the error button) to SoActivity.onViewClicked. unbind undoes this
 * by nulling those fields and detaching each listener, and the stored button references exist only
 * so it can do that. A second unbind throws.
 */
package cn.vellavo.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class SoActivity_ViewBinding implements Unbinder {
    private SoActivity target;
    private View upPageItvView;

    private View dnPageItvView;
    private View fabView;

    private View errorBtnView;

    @UiThread
    public SoActivity_ViewBinding(SoActivity target) {
        // The one-argument form looks up views from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SoActivity_ViewBinding(final SoActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if a view is missing or of the wrong type, so a layout
        // lacking any of these ids fails here.
        target.booklistRv = Utils.findRequiredViewAsType(source, R.id.booklistRv, "field 'booklistRv'", RecyclerView.class);
        target.pageTv = Utils.findRequiredViewAsType(source, R.id.pageTv, "field 'pageTv'", TextView.class);
        target.lateSoRv = Utils.findRequiredViewAsType(source, R.id.lateSoRv, "field 'lateSoRv'", RecyclerView.class);
        target.hotSoFl = Utils.findRequiredViewAsType(source, R.id.hotSoFl, "field 'hotSoFl'", FrameLayout.class);
        target.hotLl = Utils.findRequiredViewAsType(source, R.id.hotLl, "field 'hotLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.upPageItv, "method 'onViewClicked'");
        upPageItvView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap triggers
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dnPageItv, "method 'onViewClicked'");
        dnPageItvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "method 'onViewClicked'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.errorBtn, "method 'onViewClicked'");
        errorBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SoActivity target = this.target;
        // The cleared target marks an earlier unbind and guards against a second one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.booklistRv = null;
        target.pageTv = null;
        target.lateSoRv = null;
        target.hotSoFl = null;
        target.hotLl = null;

        upPageItvView.setOnClickListener(null);
        upPageItvView = null;
        dnPageItvView.setOnClickListener(null);
        dnPageItvView = null;
        fabView.setOnClickListener(null);
        fabView = null;
        errorBtnView.setOnClickListener(null);
        errorBtnView = null;
    }
}
