/*
 * Builds a two-tab download screen. onCreate loads the tab titles. onCreateView inflates the
 * layout and binds the tab layout and pager through ButterKnife, then calls initData. initData
 * reads the activity's fragment manager and calls initFraments, which creates the two page
 * fragments, adds one tab per page and attaches a pager adapter linked to the tab layout.
 * onDestroyView releases the bindings, so dlVp and dlTabLayout are only non-null between bind and
 * unbind.
 */
package cn.vellavo.app.fragment.mainpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.TabVpAdapter;
import cn.vellavo.app.fragment.downloadpage.EdFragment;
import cn.vellavo.app.fragment.downloadpage.IngFragment;
import cn.vellavo.app.utils.UIUtils;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

public class DownloadFragment extends Fragment {


    ViewPager dlVp;
    XTabLayout dlTabLayout;

    Unbinder unbinder;
    /**
     * Replaced in onCreate. initFraments reads indexes 0 and 1, so the download_tabs resource
     * needs at least two entries or an ArrayIndexOutOfBoundsException follows.
     */
    public String[] dlTabStrs = new String[]{};
    private IngFragment ingFragment;
    private EdFragment edFragment;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public FragmentManager fm;
    public TabVpAdapter dlVpAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dlTabStrs = UIUtils.getStringArray(R.array.download_tabs);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.fragment_download, null);
        // Must run before initData, because initFraments dereferences dlTabLayout and dlVp, which
        // stay null until bound.
        unbinder=ButterKnife.bind(this, view);

        initData();
        return view;
    }

    protected void initData() {

        fm=getActivity().getSupportFragmentManager();
        initFraments();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void initFraments() {
        edFragment = new EdFragment();
        ingFragment = new IngFragment();

        // The list lives on the fragment instance, so clearing it keeps a recreated view from
        // stacking extra pages onto the old ones.
        fragments.clear();
        // Pages and tabs are added in pairs, so page 0 and title 0 match, as do page 1 and title
        // 1.
        fragments.add(edFragment);
        dlTabLayout.addTab(dlTabLayout.newTab().setText(dlTabStrs[0]));
        fragments.add(ingFragment);
        dlTabLayout.addTab(dlTabLayout.newTab().setText(dlTabStrs[1]));

        // Passes the same page list and title array the tabs were built from.
        dlVpAdapter = new DlVpAdapter(DownloadFragment.this,fragments,dlTabStrs);
        dlVp.setAdapter(dlVpAdapter);
        dlTabLayout.setupWithViewPager(dlVp);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Adds nothing to TabVpAdapter and forwards all three arguments unchanged.
     */
    private class DlVpAdapter extends TabVpAdapter{

        public DlVpAdapter(DownloadFragment downloadFragment, ArrayList<Fragment> fragments, String[] dlTabs) {
            super(downloadFragment, fragments, dlTabs);
        }
    }
}
