/*
 * Shows one category list for the type string "mt" passed through getInstance's arguments.
 * onCreate turns that string into an ApiParam. onLoadData fetches a FindPageData through
 * HomeCateListPresenter and reports the result of check on its cats. onCreateSuccessView binds
 * listRv and gives the adapter the data from that load. isRefresh makes an overlapping load return
 * an error instead of starting a second request.
 */
package cn.vellavo.app.fragment.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.home.SortlistRvAdapter;
import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.fragment.BaseFragment;
import cn.vellavo.app.http.HomeCateListPresenter;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.LoadingPage;

public class SortListFragment extends BaseFragment {
    RecyclerView listRv;//排行榜
    Unbinder unbinder;
    public FindPageData mData = new FindPageData();
    public ApiParam apiParam = new ApiParam();

    /**
     * The argument bundle keeps mt across re-creation of the fragment; onCreate reads it back.
     */
    public static SortListFragment getInstance(String mt) {
        Bundle bundle = new Bundle();
        bundle.putString("mt", mt);
        SortListFragment fragment = new SortListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are read without a null check, so the fragment has to be created through
        // getInstance.
        String mt = arguments.getString("mt");
        apiParam = new ApiParam(mt, 0, 1);
    }

    @Override
    protected View onCreateSuccessView() {
        View inflate = UIUtils.inflate(R.layout.fragment_no_ptr_list);
        unbinder = ButterKnife.bind(this, inflate);
        // The adapter is given mData as it stands when the view is built, so it shows the result
        // of the load that preceded view creation.
        SortlistRvAdapter adapter = new SortlistRvAdapter(getActivity(), apiParam.mt);
        listRv.setAdapter(adapter);
        LinearLayoutManager LinearLayoutManager = new LinearLayoutManager(getContext());
        listRv.setLayoutManager(LinearLayoutManager);
        adapter.setData(mData);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the list takes the full width and only the
        // height its rows need.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        listRv.setLayoutParams(lp);
        return inflate;
    }

    @Override
    protected LoadingPage.RequestResult onLoadData() {
        // If a load is already running, this call returns an error at once.
        if (isRefresh) {
            return LoadingPage.RequestResult.RESULT_ERROR;
        }
        isRefresh = true;
        HomeCateListPresenter homePresenter = new HomeCateListPresenter(apiParam);
        mData = homePresenter.getData(false);
        isRefresh = false;
        // Null data passes null to check, which then decides the result.
        return check(mData != null ? mData.cats : null);
    }
}
