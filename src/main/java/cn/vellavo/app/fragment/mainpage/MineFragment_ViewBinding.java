/*
 * Wires MineFragment's views. Most fields use optional lookups and stay null if their id is
 * absent, while logedInfoLl and userLl are required and throw when missing. When the logout and
 * errorBtn views exist, each gets a debounced click listener that forwards to onViewClicked.
 * unbind nulls every field and detaches those listeners, and a second call throws.
 */
package cn.vellavo.app.fragment.mainpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Kept so unbind can remove the click listeners it set.
   */
  private View logoutView;
  private View errorBtnView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Optional lookups return null for an absent id, which is why MineFragment null-checks uname
    // before updating.
    target.mineRv = Utils.findOptionalViewAsType(source, R.id.mineRv, "field 'mineRv'", RecyclerView.class);
    target.headRiv = Utils.findOptionalViewAsType(source, R.id.headRiv, "field 'headRiv'", RoundedImageView.class);
    target.uname = Utils.findOptionalViewAsType(source, R.id.uname, "field 'uname'", TextView.class);
    target.rights = Utils.findOptionalViewAsType(source, R.id.rights, "field 'rights'", TextView.class);
    View view;
    // If the layout has no logout view, the field stays null and no listener is attached.
    view = source.findViewById(R.id.logout);
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", Button.class);
    if (view != null) {
      logoutView = view;
      // Debouncing suppresses rapid repeat clicks before they reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    target.errorLl = Utils.findOptionalViewAsType(source, R.id.errorLl, "field 'errorLl'", LinearLayout.class);
    // Same pattern as logout; both buttons share the one onViewClicked handler, which switches on
    // the view id.
    view = source.findViewById(R.id.errorBtn);
    target.errorBtn = Utils.castView(view, R.id.errorBtn, "field 'errorBtn'", Button.class);
    if (view != null) {
      errorBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    // Required lookups throw at bind time if the id is missing, because updateUserInfo uses both
    // views without null checks.
    target.logedInfoLl = Utils.findRequiredViewAsType(source, R.id.logedInfoLl, "field 'logedInfoLl'", LinearLayout.class);
    target.userLl = Utils.findRequiredViewAsType(source, R.id.userLl, "field 'userLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineRv = null;
    target.headRiv = null;
    target.uname = null;
    target.rights = null;
    target.logout = null;
    target.errorLl = null;
    target.errorBtn = null;
    target.logedInfoLl = null;
    target.userLl = null;

    if (logoutView != null) {
      // Detaching the listener drops its reference to the fragment, so the view no longer calls
      // back after unbind.
      logoutView.setOnClickListener(null);
      logoutView = null;
    }
    if (errorBtnView != null) {
      errorBtnView.setOnClickListener(null);
      errorBtnView = null;
    }
  }
}
