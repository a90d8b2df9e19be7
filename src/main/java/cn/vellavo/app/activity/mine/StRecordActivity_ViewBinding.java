/*
 * Assigns the stRecordRv RecyclerView from StRecordActivity's layout into its package-private
 * field through ButterKnife, and nulls the field again on unbind.
 */
package cn.vellavo.app.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class StRecordActivity_ViewBinding implements Unbinder {
  private StRecordActivity target;

  public StRecordActivity_ViewBinding(StRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StRecordActivity_ViewBinding(StRecordActivity target, View source) {
    this.target = target;

    // getData's UI-thread step reads this field, so the field is null before binding and after
    // unbind.
    target.stRecordRv = Utils.findRequiredViewAsType(source, R.id.stRecordRv, "field 'stRecordRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StRecordActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stRecordRv = null;
  }
}
