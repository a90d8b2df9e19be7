/*
 * Backs a ViewPager with a fixed list of fragments and titles, hosted in the given fragment's
 * child FragmentManager, so page n shows fragments.get(n) under titles[n]. The titles array needs
 * at least as many entries as the list has fragments, since getPageTitle indexes it by a position
 * counted from the list.
 */
package cn.vellavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页适配器，页面放在宿主fragment的子FragmentManager中
 */

public class TabVpAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments;
    public String[] titles;

    public TabVpAdapter(Fragment host, ArrayList<Fragment> fragments, String[] titles) {
        super(host.getChildFragmentManager());
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
