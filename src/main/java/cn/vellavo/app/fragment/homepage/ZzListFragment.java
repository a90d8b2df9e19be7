/*
 * Shows one list for the type string "mt" passed through getInstance's arguments. onCreate turns
 * that string into an ApiParam. onLoadData fetches a FindPageData through HomeZzListPresenter and
 * checks by_n when mt is "zz", or hsn for any other type. onCreateSuccessView binds listRv and
 * gives the adapter the data from that load. isRefresh makes an overlapping load return an error
 * instead of starting a second request.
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
import cn.vellavo.app.adapter.home.ZzlistRvAdapter;
import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.fragment.BaseFragment;
import cn.vellavo.app.http.HomeZzListPresenter;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.LoadingPage;

public class ZzListFragment extends BaseFragment {
    RecyclerView listRv;
    Unbinder unbinder;
    public FindPageData mData = new FindPageData();
    public ApiParam apiParam = new ApiParam();

    public static ZzListFragment getInstance(String mt) {
        Bundle bundle = new Bundle();
        bundle.putString("mt", mt);
        ZzListFragment fragment = new ZzListFragment();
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
        // The adapter receives mt as well as the data, so it can render by type.
        ZzlistRvAdapter adapter = new ZzlistRvAdapter(getActivity(), apiParam.mt);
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
        HomeZzListPresenter homePresenter = new HomeZzListPresenter(apiParam);
        mData = homePresenter.getData(false);
        isRefresh = false;
        // Null data is reported as an error here because the field access below would otherwise
        // throw.
        if (mData == null) {
            return LoadingPage.RequestResult.RESULT_ERROR;
        }
        // For example, mt "zz" checks by_n and any other value such as "hs" checks hsn; mt must
        // not be null.
        return check(apiParam.mt.equals("zz") ? mData.by_n : mData.hsn);
    }
}
