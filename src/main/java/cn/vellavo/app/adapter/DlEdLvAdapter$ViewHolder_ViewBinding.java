/*
 * Binds the row views of a DlEdLvAdapter.ViewHolder and sends taps on the delete icon to the
 * holder's onViewClicked. The constructor fills nameTv, countTv, progressPb and deleteItv from the
 * row. unbind clears these fields and removes the click listener, and a binding can be unbound
 * only once.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class DlEdLvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DlEdLvAdapter.ViewHolder target;

  /**
   * Kept so that unbind can detach the listener from the same view after the holder's field has
   * been nulled.
   */
  private View deleteItvView;

  public DlEdLvAdapter$ViewHolder_ViewBinding(final DlEdLvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.countTv, "field 'countTv'", TextView.class);
    target.progressPb = Utils.findRequiredViewAsType(source, R.id.progressPb, "field 'progressPb'", ProgressBar.class);
    // One lookup serves both the field and the click binding, so the error message names both.
    View view = Utils.findRequiredView(source, R.id.deleteItv, "field 'deleteItv' and method 'onViewClicked'");
    target.deleteItv = Utils.castView(view, R.id.deleteItv, "field 'deleteItv'", IconTextView.class);
    deleteItvView = view;
    // The debouncing listener drops extra taps that come in quick succession, so one tap starts
    // one deletion.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DlEdLvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.countTv = null;
    target.progressPb = null;
    target.deleteItv = null;

    // Detaching the listener keeps a later tap from calling into a holder whose fields are now
    // null.
    deleteItvView.setOnClickListener(null);
    deleteItvView = null;
  }
}
