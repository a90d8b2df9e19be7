/*
 * Pull-to-refresh page of updated books for the "mt" type. getApiParam builds the request from the
 * argument bundle. getPresenterData fetches a page through HomeBookListPresenter, appends it to
 * mDatas (clearing the list first on the first page) and sets hasMore. onSuccessView connects
 * booklistRv to an adapter that shares mDatas, so onDataSetChanged only needs notifyDataSetChanged
 * to redraw the appended rows.
 */
package cn.vellavo.app.fragment.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.adapter.home.BooklistRvAdapter;
import cn.vellavo.app.bean.GxBookInfo;
import cn.vellavo.app.fragment.BasePtrFragment;
import cn.vellavo.app.http.HomeBookListPresenter;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.param.ApiParam;

import java.util.ArrayList;

public class UpdateFragment extends BasePtrFragment<ArrayList<GxBookInfo>, MainActivity> {

    RecyclerView booklistRv;
    public BooklistRvAdapter booklistRvAdapter;
    public ArrayList<GxBookInfo> mDatas = new ArrayList<>();

    public static UpdateFragment getInstance(String mt) {
        Bundle bundle = new Bundle();
        bundle.putString("mt", mt);
        UpdateFragment mFragment = new UpdateFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected ArrayList<GxBookInfo> getPresenterData() {
        HomeBookListPresenter homeBookListPresenter = new HomeBookListPresenter(apiParam);
        // The flag passed to the presenter is true only when the first page is being refreshed.
        ArrayList<GxBookInfo> mDatas1 = homeBookListPresenter.getData(isFirstPage && isRefresh);
        // A null or empty page returns null and leaves mDatas, isRefresh and hasMore unchanged.
        if (mDatas1 == null || mDatas1.size() < 1) {
            return null;
        }
        if (isFirstPage) {
            // Clearing happens only after a non-empty first page has arrived, so a failed refresh
            // keeps the old rows visible.
            mDatas.clear();
        }
        mDatas.addAll(mDatas1);
        isRefresh = false;
        // A full page of exactly 20 items means more may follow: 20 items gives true, 13 gives
        // false.
        hasMore = (mDatas1.size() == 20) ? true : false;
        return mDatas;
    }

    @Override
    protected ApiParam getApiParam() {
        Bundle arguments = getArguments();
        String mt = arguments.getString("mt");
        // Arguments are read without a null check, so the fragment has to be created through
        // getInstance.
        return new ApiParam(mt, 0, 1);
    }

    @Override
    protected void onSuccessView() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        booklistRv = rootView.findViewById(R.id.booklistRv);
        booklistRvAdapter = new BooklistRvAdapter(getActivity(), mDatas);
        booklistRv.setAdapter(booklistRvAdapter);
        booklistRv.setLayoutManager(linearLayoutManager1);
        booklistRv.addOnScrollListener(new OnRvHomeScrollListener());
    }

    @Override
    protected void onDataSetChanged() {
        // Without an activity the fragment is detached, so it returns before touching the adapter.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.isNetworkAvailable(getActivity());
        if (booklistRvAdapter != null) {
            booklistRvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update;
    }
}
