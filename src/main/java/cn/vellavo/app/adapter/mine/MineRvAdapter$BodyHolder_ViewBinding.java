/*
 * Stores the icon, title and description views of a menu row on a MineRvAdapter.BodyHolder when
 * constructed and nulls them in unbind, which may run only once.
 */
package cn.vellavo.app.adapter.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class MineRvAdapter$BodyHolder_ViewBinding implements Unbinder {
  private MineRvAdapter.BodyHolder target;

  @UiThread
  public MineRvAdapter$BodyHolder_ViewBinding(MineRvAdapter.BodyHolder target, View source) {
    this.target = target;

    target.itv = Utils.findRequiredViewAsType(source, R.id.itv, "field 'itv'", IconTextView.class);
    // Field names and ids differ: titleTv comes from bnameTv and desTv from des, so renaming a
    // layout id must follow the id, not the field.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.bnameTv, "field 'titleTv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.des, "field 'desTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRvAdapter.BodyHolder target = this.target;
    // Throws on a second unbind because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itv = null;
    target.titleTv = null;
    target.desTv = null;
  }
}
