/*
 * Looks up UserActivity's views in a source view, assigns them to its fields and attaches click
 * listeners that call onViewClicked or getSms. Each view that got a listener is kept so that
 * unbind can detach it. unbind may run only once: it resets the target's fields, removes the
 * listeners and marks the binding cleared.
 */
package cn.vellavo.app.activity.mine;

import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * Binds UserActivity's @BindView fields, sends checkCodeTv clicks to getSms and the other
 * @OnClick ids to onViewClicked.
 */
public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees null and throws.
   */
  private UserActivity target;

  /**
   * Views holding listeners, kept only so that unbind can remove them.
   */
  private View regBtnView;
  private View logBtnView;
  private View checkCodeTvView;
  private View wxlogtvView;
  private View wxlogItvView;
  private View qqlogtvView;
  private View qqlogItvView;

  public UserActivity_ViewBinding(UserActivity target) {
    // Binds against the activity's whole window, so its content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the source, naming the field and method
    // from this description.
    view = Utils.findRequiredView(source, R.id.regBtn, "field 'regBtn' and method 'onViewClicked'");
    // castView fails unless the view is an IconTextView.
    target.regBtn = Utils.castView(view, R.id.regBtn, "field 'regBtn'", IconTextView.class);
    regBtnView = view;
    // The debouncing listener ignores further clicks until a re-enable it posts has run, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logBtn, "field 'logBtn' and method 'onViewClicked'");
    target.logBtn = Utils.castView(view, R.id.logBtn, "field 'logBtn'", IconTextView.class);
    logBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without listeners are found and type-checked in one call.
    target.tdfCb = Utils.findRequiredViewAsType(source, R.id.tdfCb, "field 'tdfCb'", CheckBox.class);
    target.logNameTil = Utils.findRequiredViewAsType(source, R.id.logNameTil, "field 'logNameTil'", TextInputLayout.class);
    target.logPwdTil = Utils.findRequiredViewAsType(source, R.id.logPwdTil, "field 'logPwdTil'", TextInputLayout.class);
    target.regMobTil = Utils.findRequiredViewAsType(source, R.id.regMobTil, "field 'regMobTil'", TextInputLayout.class);
    target.regPwdTil = Utils.findRequiredViewAsType(source, R.id.regPwdTil, "field 'regPwdTil'", TextInputLayout.class);
    target.regRePwdTil = Utils.findRequiredViewAsType(source, R.id.regRePwdTil, "field 'regRePwdTil'", TextInputLayout.class);
    target.checkCodeTil = Utils.findRequiredViewAsType(source, R.id.checkCodeTil, "field 'checkCodeTil'", TextInputLayout.class);
    // checkCodeTv is the only view wired to getSms.
    view = Utils.findRequiredView(source, R.id.checkCodeTv, "field 'checkCodeTv' and method 'getSms'");
    target.checkCodeTv = Utils.castView(view, R.id.checkCodeTv, "field 'checkCodeTv'", TextView.class);
    checkCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSms(p0);
      }
    });
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
    target.regMobEdt = Utils.findRequiredViewAsType(source, R.id.regMobEdt, "field 'regMobEdt'", EditText.class);
    // The login views from here on get listeners only; no fields are assigned for them.
    view = Utils.findRequiredView(source, R.id.wxlogtv, "method 'onViewClicked'");
    wxlogtvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wxlogItv, "method 'onViewClicked'");
    wxlogItvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqlogtv, "method 'onViewClicked'");
    qqlogtvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqlogItv, "method 'onViewClicked'");
    qqlogItvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as done even if a later step throws.
    this.target = null;

    // Resets every field the constructor assigned.
    target.regBtn = null;
    target.logBtn = null;
    target.tdfCb = null;
    target.logNameTil = null;
    target.logPwdTil = null;
    target.regMobTil = null;
    target.regPwdTil = null;
    target.regRePwdTil = null;
    target.checkCodeTil = null;
    target.checkCodeTv = null;
    target.sv = null;
    target.regMobEdt = null;

    // Removing the listeners ends each view's reference to the target through the anonymous
    // listener.
    regBtnView.setOnClickListener(null);
    regBtnView = null;
    logBtnView.setOnClickListener(null);
    logBtnView = null;
    checkCodeTvView.setOnClickListener(null);
    checkCodeTvView = null;
    wxlogtvView.setOnClickListener(null);
    wxlogtvView = null;
    wxlogItvView.setOnClickListener(null);
    wxlogItvView = null;
    qqlogtvView.setOnClickListener(null);
    qqlogtvView = null;
    qqlogItvView.setOnClickListener(null);
    qqlogItvView = null;
  }
}
