/*
 * Binds IngFragment's views from its inflated layout. The constructor looks up ingRv, toggleBtn
 * and clearBtn by id, throwing if one is missing or of the wrong type, and routes clicks on both
 * buttons to onViewClicked. unbind nulls those fields and detaches both listeners, which is why
 * the button views are kept here. Bindings can be cleared only once.
 */
package cn.vellavo.app.fragment.downloadpage;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;
import cn.vellavo.app.view.StateButton;

public class IngFragment_ViewBinding implements Unbinder {
  private IngFragment target;

  /**
   * The toggle button is kept so that unbind can remove its click listener.
   */
  private View view2131296767;

  private View view2131296372;

  @UiThread
  public IngFragment_ViewBinding(final IngFragment target, View source) {
    this.target = target;

    View view;
    target.ingRv = Utils.findRequiredViewAsType(source, R.id.ingRv, "field 'ingRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toggleBtn, "field 'toggleBtn' and method 'onViewClicked'");
    target.toggleBtn = Utils.castView(view, R.id.toggleBtn, "field 'toggleBtn'", StateButton.class);
    view2131296767 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearBtn, "field 'clearBtn' and method 'onViewClicked'");
    target.clearBtn = Utils.castView(view, R.id.clearBtn, "field 'clearBtn'", StateButton.class);
    view2131296372 = view;
    // Both buttons share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IngFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ingRv = null;
    target.toggleBtn = null;
    target.clearBtn = null;

    view2131296767.setOnClickListener(null);
    view2131296767 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
