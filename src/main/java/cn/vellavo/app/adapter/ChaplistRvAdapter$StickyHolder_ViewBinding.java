/*
 * Binds the chapter list's sticky button bar: four icon buttons (favourite, download, page and
 * share) and a label are found in the row and stored on a StickyHolder. Each button also gets a
 * debounced click listener that forwards to the holder's onViewClicked. The binding keeps its own
 * reference to every button that has a listener. That way unbind can still remove the listeners
 * after it has nulled the holder's fields.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.joanzapata.iconify.widget.IconTextView;

public class ChaplistRvAdapter$StickyHolder_ViewBinding implements Unbinder {
  private ChaplistRvAdapter.StickyHolder target;

  /**
   * Saved only so unbind can remove this button's click listener; the other three View fields do
   * the same for their buttons.
   */
  private View view2131296448;

  private View view2131296418;

  private View view2131296600;

  private View view2131296698;

  /**
   * target is final because the anonymous listeners capture it; they call the holder directly
   * rather than through this binding's target field, which unbind clears.
   */
  public ChaplistRvAdapter$StickyHolder_ViewBinding(final ChaplistRvAdapter.StickyHolder target,
      View source) {
    this.target = target;

    // Each button is found once as a plain View and then cast, so the same object both fills the
    // holder's field and receives the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.favItv, "field 'favItv' and method 'onViewClicked'");
    target.favItv = Utils.castView(view, R.id.favItv, "field 'favItv'", IconTextView.class);
    view2131296448 = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the main thread
    // has run, so a burst of taps reaches onViewClicked once.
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
    // The label has no click handling, so it is bound with a single typed lookup and has no saved
    // view.
    target.flagTv = Utils.findRequiredViewAsType(source, R.id.flagTv, "field 'flagTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChaplistRvAdapter.StickyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favItv = null;
    target.dlItv = null;
    target.pageItv = null;
    target.shareItv = null;
    target.flagTv = null;

    // Listeners are removed through the saved views because the holder's fields were set to null
    // just above.
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
  }
}
