/*
 * Wires PayActivity's views through ButterKnife. It assigns the payWaysRg RadioGroup, the
 * payTypesTl XTabLayout, the payTypesVp ViewPager and the sv NestedScrollView straight into the
 * activity's fields. Clicks on fab and toPayItv go to onViewClicked. unbind clears those fields
 * and listeners so the activity stops holding the views, and it may be called only once.
 */
package cn.vellavo.app.activity.mine;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.androidkun.xtablayout.XTabLayout;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View view2131296447;

  private View view2131296766;

  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // The AsType lookups check the view's class, so if the layout changes a widget's type, binding
    // fails here rather than later inside PayActivity.
    target.payWaysRg = Utils.findRequiredViewAsType(source, R.id.payWaysRg, "field 'payWaysRg'", RadioGroup.class);
    target.payTypesTl = Utils.findRequiredViewAsType(source, R.id.payTypesTl, "field 'payTypesTl'", XTabLayout.class);
    target.payTypesVp = Utils.findRequiredViewAsType(source, R.id.payTypesVp, "field 'payTypesVp'", ViewPager.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onViewClicked'");
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toPayItv, "method 'onViewClicked'");
    view2131296766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is nulled, so the activity's fields can still
    // be cleared below.
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payWaysRg = null;
    target.payTypesTl = null;
    target.payTypesVp = null;
    target.sv = null;

    // Removing the listeners drops the reference to target that each anonymous listener captured.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
  }
}
