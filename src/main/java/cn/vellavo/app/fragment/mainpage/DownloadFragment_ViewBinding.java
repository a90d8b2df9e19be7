/*
 * Fills DownloadFragment's tab layout and pager fields by id from the inflated view and nulls them
 * again in unbind. The required lookups throw at bind time if either id is missing or has the
 * wrong type.
 */
package cn.vellavo.app.fragment.mainpage;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.androidkun.xtablayout.XTabLayout;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    target.dlTabLayout = Utils.findRequiredViewAsType(source, R.id.dlTabs, "field 'dlTabLayout'", XTabLayout.class);
    target.dlVp = Utils.findRequiredViewAsType(source, R.id.dlVp, "field 'dlVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    // target is nulled on the first call, so a repeat unbind fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dlTabLayout = null;
    target.dlVp = null;
  }
}
