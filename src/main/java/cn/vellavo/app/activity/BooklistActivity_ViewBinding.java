/*
 * Connects BooklistActivity's list, page label, toolbar, bottom bar and paging buttons from a root
 * view using ButterKnife's Utils. Clicks on upPageItv, dnPageItv and fab go to onViewClicked
 * through debouncing listeners. Those clicked views are kept in fields so unbind can remove their
 * listeners. unbind also nulls the activity's bound fields and throws if it has already run.
 */
package cn.vellavo.app.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class BooklistActivity_ViewBinding implements Unbinder {
  private BooklistActivity target;

  /**
   * Each view field below keeps one view that received a click listener, so unbind can remove that
   * listener later.
   */
  private View view2131296819;

  private View view2131296421;

  private View view2131296447;

  public BooklistActivity_ViewBinding(BooklistActivity target) {
    // Uses the window's decor view as the root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public BooklistActivity_ViewBinding(final BooklistActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is of another type; the
    // quoted text names the field in the message.
    target.booklistRv = Utils.findRequiredViewAsType(source, R.id.booklistRv, "field 'booklistRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.upPageItv, "field 'upPageItv' and method 'onViewClicked'");
    target.upPageItv = Utils.castView(view, R.id.upPageItv, "field 'upPageItv'", IconTextView.class);
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pageTv = Utils.findRequiredViewAsType(source, R.id.pageTv, "field 'pageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dnPageItv, "field 'dnPageItv' and method 'onViewClicked'");
    target.dnPageItv = Utils.castView(view, R.id.dnPageItv, "field 'dnPageItv'", IconTextView.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    // The view with id bottomLl is stored in the field named bttomLl.
    target.bttomLl = Utils.findRequiredViewAsType(source, R.id.bottomLl, "field 'bttomLl'", LinearLayout.class);
    // fab is looked up without a field; only its listener reference is kept.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onViewClicked'");
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * target is cleared first, so a second call throws. Afterwards pageTv is null, which
   * updateFooter checks before writing.
   */
  @Override
  public void unbind() {
    BooklistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.booklistRv = null;
    target.upPageItv = null;
    target.pageTv = null;
    target.dnPageItv = null;
    target.toolBar = null;
    target.bttomLl = null;

    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
