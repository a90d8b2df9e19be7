/*
 * Binds ZzListFragment.listRv by id from the inflated view and throws if that view is missing or
 * is not a RecyclerView. unbind nulls the field; a second unbind throws IllegalStateException.
 */
package cn.vellavo.app.fragment.homepage;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class ZzListFragment_ViewBinding implements Unbinder {
  private ZzListFragment target;

  @UiThread
  public ZzListFragment_ViewBinding(ZzListFragment target, View source) {
    this.target = target;

    target.listRv = Utils.findRequiredViewAsType(source, R.id.listRv, "field 'listRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZzListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRv = null;
  }
}
