/*
 * Connects BookActivity's views from a root view using ButterKnife's Utils. It fills the app bar,
 * chapter list, background and four header icon fields, and sends clicks on eight views to
 * onViewClicked through DebouncingOnClickListener. Each clicked view is also kept in its own field
 * so unbind can detach its listener. unbind nulls the activity's bound fields and throws if called
 * a second time.
 */
package cn.vellavo.app.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class BookActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as released.
   */
  private BookActivity target;

  /**
   * Each view field below keeps one view that received a click listener, so unbind can remove that
   * listener later.
   */
  private View view2131296448;

  private View view2131296418;

  private View view2131296600;

  private View view2131296698;

  private View view2131296447;

  private View view2131296361;

  private View view2131296765;

  private View view2131296438;

  public BookActivity_ViewBinding(BookActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BookActivity_ViewBinding(final BookActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the source; the quoted text names the
    // field or method in the error message.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.favItv, "field 'favItv' and method 'onViewClicked'");
    target.favItv = Utils.castView(view, R.id.favItv, "field 'favItv'", IconTextView.class);
    view2131296448 = view;
    // The debouncing listener ignores a click that comes in before the previous click has been
    // handled, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dlItv, "field 'dlItv' and method 'onViewClicked'");
    target.dlItv = Utils.castView(view, R.id.dlItv, "field 'dlItv'", IconTextView.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pageItv, "field 'pageItv' and method 'onViewClicked'");
    target.pageItv = Utils.castView(view, R.id.pageItv, "field 'pageItv'", IconTextView.class);
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareItv, "field 'shareItv' and method 'onViewClicked'");
    target.shareItv = Utils.castView(view, R.id.shareItv, "field 'shareItv'", IconTextView.class);
    view2131296698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list and background are bound as fields only and get no listener.
    target.chaplistRv = Utils.findRequiredViewAsType(source, R.id.chaplistRv, "field 'chaplistRv'", RecyclerView.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onViewClicked'");
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkAllItv, "method 'onViewClicked'");
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toDownloadItv, "method 'onViewClicked'");
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.errorBtn, "method 'onViewClicked'");
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * target is cleared first, so a second call throws. Removing the listeners means the views no
   * longer reference the activity.
   */
  @Override
  public void unbind() {
    BookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.favItv = null;
    target.dlItv = null;
    target.pageItv = null;
    target.shareItv = null;
    target.chaplistRv = null;
    target.bg = null;

    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
  }
}
