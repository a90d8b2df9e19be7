/*
 * Binds the six views of a chapter row onto a NormalHolder and sets them back to null on unbind.
 * These are a checkbox, the tappable row layout, title, time, an arrow and a status icon. No
 * listeners are attached here; the holder sets its own row-click and checkbox listeners after
 * binding.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class ChaplistRvAdapter$NormalHolder_ViewBinding implements Unbinder {
  private ChaplistRvAdapter.NormalHolder target;

  /**
   * The quoted field name passed with each id is only used in the exception message when the view
   * is missing or has the wrong type.
   */
  public ChaplistRvAdapter$NormalHolder_ViewBinding(ChaplistRvAdapter.NormalHolder target, View source) {
    this.target = target;

    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.chapRl = Utils.findRequiredViewAsType(source, R.id.chapRl, "field 'chapRl'", RelativeLayout.class);
    target.chapTitleTv = Utils.findRequiredViewAsType(source, R.id.chapTitleTv, "field 'chapTitleTv'", TextView.class);
    target.chapTimeTv = Utils.findRequiredViewAsType(source, R.id.chapTimeTv, "field 'chapTimeTv'", TextView.class);
    target.rightArrowItv = Utils.findRequiredViewAsType(source, R.id.rightArrowItv, "field 'rightArrowItv'", IconTextView.class);
    target.downedItv = Utils.findRequiredViewAsType(source, R.id.downedItv, "field 'downedItv'", IconTextView.class);
  }

  @Override
  public void unbind() {
    ChaplistRvAdapter.NormalHolder target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of quietly nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb = null;
    target.chapRl = null;
    target.chapTitleTv = null;
    target.chapTimeTv = null;
    target.rightArrowItv = null;
    target.downedItv = null;
  }
}
