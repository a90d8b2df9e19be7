/*
 * Looks up every view of a search-result row by id, stores each on a SolistRvAdapter.ViewHolder,
 * and nulls them all again in unbind. The constructor has to complete before the holder's own
 * constructor uses these fields, and unbind may run only once.
 */
package cn.vellavo.app.adapter.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class SolistRvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SolistRvAdapter.ViewHolder target;

  @UiThread
  public SolistRvAdapter$ViewHolder_ViewBinding(SolistRvAdapter.ViewHolder target,
                                                View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view has a different type. The
    // row layout therefore has to provide all six ids with these classes.
    target.coverIv = Utils.findRequiredViewAsType(source, R.id.coverIv, "field 'coverIv'", RoundedImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'desTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.listLl = Utils.findRequiredViewAsType(source, R.id.listLl, "field 'listLl'", RelativeLayout.class);
    // sm is the swipe menu that the holder constructor disables right after binding, so this
    // lookup must succeed before that call.
    target.sm = Utils.findRequiredViewAsType(source, R.id.sm, "field 'sm'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolistRvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the null check above.
    this.target = null;

    target.coverIv = null;
    target.nameTv = null;
    target.desTv = null;
    target.timeTv = null;
    target.listLl = null;
    target.sm = null;
  }
}
