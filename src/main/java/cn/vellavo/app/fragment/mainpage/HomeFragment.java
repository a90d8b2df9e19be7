/*
 * Builds the home screen as tabbed pages. onCreate loads the titles. onCreateView binds the tab
 * layout and pager, creates one page fragment per title index and adds a matching tab, then
 * attaches a TabVpAdapter and links the tab layout to the pager. onDestroyView releases the
 * bindings.
 */
package cn.vellavo.app.fragment.mainpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.TabVpAdapter;
import cn.vellavo.app.fragment.homepage.SortListFragment;
import cn.vellavo.app.fragment.homepage.UpdateFragment;
import cn.vellavo.app.fragment.homepage.ZzListFragment;
import cn.vellavo.app.utils.UIUtils;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

public class HomeFragment extends Fragment {


    XTabLayout tabs;
    ViewPager homeVp;
    Unbinder unbinder;
    public TabVpAdapter tabVpAdapter;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String[] homeTabs = new String[]{};

    /**
     * Puts the page string into the arguments under the key "params" before returning the new
     * instance.
     */
    public static HomeFragment getInstance(String page){
        Bundle bundle = new Bundle();
        bundle.putString("params",page);

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeTabs = UIUtils.getStringArray(R.array.home_tabs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_home, null);

        unbinder = ButterKnife.bind(this, view);
        // A recreated view builds its pages again, so the list starts empty each time.
        fragments.clear();

        // One iteration per title. Indexes 0 to 4 each add a page, but an index above 4 adds a tab
        // with no page, so the tab count and page count would differ. With three titles only pages
        // gx, tp and ct are built.
        for (int i = 0; i < homeTabs.length; i++) {

            switch (i) {
                case 0:
                    // Indexes 0 and 1 share UpdateFragment and differ only by the argument passed.
                    fragments.add(UpdateFragment.getInstance("gx"));
                    break;
                case 1:
                    fragments.add(UpdateFragment.getInstance("tp"));
                    break;
                case 2:
                    fragments.add(SortListFragment.getInstance("ct"));
                    break;
                case 3:
                    // Indexes 3 and 4 likewise share ZzListFragment with different arguments.
                    fragments.add(ZzListFragment.getInstance("zz"));
                    break;
                case 4:
                    fragments.add(ZzListFragment.getInstance("hs"));
                    break;
            }
            tabs.addTab(tabs.newTab().setText(homeTabs[i]));
        }

        // The adapter gets the same list and titles, so page i shows title i as long as both have
        // the same length.
        tabVpAdapter = new TabVpAdapter(HomeFragment.this, fragments,homeTabs);
        homeVp.setAdapter(tabVpAdapter);
        tabs.setupWithViewPager(homeVp);


        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }
}
