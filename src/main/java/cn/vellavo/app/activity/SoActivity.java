/*
 * Runs the book search screen in four modes held in pageType: history plus hot words when the
 * keyword is empty, keyword hints while typing, paged results after submit, and an offline page.
 * The SearchView listeners and the error button set pageType and the request parameters through
 * initParams(String, String), then call refreshData or onLoadData. getPresenterData does the
 * network and database work for the current mode and posts view changes with
 * UIUtils.runOnUIThread. Adapters are built once, in onWindowFocusChanged, and onDataSetChanged
 * pushes new results into them.
 */
package cn.vellavo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.HotSoAdapter;
import cn.vellavo.app.adapter.home.SolistRvAdapter;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.SoPageData;
import cn.vellavo.app.bean.modelbean.SoBean;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.http.SoHintPresenter;
import cn.vellavo.app.http.SoListPresenter;
import cn.vellavo.app.model.SoLastDao;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.DrawableUtils;
import cn.vellavo.app.utils.PageUtils;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SoActivity extends BasePtrActivity<SoPageData.SoResultBean, SoPageData.DocBean, SoPageData.ParamsBean> {
    private static final int PAGE_EMPTY = 0, PAGE_HINT = 1, PAGE_SO = 2, PAGE_ERROR = 3;
    /**
     * Chooses the branch taken in getPresenterData, so it must be set before every reload.
     */
    private int pageType = PAGE_EMPTY;
    RecyclerView booklistRv;
    TextView pageTv;
    RecyclerView lateSoRv;
    FrameLayout hotSoFl;
    LinearLayout hotLl;

    /**
     * One set of paddings serves both the hot word chips and their FlowLayout spacing.
     */
    private int hPadding = UIUtils.dp2px(8), vPadding = UIUtils.dp2px(5);
    public SolistRvAdapter solistRvAdapter;
    public HotSoAdapter hotSoAdapter;
    /**
     * Hot words or hints from SoHintPresenter, rebuilt on every empty or hint load.
     */
    private List<SoBean> sos = new ArrayList<>();
    public String kw;
    private SoLastDao dao;
    /**
     * Search history from the dao, shown in lateSoRv on the empty page.
     */
    private List<SoBean> lastSo;

    @Override
    public void initParams() {
        // Runs first so that older search screens are closed before this one loads.
        keepOneActivity();
        kw = getIntent().getStringExtra("kw");
        if (StringUtils.isEmpty(kw)) kw = "";
        // An empty keyword opens the history and hot word page and a given keyword opens results
        // at once; with no network the error page wins over both.
        isSoPage = StringUtils.isEmpty(kw);
        pageType = isSoPage ? PAGE_EMPTY : PAGE_SO;
        if (!HttpHelper.isNetworkAvailable(this))
            pageType = PAGE_ERROR;
        initParams("sobook", kw);
        dao = new SoLastDao(this);
    }

    // Finishes older search screens so that only the newest one stays on the stack
    private void keepOneActivity() {

        List<Activity> mActivityStack = AppCache.get().mActivityStack;
        // The loop stops before the last entry, so the newest activity is never finished; after a
        // removal, i-- revisits the same index, which now holds the next entry.
        for (int i = 0; i < mActivityStack.size() - 1; i++) {
            if (mActivityStack.get(i) instanceof SoActivity) {
                ((SoActivity) mActivityStack.get(i)).finish();
                AppCache.get().mActivityStack.remove(mActivityStack.get(i));
                i--;
            }
        }
    }

    @Override
    protected View onCreateSuccessView() {
        return View.inflate(this, R.layout.activity_so, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null checks make this a one-time setup, since focus changes repeat; getPresenterData
        // also calls it directly when the history adapter is still missing.
        if (solistRvAdapter == null) {
            solistRvAdapter = new SolistRvAdapter(this, mData);

            booklistRv.setAdapter(solistRvAdapter);
            booklistRv.setLayoutManager(new LinearLayoutManager(this));
            booklistRv.addOnScrollListener(new OnRvScrollListener());
        }
        if (hotSoAdapter == null) {
            hotSoAdapter = new HotSoAdapter(this);

            lateSoRv.setAdapter(hotSoAdapter);
            lateSoRv.setLayoutManager(new LinearLayoutManager(this));

        }
    }

    @Override
    protected void onDataSetChanged() {
        updateFooter();
        // The title shows the keyword of the current request, which can differ from kw while the
        // user types.
        actionBar.setTitle(apiParam.kw);
        if (solistRvAdapter != null) solistRvAdapter.setData(mData);
    }

    @Override
    protected SoPageData.SoResultBean getPresenterData() {

        // Each branch fetches data for one mode; only PAGE_SO and PAGE_ERROR change mData, so the
        // empty and hint modes return the blank bean set by initParams.
        switch (pageType) {
            case PAGE_EMPTY:
                // The offline page drops the list; the empty page needs one again.
                if (mList == null) mList = new ArrayList<>();
                initHotSoAdapter();
                // The query runs before the posted block, so the UI thread only reads the finished
                // list.
                lastSo = dao.queryAll(false);
                UIUtils.runOnUIThread(() -> {
                    initFlow(sos);
                    if (hotSoAdapter == null) {
                        onWindowFocusChanged(true);
                    }
                    if (lastSo != null && hotSoAdapter != null) {
                        hotSoAdapter.setData(false, lastSo);
                    }
                });
                break;
            case PAGE_HINT:
                sos = new SoHintPresenter(apiParam).getData(true);
                initHotSoAdapter();
                UIUtils.runOnUIThread(() -> {
                    // Hints replace the hot word panel, and the history rows switch to hint rows.
                    hotLl.setVisibility(View.GONE);
                    hotSoAdapter.setData(true, sos);
                });

                break;
            case PAGE_SO:
                mData = new SoListPresenter(apiParam).getData(false);
                // With a null response the list and paging state stay as they were.
                if (mData == null) break;
                if (mList == null) mList = new ArrayList<>();
                // The first page or a refresh replaces the list and later pages append to it.
                if (isFirstPage || fromRefresh) mList.clear();
                // A totalput of "0" means no hits, so the list keeps its cleared or previous rows
                // and the keyword is not saved to history.
                if (!mData.params.totalput.equals("0")) {
                    mList.addAll(mData.results.doc);
                    // The response's doc now points at the whole accumulated list, so the adapter
                    // shows every loaded page.
                    mData.results.doc = mList;
                    SoBean bean = new SoBean(apiParam.kw);
                    // Any old entry for the keyword is deleted before inserting, so history holds
                    // each keyword once.
                    List<SoBean> list = dao.query(apiParam.kw);
                    if (list != null && list.size() >= 1) {
                        dao.delete(apiParam.kw);
                    }
                    dao.insert(bean);

                }

                mInfo = mData.params;
                mInfo.pg = apiParam.page;
                // pagecount arrives as text, so a value such as "5" becomes pnum 5 and the footer
                // reads "2/5" on page 2; a non-numeric value makes parseInt throw.
                mInfo.pnum = Integer.parseInt(mInfo.pagecount);
                isRefresh = false;
                break;
            case PAGE_ERROR:
                // Returning null with no list lets the offline page show instead of stale results.
                mData = null;
                mList = null;
        }
        return mData;
    }

    private void initHotSoAdapter() {
        sos = new SoHintPresenter(apiParam).getData(true);

    }

    /**
     * Each hot word becomes a clickable chip. Every call replaces the chips in hotSoFl with a new
     * FlowLayout.
     */
    private void initFlow(List<SoBean> sos) {
        hotLl.setVisibility(View.VISIBLE);
        FlowLayout layout = new FlowLayout(this);
        layout.setPadding(hPadding, vPadding, hPadding, vPadding);
        layout.setHorizontalSpace(vPadding);
        layout.setVerticalSpace(vPadding);
        for (SoBean s : sos
        ) {
            TextView view = new TextView(SoActivity.this);
            view.setPadding(hPadding, vPadding, hPadding, vPadding);
            view.setBackground(DrawableUtils.getselector());
            view.setTextColor(UIUtils.getColor(R.color.black_grey));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.tv_default_size));
            view.setText(s.kw);
            view.setGravity(Gravity.LEFT);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSoActivity(SoActivity.this, s.kw);
                }
            });
            layout.addView(view);
        }

        // Removing the old layout first keeps repeated loads from stacking copies of the chips.
        hotSoFl.removeAllViews();
        hotSoFl.addView(layout);
    }

    /**
     * Each chip tap opens a fresh screen for its keyword and finishes this one.
     */
    public void startSoActivity(Activity activity, String kw) {

        Intent intent = new Intent(activity, SoActivity.class);
        intent.putExtra("kw", kw);
        activity.startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The super call creates mSearchView, so it must run before the listeners are attached.
        super.onCreateOptionsMenu(menu);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Closing the search box resets to page 1 with no keyword, bringing back history
                // and hot words.
                kw = "";
                pageType = PAGE_EMPTY;
                initParams("sobook", kw);
                refreshData(1);
                return false;

            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Offline, only the mode changes and nothing reloads until the error button is
                // tapped.
                if (!HttpHelper.isNetworkAvailable(SoActivity.this)) {
                    pageType = PAGE_ERROR;
                    return false;
                }
                pageType = PAGE_SO;
                // The hint rows give way to the results until the text changes again.
                lateSoRv.setVisibility(View.GONE);
                initParams("sobook", query);
                refreshData(1);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Every keystroke reloads: an empty box returns to history, any other text
                // requests hints of type "sohint".
                kw = newText;
                lateSoRv.setVisibility(View.VISIBLE);
                if (!HttpHelper.isNetworkAvailable(SoActivity.this))
                    pageType = PAGE_ERROR;
                else {
                    if (StringUtils.isEmpty(kw)) {
                        pageType = PAGE_EMPTY;
                        initParams("sobook", kw);
                    } else {
                        pageType = PAGE_HINT;
                        initParams("sohint", kw);
                    }
                }
                refreshData(1);
                return false;
            }
        });
        return true;
    }

    public void onViewClicked(View v) {

        switch (v.getId()) {
            case R.id.upPageItv:
                // When the paging helper returns the current page, the user is already at the
                // edge, so no request is made.
                if (mInfo.pg == PageUtils.toLastPage(mInfo.pg)) return;
                refreshData(PageUtils.toLastPage(mInfo.pg));
                break;
            case R.id.dnPageItv:
                if (mInfo.pg == PageUtils.toNextPage(mInfo.pg, mInfo.pnum)) return;
                refreshData(PageUtils.toNextPage(mInfo.pg, mInfo.pnum));
                break;
            case R.id.errorBtn:
                // Retry goes to results, or to history and hot words when there is no keyword, only
                // if the network is back, and loads on a background thread. The return skips the
                // break.
                pageType = !HttpHelper.isNetworkAvailable(this) ? PAGE_ERROR
                        : StringUtils.isEmpty(apiParam.kw) ? PAGE_EMPTY : PAGE_SO;
                UIUtils.runONSonThread(() -> onLoadData());
                return;
            case R.id.fab:
                super.conversation(v);
                break;
            default:
                break;
        }
    }

    public void updateFooter() {
        // With no paging info yet, the footer reads "0/0".
        int currentPage = mInfo == null ? 0 : mInfo.pg;
        int pager = mInfo == null ? 0 : mInfo.pnum;
        if (pageTv != null) {
            pageTv.setText(currentPage + "" + "/" + pager);
        }
    }

    private void initParams(String soType, String kw) {
        // Every new query starts at page 1 with blank result and paging beans, dropping the
        // previous search's state.
        apiParam = new ApiParam().setSoApiParam(soType, kw, 1);
        mInfo = new SoPageData.ParamsBean();
        mData = new SoPageData.SoResultBean();
    }


}
