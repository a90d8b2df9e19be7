/*
 * Connects a StRecordRvAdapter.ViewHolder to the views of one list item and later releases them.
 * The constructor looks up the swipe layout, three text views and the row container by id and
 * stores them in the holder's fields. Clicks on the row, the resume icon and the delete button all
 * go to the holder's single onViewClicked, which tells them apart by view id. unbind may run only
 * once after construction; it clears those fields and detaches the listeners.
 */
package cn.vellavo.app.adapter.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class StRecordRvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StRecordRvAdapter.ViewHolder target;

  /**
   * Each of these three fields keeps one clicked view so that unbind can remove its listener
   * later.
   */
  private View view2131296662;

  private View view2131296652;

  private View view2131296336;

  public StRecordRvAdapter$ViewHolder_ViewBinding(final StRecordRvAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, quoting the given description, when the id is absent or the
    // view has another type, so the item layout must contain every id used here.
    target.sm = Utils.findRequiredViewAsType(source, R.id.sm, "field 'sm'", SwipeMenuLayout.class);
    target.bnameTv = Utils.findRequiredViewAsType(source, R.id.bnameTv, "field 'bnameTv'", TextView.class);
    target.atitleTv = Utils.findRequiredViewAsType(source, R.id.atitleTv, "field 'atitleTv'", TextView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl, "field 'rl' and method 'onViewClicked'");
    target.rl = Utils.castView(view, R.id.rl, "field 'rl'", RelativeLayout.class);
    view2131296662 = view;
    // Each listener passes the clicked view on, so onViewClicked receives the row, icon or button
    // itself and can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The resume icon gets no holder field; only its click is bound, and it shares the same
    // handler as the row.
    view = Utils.findRequiredView(source, R.id.resumeItv, "method 'onViewClicked'");
    view2131296652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onViewClicked'");
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StRecordRvAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sm = null;
    target.bnameTv = null;
    target.atitleTv = null;
    target.progressTv = null;
    target.rl = null;

    // Removing the listeners drops the views' references to the anonymous listeners and, through
    // them, to the holder.
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
  }
}
