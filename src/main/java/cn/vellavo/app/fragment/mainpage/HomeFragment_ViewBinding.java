/*
 * Connects HomeFragment's tabs and homeVp fields to views found in the given root, failing if a
 * required view is missing, and unbind sets both fields back to null.
 */
package cn.vellavo.app.fragment.mainpage;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.vellavo.app.R;

import com.androidkun.xtablayout.XTabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", XTabLayout.class);
    target.homeVp = Utils.findRequiredViewAsType(source, R.id.homeVp, "field 'homeVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.homeVp = null;
  }
}
