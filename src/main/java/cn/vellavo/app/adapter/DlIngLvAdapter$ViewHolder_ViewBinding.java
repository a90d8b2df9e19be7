/*
 * Binds nameTv, countTv, deleteItv and progressPb of a DlIngLvAdapter.ViewHolder to the views with
 * matching ids in a row. unbind clears them and throws if called a second time. No click listener
 * is attached, so the delete icon here is display only.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class DlIngLvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DlIngLvAdapter.ViewHolder target;

  public DlIngLvAdapter$ViewHolder_ViewBinding(DlIngLvAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes construction throw, so the row must contain
    // all four views.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.countTv, "field 'countTv'", TextView.class);
    target.deleteItv = Utils.findRequiredViewAsType(source, R.id.deleteItv, "field 'deleteItv'", IconTextView.class);
    target.progressPb = Utils.findRequiredViewAsType(source, R.id.progressPb, "field 'progressPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DlIngLvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.countTv = null;
    target.deleteItv = null;
    target.progressPb = null;
  }
}
