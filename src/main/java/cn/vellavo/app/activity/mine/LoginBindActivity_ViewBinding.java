/*
 * Connects the three buttons in LoginBindActivity's layout to its onViewClicked handler through
 * ButterKnife, and removes those connections again. The one-argument constructor binds against the
 * window's decor view, so it needs the layout to be set already. Each button gets a
 * DebouncingOnClickListener and is kept in a field so unbind can detach it.
 */
package cn.vellavo.app.activity.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class LoginBindActivity_ViewBinding implements Unbinder {
  private LoginBindActivity target;

  private View view2131296325;

  private View view2131296644;

  private View view2131296549;

  public LoginBindActivity_ViewBinding(LoginBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginBindActivity_ViewBinding(final LoginBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the id is missing from the layout, and names
    // onViewClicked in its message.
    view = Utils.findRequiredView(source, R.id.bindTv, "method 'onViewClicked'");
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regBindTv, "method 'onViewClicked'");
    view2131296644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginTv, "method 'onViewClicked'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled on the first call, so a second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296644.setOnClickListener(null);
    view2131296644 = null;
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
  }
}
