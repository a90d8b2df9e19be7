/*
 * Binds UpdateFragment.booklistRv by id from the inflated view and throws if that view is missing
 * or is not a RecyclerView. unbind nulls the field; a second unbind throws IllegalStateException.
 */
package cn.vellavo.app.fragment.homepage;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  @UiThread
  public UpdateFragment_ViewBinding(UpdateFragment target, View source) {
    this.target = target;

    target.booklistRv = Utils.findRequiredViewAsType(source, R.id.booklistRv, "field 'booklistRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.booklistRv = null;
  }
}
