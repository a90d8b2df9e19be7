/*
 * Looks up the settings screen's views in a source view, stores them in SetFragment's fields, and
 * sends clicks on the four clear-cache buttons to its onViewClicked method. The constructor does
 * every lookup at once. Optional views may be missing from the layout and leave their field null,
 * while each clear button is required and stops construction if absent. unbind undoes the
 * constructor; it may run only once, and afterwards the fragment's view fields are null again.
 */
package cn.vellavo.app.fragment.mainpage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

public class SetFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect that the bindings were
   * already cleared.
   */
  private SetFragment target;

  /**
   * Each of these four fields holds one clear button so that unbind can remove its click listener
   * later.
   */
  private View view2131296370;

  private View view2131296373;

  private View view2131296371;

  private View view2131296374;

  public SetFragment_ViewBinding(final SetFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each required button, which is both cast into a field and given
    // a listener.
    View view;
    // Optional lookups return null instead of failing when the id is not in the layout, so
    // SetFragment must tolerate null in these fields.
    target.fgPlayTv = Utils.findOptionalViewAsType(source, R.id.fgPlayTv, "field 'fgPlayTv'", TextView.class);
    target.fgPlaySwitch = Utils.findOptionalViewAsType(source, R.id.fgPlaySwitch, "field 'fgPlaySwitch'", Switch.class);
    target.fgDownTv = Utils.findOptionalViewAsType(source, R.id.fgDownTv, "field 'fgDownTv'", TextView.class);
    target.fgDownSwitch = Utils.findOptionalViewAsType(source, R.id.fgDownSwitch, "field 'fgDownSwitch'", Switch.class);
    target.fgplayNextTv = Utils.findOptionalViewAsType(source, R.id.fgplayNextTv, "field 'fgplayNextTv'", TextView.class);
    target.fgplayNextSwitch = Utils.findOptionalViewAsType(source, R.id.fgplayNextSwitch, "field 'fgplayNextSwitch'", Switch.class);
    target.allCacheTv = Utils.findOptionalViewAsType(source, R.id.allCacheTv, "field 'allCacheTv'", TextView.class);
    // A required lookup throws if the button is absent, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.clearAllCacheBtn, "method 'onViewClicked'");
    target.clearAllCacheBtn = Utils.castView(view, R.id.clearAllCacheBtn, "field 'clearAllCacheBtn'", TextView.class);
    view2131296370 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap triggers one
    // clear.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clear buttons call the same method with the clicked view, so SetFragment has to
        // tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.imageCacheTv = Utils.findOptionalViewAsType(source, R.id.imageCacheTv, "field 'imageCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clearImageCacheBtn, "method 'onViewClicked'");
    target.clearImageCacheBtn = Utils.castView(view, R.id.clearImageCacheBtn, "field 'clearImageCacheBtn'", TextView.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.coverCacheTv = Utils.findOptionalViewAsType(source, R.id.coverCacheTv, "field 'coverCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clearCoverCacheBtn, "method 'onViewClicked'");
    target.clearCoverCacheBtn = Utils.castView(view, R.id.clearCoverCacheBtn, "field 'clearCoverCacheBtn'", TextView.class);
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.audioCacheTv = Utils.findOptionalViewAsType(source, R.id.audioCacheTv, "field 'audioCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clearAudioCacheBtn, "method 'onViewClicked'");
    target.clearAudioCacheBtn = Utils.castView(view, R.id.clearAudioCacheBtn, "field 'clearAudioCacheBtn'", TextView.class);
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fileTv = Utils.findOptionalViewAsType(source, R.id.fileTv, "field 'fileTv'", TextView.class);
    target.fileExportTv = Utils.findOptionalViewAsType(source, R.id.fileExportTv, "field 'fileExportTv'", TextView.class);
    target.userTv = Utils.findOptionalViewAsType(source, R.id.userTv, "field 'userTv'", TextView.class);
    target.bindPhoneTv = Utils.findOptionalViewAsType(source, R.id.bindPhoneTv, "field 'bindPhoneTv'", TextView.class);
    target.bindPhoneCb = Utils.findOptionalViewAsType(source, R.id.bindPhoneCb, "field 'bindPhoneCb'", CheckBox.class);
    target.bindWechatTv = Utils.findOptionalViewAsType(source, R.id.bindWechatTv, "field 'bindWechatTv'", TextView.class);
    target.bindWechatCb = Utils.findOptionalViewAsType(source, R.id.bindWechatCb, "field 'bindWechatCb'", CheckBox.class);
    target.bindQQTv = Utils.findOptionalViewAsType(source, R.id.bindQQTv, "field 'bindQQTv'", TextView.class);
    target.bindQQCb = Utils.findOptionalViewAsType(source, R.id.bindQQCb, "field 'bindQQCb'", CheckBox.class);
    target.recoverPwdTv = Utils.findOptionalViewAsType(source, R.id.recoverPwdTv, "field 'recoverPwdTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SetFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach view fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind fail at the check above.
    this.target = null;

    target.fgPlayTv = null;
    target.fgPlaySwitch = null;
    target.fgDownTv = null;
    target.fgDownSwitch = null;
    target.fgplayNextTv = null;
    target.fgplayNextSwitch = null;
    target.allCacheTv = null;
    target.clearAllCacheBtn = null;
    target.imageCacheTv = null;
    target.clearImageCacheBtn = null;
    target.coverCacheTv = null;
    target.clearCoverCacheBtn = null;
    target.audioCacheTv = null;
    target.clearAudioCacheBtn = null;
    target.fileTv = null;
    target.fileExportTv = null;
    target.userTv = null;
    target.bindPhoneTv = null;
    target.bindPhoneCb = null;
    target.bindWechatTv = null;
    target.bindWechatCb = null;
    target.bindQQTv = null;
    target.bindQQCb = null;
    target.recoverPwdTv = null;

    // Removing the listeners drops the anonymous callbacks that capture the fragment, so these
    // views no longer keep it reachable.
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
  }
}
