/*
 * Binds BottomPlayerHolder's eight view fields from a source view and sends clicks on the play,
 * next and playlist views to its onViewClicked. Every lookup is required, so the constructor
 * throws if the layout lacks any of these ids or holds a view of another type there. Each
 * clickable view is also kept in a private field so that unbind can detach its listener after
 * clearing the holder's fields.
 */
package cn.vellavo.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class BottomPlayerHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private BottomPlayerHolder target;

  private View view2131296512;

  private View view2131296511;

  private View view2131296824;

  public BottomPlayerHolder_ViewBinding(final BottomPlayerHolder target, View source) {
    this.target = target;

    View view;
    // Required lookup that throws an exception naming the field if the id is absent or its view is
    // not an ImageView.
    target.ivPlayBarCover = Utils.findRequiredViewAsType(source, R.id.iv_play_bar_cover, "field 'ivPlayBarCover'", ImageView.class);
    target.tvPlayBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_play_bar_title, "field 'tvPlayBarTitle'", TextView.class);
    target.tvPlayBarArtist = Utils.findRequiredViewAsType(source, R.id.tv_play_bar_artist, "field 'tvPlayBarArtist'", TextView.class);
    // The view is looked up once, then cast into the field and given a listener, so one view
    // serves both bindings named in the description.
    view = Utils.findRequiredView(source, R.id.iv_play_bar_play, "field 'ivPlayBarPlay' and method 'onViewClicked'");
    target.ivPlayBarPlay = Utils.castView(view, R.id.iv_play_bar_play, "field 'ivPlayBarPlay'", ImageView.class);
    view2131296512 = view;
    // The shared handler receives the clicked view, so onViewClicked has to branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_bar_next, "field 'ivPlayBarNext' and method 'onViewClicked'");
    target.ivPlayBarNext = Utils.castView(view, R.id.iv_play_bar_next, "field 'ivPlayBarNext'", ImageView.class);
    view2131296511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_play_bar_playlist, "field 'vPlayBarPlaylist' and method 'onViewClicked'");
    target.vPlayBarPlaylist = Utils.castView(view, R.id.v_play_bar_playlist, "field 'vPlayBarPlaylist'", ImageView.class);
    view2131296824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pbPlayBar = Utils.findRequiredViewAsType(source, R.id.pb_play_bar, "field 'pbPlayBar'", ProgressBar.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottomLl, "field 'bottomLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BottomPlayerHolder target = this.target;
    // Calling unbind twice throws here instead of failing later on view fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayBarCover = null;
    target.tvPlayBarTitle = null;
    target.tvPlayBarArtist = null;
    target.ivPlayBarPlay = null;
    target.ivPlayBarNext = null;
    target.vPlayBarPlaylist = null;
    target.pbPlayBar = null;
    target.bottomLl = null;

    // Detaching the listeners releases the callbacks that reference the holder.
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296511.setOnClickListener(null);
    view2131296511 = null;
    view2131296824.setOnClickListener(null);
    view2131296824 = null;
  }
}
