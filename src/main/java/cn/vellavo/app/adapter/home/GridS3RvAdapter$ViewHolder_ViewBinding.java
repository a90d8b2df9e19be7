/*
 * Stores the grid cell's name text view on a GridS3RvAdapter.ViewHolder when constructed and
 * clears it again in unbind; unbind works once per binding.
 */
package cn.vellavo.app.adapter.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class GridS3RvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GridS3RvAdapter.ViewHolder target;

  @UiThread
  public GridS3RvAdapter$ViewHolder_ViewBinding(GridS3RvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridS3RvAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
