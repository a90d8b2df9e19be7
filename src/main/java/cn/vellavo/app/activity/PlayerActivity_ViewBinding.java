/*
 * Binds PlayerActivity's views and clicks: the constructor looks up each view in the given root,
 * stores it in the activity's package-visible fields, and sends clicks from seven views to
 * PlayerActivity.onClick through debouncing listeners. unbind undoes this a single time by
 * clearing the fields and detaching the listeners; a second call throws IllegalStateException. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set.
 */
package cn.vellavo.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;
import cn.vellavo.app.view.MyRotateImageView;

public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PlayerActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View coverIvClick;
  private View ivBackClick;
  private View btnPlaymodeClick;
  private View btnMusicPreClick;
  private View btnMusicPlayClick;
  private View btnMusicNextClick;
  private View audioListIvClick;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    // The description string names the field in the error thrown when the view is missing or has
    // another type.
    target.tvBname = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBname'", TextView.class);
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'tvAudioName'", TextView.class);
    View view;
    // Looked up as a plain View and then cast, because the same view both fills the field and
    // takes the click listener.
    view = Utils.findRequiredView(source, R.id.coverIv, "field 'coverIv' and method 'onClick'");
    target.coverIv = Utils.castView(view, R.id.coverIv, "field 'coverIv'", MyRotateImageView.class);
    coverIvClick = view;
    // The debouncing listener drops a click that arrives before the previous one has been
    // released, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    target.sbMusic = Utils.findRequiredViewAsType(source, R.id.sb_music, "field 'sbMusic'", SeekBar.class);
    target.playerLl = Utils.findRequiredViewAsType(source, R.id.playerLl, "field 'playerLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_playmode, "field 'btnPlaymode' and method 'onClick'");
    target.btnPlaymode = Utils.castView(view, R.id.btn_playmode, "field 'btnPlaymode'", ImageView.class);
    btnPlaymodeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_pre, "field 'btnMusicPre' and method 'onClick'");
    target.btnMusicPre = Utils.castView(view, R.id.btn_music_pre, "field 'btnMusicPre'", ImageView.class);
    btnMusicPreClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_play, "field 'btnMusicPlay' and method 'onClick'");
    target.btnMusicPlay = Utils.castView(view, R.id.btn_music_play, "field 'btnMusicPlay'", ImageView.class);
    btnMusicPlayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_next, "field 'btnMusicNext' and method 'onClick'");
    target.btnMusicNext = Utils.castView(view, R.id.btn_music_next, "field 'btnMusicNext'", ImageView.class);
    btnMusicNextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets a click listener but no field in the activity.
    view = Utils.findRequiredView(source, R.id.audioListIv, "method 'onClick'");
    audioListIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a later unbind fails at the check above.
    this.target = null;

    target.tvBname = null;
    target.tvAudioName = null;
    target.coverIv = null;
    target.tvPlayTime = null;
    target.sbMusic = null;
    target.playerLl = null;
    target.ivBack = null;
    target.btnPlaymode = null;
    target.btnMusicPre = null;
    target.btnMusicPlay = null;
    target.btnMusicNext = null;

    // Detaching the listeners removes the last references from the views back to the activity held
    // by these anonymous classes.
    coverIvClick.setOnClickListener(null);
    coverIvClick = null;
    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
    btnPlaymodeClick.setOnClickListener(null);
    btnPlaymodeClick = null;
    btnMusicPreClick.setOnClickListener(null);
    btnMusicPreClick = null;
    btnMusicPlayClick.setOnClickListener(null);
    btnMusicPlayClick = null;
    btnMusicNextClick.setOnClickListener(null);
    btnMusicNextClick = null;
    audioListIvClick.setOnClickListener(null);
    audioListIvClick = null;
  }
}
