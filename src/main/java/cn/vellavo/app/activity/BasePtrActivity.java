/*
 * Base for list screens with pull-to-refresh and paging. getRootView builds the subclass view,
 * shows the loading panel, hooks up the SwipeRefreshLayout and queues the first load. onLoadData
 * calls getPresenterData, posts onDataSetChanged to the UI thread, and then shows the empty, error
 * or content state depending on mList. A pull reloads page 1 through refreshData; the scroll
 * listener asks for mInfo.pg + 1 when scrolling stops at the end of the list and more pages
 * remain.
 */
package cn.vellavo.app.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.vellavo.app.R;
import cn.vellavo.app.bean.PageBaseBean;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.DragingButton;
import cn.vellavo.app.view.LoadingPage;

import java.util.ArrayList;

public abstract class BasePtrActivity<T, Y, Z extends PageBaseBean> extends BaseActivity {
    protected T mData;
    protected SwipeRefreshLayout srfFresh;
    protected boolean isRefresh = false;
    /**
     * Starts true, so the first load is never skipped by the guard in onLoadData.
     */
    protected boolean fromRefresh = true;
    protected boolean isFirstPage = true;
    protected ArrayList<Y> mList = new ArrayList<>();
    protected LoadingPage loadingPage;
    public Z mInfo;
    /**
     * Hides BaseActivity's static apiParam; page numbers set here go only into this instance's
     * object.
     */
    protected ApiParam apiParam = new ApiParam();
    protected boolean hasMore = true;
    protected DragingButton fab;

    @Override
    protected View getRootView() {
        // Assigned here as well because showRightPage reads mRootView before BaseActivity's
        // onCreate assigns it.
        mRootView = onCreateSuccessView();
        srfFresh =  mRootView.findViewById(R.id.srf_fresh);
        // The layout must contain loadingPg, errorPg and emptyPg, or the posted update fails on a
        // missing view.
        showRightPage(2);
        fab =  mRootView.findViewById(R.id.fab);
        if (srfFresh != null) {
            srfFresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
            srfFresh.setOnRefreshListener(new OnMyRefreshListener());
        }

        // onLoadData is synchronized, so this load and later refresh or paging loads never run it
        // at the same time.
        UIUtils.runONSonThread(() -> onLoadData());
        return mRootView;
    }

    // 2: 加载中, 3: 显示底部栏, 4: 出错, 5: 空数据
    public void showRightPage(int pageState) {
        UIUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Any code other than 2 to 5 hides all four panels.
                mRootView.findViewById(R.id.loadingPg).setVisibility(2 == pageState ? View.VISIBLE : View.GONE);
                mRootView.findViewById(R.id.errorPg).setVisibility(4 == pageState ? View.VISIBLE : View.GONE);
                mRootView.findViewById(R.id.emptyPg).setVisibility(5 == pageState ? View.VISIBLE : View.GONE);
                // bottomLl is optional in the layout.
                if (mRootView.findViewById(R.id.bottomLl) != null) {
                    mRootView.findViewById(R.id.bottomLl).setVisibility(3 == pageState ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public void refreshData(int page) {
        // Marks the load as a user refresh so onLoadData runs even while isRefresh is set.
        fromRefresh = true;
        apiParam.page = page;
        UIUtils.runONSonThread(() -> onLoadData());
    }

    protected synchronized void onLoadData() {
        // isRefresh is set only after the fetch returns, and it is cleared on the UI thread once
        // the adapter is updated. Paging calls made while that update is pending are dropped; a
        // refresh the user asked for always loads.
        if (!fromRefresh && isRefresh) return;
        // The returned value is discarded; the state shown afterwards comes from mList.
        getPresenterData();
        isRefresh = true;
        UIUtils.runOnUIThread(() -> {
            onDataSetChanged();
            if (srfFresh != null) {
                srfFresh.setRefreshing(false);
            }
            isRefresh = false;
            // Both flags are cleared here, so every later load counts as paging until refreshData
            // sets fromRefresh again.
            fromRefresh = false;
        });
        // Runs right after posting, so the state may be chosen before onDataSetChanged has run.
        // Example: an empty mList gives RESULT_EMPTY; ERROR needs mList to be null.
        showRightPage(check(mList).getCurrentState());
    }

    /**
     * Null gives ERROR, an empty ArrayList gives EMPTY, and anything else, including other
     * collection types, gives SUCCESS.
     */
    protected LoadingPage.RequestResult check(Object obj) {
        if (obj != null) {
            if (obj instanceof ArrayList) {
                if (((ArrayList) obj).size() < 1) {
                    return LoadingPage.RequestResult.RESULT_EMPTY;
                } else {
                    return LoadingPage.RequestResult.RESULT_SUCCESS;
                }
            } else {
                return LoadingPage.RequestResult.RESULT_SUCCESS;
            }
        } else {
            return LoadingPage.RequestResult.RESULT_ERROR;
        }
    }

    protected abstract T getPresenterData();

    protected abstract View onCreateSuccessView();

    protected abstract void onDataSetChanged();

    public class OnMyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A pull always reloads page 1.
            refreshData(1);
        }
    }

    protected class OnRvScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtils.i("" + newState);
            // 获取最后一个可见的ItemPosition
            if (!(mList instanceof ArrayList)) return;
            ArrayList<Y> data = mList;
            LinearLayoutManager layoutManager = null;
            // The cast requires the list to use a LinearLayoutManager.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            //当不滚动且已滑到列表末尾时加载下一页
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItemPosition >= data.size() - 1 && hasMore && mInfo.pg < mInfo.pnum) {
                apiParam.page=mInfo.pg+1;
                isFirstPage = false;
                fromRefresh = false;
                UIUtils.runONSonThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadData();
                    }
                });
            }

        }
    }
}
