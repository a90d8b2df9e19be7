/*
 * Assigns MainActivity's view fields by id and sends clicks on the cover, the four tab layouts and
 * the fab to its onViewClicked. Each clickable view is also kept here so that unbind can remove
 * its listener; unbind then clears the activity's fields and refuses a second call.
 */
package cn.vellavo.app.activity;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;
import cn.vellavo.app.view.MyRotateImageView;

import com.joanzapata.iconify.widget.IconTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so that unbind can detach the click listeners.
   */
  private View coverIvView;
  private View findLlView;
  private View mineLlView;
  private View downLlView;
  private View setLlView;
  private View fabView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not of the given type, which names the field in
    // the message.
    target.contentFl = Utils.findRequiredViewAsType(source, R.id.contentFl, "field 'contentFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.coverIv, "field 'coverIv' and method 'onViewClicked'");
    target.coverIv = Utils.castView(view, R.id.coverIv, "field 'coverIv'", MyRotateImageView.class);
    coverIvView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.findLl, "field 'findLl' and method 'onViewClicked'");
    target.findLl = Utils.castView(view, R.id.findLl, "field 'findLl'", LinearLayout.class);
    findLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineLl, "field 'mineLl' and method 'onViewClicked'");
    target.mineLl = Utils.castView(view, R.id.mineLl, "field 'mineLl'", LinearLayout.class);
    mineLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.downLl, "field 'downLl' and method 'onViewClicked'");
    target.downLl = Utils.castView(view, R.id.downLl, "field 'downLl'", LinearLayout.class);
    downLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.findItv = Utils.findRequiredViewAsType(source, R.id.findItv, "field 'findItv'", IconTextView.class);
    target.findtv = Utils.findRequiredViewAsType(source, R.id.findtv, "field 'findtv'", TextView.class);
    target.mineItv = Utils.findRequiredViewAsType(source, R.id.mineItv, "field 'mineItv'", IconTextView.class);
    target.minetv = Utils.findRequiredViewAsType(source, R.id.minetv, "field 'minetv'", TextView.class);
    target.downItv = Utils.findRequiredViewAsType(source, R.id.downItv, "field 'downItv'", IconTextView.class);
    target.downtv = Utils.findRequiredViewAsType(source, R.id.downtv, "field 'downtv'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.noNetITv = Utils.findRequiredViewAsType(source, R.id.noNetITv, "field 'noNetITv'", IconTextView.class);
    target.setItv = Utils.findRequiredViewAsType(source, R.id.setItv, "field 'setItv'", IconTextView.class);
    target.settv = Utils.findRequiredViewAsType(source, R.id.settv, "field 'settv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setLl, "field 'setLl' and method 'onViewClicked'");
    target.setLl = Utils.castView(view, R.id.setLl, "field 'setLl'", LinearLayout.class);
    setLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fab only gets a click listener, because MainActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onViewClicked'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentFl = null;
    target.coverIv = null;
    target.findLl = null;
    target.mineLl = null;
    target.downLl = null;
    target.findItv = null;
    target.findtv = null;
    target.mineItv = null;
    target.minetv = null;
    target.downItv = null;
    target.downtv = null;
    target.appBar = null;
    target.noNetITv = null;
    target.setItv = null;
    target.settv = null;
    target.setLl = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    coverIvView.setOnClickListener(null);
    coverIvView = null;
    findLlView.setOnClickListener(null);
    findLlView = null;
    mineLlView.setOnClickListener(null);
    mineLlView = null;
    downLlView.setOnClickListener(null);
    downLlView = null;
    setLlView.setOnClickListener(null);
    setLlView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
