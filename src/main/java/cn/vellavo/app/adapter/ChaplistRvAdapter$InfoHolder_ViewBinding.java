/*
 * Connects the views of the chapter list's book-info row to an InfoHolder. The constructor looks
 * up each view by id in the row's root view, casts it to the field's type and stores it on the
 * holder. unbind sets those fields back to null, and it can do this only once.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChaplistRvAdapter$InfoHolder_ViewBinding implements Unbinder {
  private ChaplistRvAdapter.InfoHolder target;

  /**
   * Each lookup throws if the layout has no view with that id or the view has another type, so the
   * layout and the holder's fields must change together.
   */
  public ChaplistRvAdapter$InfoHolder_ViewBinding(ChaplistRvAdapter.InfoHolder target, View source) {
    this.target = target;

    target.coverIv = Utils.findRequiredViewAsType(source, R.id.coverIv, "field 'coverIv'", RoundedImageView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'desTv'", TextView.class);
    target.penItv = Utils.findRequiredViewAsType(source, R.id.penItv, "field 'penItv'", IconTextView.class);
    target.micItv = Utils.findRequiredViewAsType(source, R.id.micItv, "field 'micItv'", IconTextView.class);
    target.zzTv = Utils.findRequiredViewAsType(source, R.id.zzTv, "field 'zzTv'", TextView.class);
    target.byTv = Utils.findRequiredViewAsType(source, R.id.byTv, "field 'byTv'", IconTextView.class);
  }

  @Override
  public void unbind() {
    ChaplistRvAdapter.InfoHolder target = this.target;
    // Because target is cleared before the fields are, a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverIv = null;
    target.desTv = null;
    target.penItv = null;
    target.micItv = null;
    target.zzTv = null;
    target.byTv = null;
  }
}
