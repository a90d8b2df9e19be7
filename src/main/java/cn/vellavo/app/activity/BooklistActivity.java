/*
 * Lists the books of one sort id a page at a time. A footer shows the current page over the page
 * count, with up and down buttons to switch pages. initParams builds the list request from the sid
 * extra, getPresenterData fetches a FindPageData and fills mList and mInfo, and onDataSetChanged
 * updates the footer, title and adapter. The adapter is created the first time the window gains
 * focus.
 */
package cn.vellavo.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.home.BooklistRvAdapter;
import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.bean.GxBookInfo;
import cn.vellavo.app.bean.SortInfo;
import cn.vellavo.app.http.SortBookListPresenter;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.PageUtils;

import com.joanzapata.iconify.widget.IconTextView;

public
class BooklistActivity extends BasePtrActivity <FindPageData, GxBookInfo, SortInfo> {

    IconTextView upPageItv;
    TextView pageTv;
    IconTextView dnPageItv;
    Toolbar toolBar;
    protected LinearLayout bttomLl;
    RecyclerView booklistRv;


    public BooklistRvAdapter booklistRvAdapter;


    /**
     * Parsed from a string extra; a missing or non-numeric value makes initParams throw
     * NumberFormatException.
     */
    public int sid;



    @Override
    public
    void initParams ( ) {
        sid = Integer.parseInt(getIntent().getStringExtra("sid"));
        apiParam = new ApiParam("cl",sid,1);
    }

    @Override
    protected
    View onCreateSuccessView ( ) {
        return View.inflate(this, R.layout.activity_sort, null);
    }

    /**
     * The null check limits adapter setup to the first focus gain; later focus changes do nothing.
     */
    @Override
    public
    void onWindowFocusChanged ( boolean hasFocus ) {
        super.onWindowFocusChanged(hasFocus);
        if (booklistRvAdapter == null) {
            // The adapter is built over the shared mList, and setData later passes that same list
            // again.
            booklistRvAdapter = new BooklistRvAdapter(this, mList);
            booklistRv.setAdapter(booklistRvAdapter);
            booklistRv.setLayoutManager(new LinearLayoutManager(this));
            booklistRv.addOnScrollListener(new OnRvScrollListener());
        }
    }

    @Override
    protected
    void onDataSetChanged ( ) {
        if (mData == null) {
            return;
        }
        updateFooter();
        actionBar.setTitle(mData.h1str);
        if (booklistRvAdapter != null) {
            booklistRvAdapter.setData(mList);
        }
        // isRefresh is reset once the data is shown.
        isRefresh = false;
    }

    /**
     * Returns null for no response or an empty book list, leaving mList as it was. The first page
     * or a refresh replaces the list; later pages append to it.
     */
    @Override
    protected
    FindPageData getPresenterData ( ) {
        SortBookListPresenter cateLogListPasePresenter = new SortBookListPresenter(apiParam);
        mData = cateLogListPasePresenter.getData(fromRefresh);
        if (mData == null || mData.books.size() < 1) {
            return null;
        }
        if (isFirstPage || fromRefresh) {
            mList.clear();
        }
        mList.addAll(mData.books);
        mInfo = mData.sinfo;
        return mData;
    }


    /**
     * Shows pg/pnum, for example 2/7. It reads mInfo, so it needs a successful load first.
     */
    public
    void updateFooter ( ) {
        if (pageTv != null) {
            pageTv.setText(mInfo.pg + "/" + mInfo.pnum);
        }
    }

    /**
     * The up and down buttons reload only when the page PageUtils returns differs from mInfo.pg,
     * so an unchanged result sends no request.
     */
    public void onViewClicked(View btnsview) {
        LogUtils.i(""+btnsview.getId());
        switch (btnsview.getId()) {
            case R.id.upPageItv:
                if (mInfo.pg != PageUtils.toLastPage(mInfo.pg)) {
                    refreshData(PageUtils.toLastPage(mInfo.pg));
                }
                break;
            case R.id.dnPageItv:
                if (mInfo.pg != PageUtils.toNextPage(mInfo.pg,mInfo.pnum)) {
                    refreshData(PageUtils.toNextPage(mInfo.pg,mInfo.pnum));
                }
                break;
            case R.id.fab:
                conversation(btnsview);
                break;
        }
    }


}
