/*
 * Connects three row views of a DlBaseLvAdapter.ViewHolder to a row, then disconnects them again.
 * The constructor looks each view up by id in the source row and stores it on the holder. unbind
 * then nulls the same fields, and a binding can be unbound only once.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class DlBaseLvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DlBaseLvAdapter.ViewHolder target;

  public DlBaseLvAdapter$ViewHolder_ViewBinding(DlBaseLvAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another type; the holder's
    // countTv is not set here.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.deleteItv = Utils.findRequiredViewAsType(source, R.id.deleteItv, "field 'deleteItv'", IconTextView.class);
    target.progressPb = Utils.findRequiredViewAsType(source, R.id.progressPb, "field 'progressPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DlBaseLvAdapter.ViewHolder target = this.target;
    // A second unbind ends here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.deleteItv = null;
    target.progressPb = null;
  }
}
