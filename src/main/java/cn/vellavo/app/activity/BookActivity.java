/*
 * Shows one book's chapter list, page by page. The screen has a blurred cover background, a bottom
 * player fragment, a sticky header of action icons and batch download. initParams reads the book
 * id, page and download count from the Intent into apiParam. getPresenterData fetches a
 * BookPageData and appends its chapters to mList. onDataSetChanged passes the result to
 * ChaplistRvAdapter and sets the title. Scrolling to the bottom asks for the next page, while
 * changePage and the error button reload a chosen page through refreshData.
 */
package cn.vellavo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.ChaplistRvAdapter;
import cn.vellavo.app.adapter.NoBugLinearLayoutManager;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.BookPageData;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.fragment.BottomPlayerFragment;
import cn.vellavo.app.http.BookPresenter;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.service.DownService;
import cn.vellavo.app.utils.DrawableUtils;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.PageUtils;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import com.joanzapata.iconify.widget.IconTextView;
import com.oubowu.stickyitemdecoration.OnStickyChangeListener;
import com.oubowu.stickyitemdecoration.StickyHeadContainer;
import com.oubowu.stickyitemdecoration.StickyItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public
class BookActivity extends BasePtrActivity <BookPageData, ChapterBean, BookBean>{

    /**
     * The views below are assigned by BookActivity_ViewBinding, which also sends clicks on favItv
     * through shareItv to onViewClicked.
     */
    AppBarLayout appBar;
    IconTextView favItv;
    IconTextView dlItv;
    IconTextView pageItv;
    IconTextView shareItv;
    public RecyclerView chaplistRv;
    RelativeLayout bg;


    /**
     * Created in initData, then given the accumulated page data each time onDataSetChanged runs.
     */
    public ChaplistRvAdapter chaplistRvAdapter;

    /**
     * Book id from the Intent. While it is empty, getPresenterData returns null without fetching
     * anything.
     */
    public  String bid="";

    /**
     * Download count sent with the book request. Above zero, the title shows the downloaded-books
     * label, and the scroll listener stops paging through apiParam.dnum.
     */
    public  int dnum=0;

    /**
     * Read from AppCache once, at construction. startDownload queues nothing while it is null.
     */
    private DownService.DownBinder downBinder;

    public LinearLayoutManager linearLayoutManager;
    /**
     * Value of the frompage extra. When it equals SplashActivity, onDestroy opens MainActivity.
     */
    private String fromPage = "";
    private BookPresenter bookPresenter;
    /**
     * Local cover file name, derived from bid in initParams. onDataSetChanged downloads the cover
     * under this name when the file is missing.
     */
    private String albumFileName;
    private File albumFile;
    public View bottomCtrl;
    public View bottomPlayer;

    public
    BookActivity ( ) {
        // The binder is copied here, so a binder placed in AppCache after this activity is built
        // is not seen by it.
        downBinder = AppCache.get().downBinder;
    }

    /**
     * 初始化布局
     */
    @Override
    protected
    View onCreateSuccessView ( ) {
        View contentView = View.inflate(this, R.layout.activity_book, null);
        bg = (RelativeLayout) contentView.findViewById(R.id.bg);
        int orientation = this.getResources().getConfiguration().orientation;
        // Uses albumFile and bid, so initParams must already have run; before that albumFile is
        // null.
        UIUtils.loadBlurBg(albumFile, bid, bg);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        BottomPlayerFragment bottomPlayerFragment = new BottomPlayerFragment();
        // Each time the view is built, a fresh BottomPlayerFragment goes into bottomPlayerFl, and
        // replace discards any fragment already there.
        beginTransaction.replace(R.id.bottomPlayerFl, bottomPlayerFragment);
        beginTransaction.commit();
        bottomCtrl = contentView.findViewById(R.id.bottomCtrl);
        bottomPlayer = contentView.findViewById(R.id.bottomPlayerFl);
        return contentView;
    }

    @Override
    public
    void initParams ( ) {
        super.initParams();
        // Runs first, so earlier BookActivity instances are finished before this one loads.
        keepOneActivity();
        mData = new BookPageData();
        mInfo = new BookBean();
        Intent intent = getIntent();
        // There are two entry forms. A plain bid extra always starts at page 1, while an audioinfo
        // extra starts at the page stored in the AudioBean. With neither extra, bid stays empty
        // and apiParam is not set here.
        if (intent.hasExtra("bid")) {
            bid = intent.getStringExtra("bid");
            // The frompage extra may be absent, which gives null; onDestroy checks for that.
            fromPage=intent.getStringExtra("frompage");
            dnum = intent.getIntExtra("from", 0);
            apiParam=new ApiParam().setBookApiParam("book",bid,1,dnum);
        } else if (intent.hasExtra("audioinfo")) {
            AudioBean audioBean = (AudioBean) intent.getSerializableExtra("audioinfo");
            this.bid=audioBean.bid;
            this.dnum=audioBean.dnum;
            apiParam=new ApiParam().setBookApiParam("book",bid,audioBean.pg,audioBean.dnum);
        }
        // The cover path depends only on bid, so it is computed after either branch, even when bid
        // is still empty.
        albumFileName = FileUtils.getBookFileName(bid);
        albumFile = new File(FileUtils.getBookDir(), albumFileName);
    }


    @Override
    protected
    void initUI ( Toolbar toolbar ) {
        if (toolBar == null) {
            return;
        }
        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        appBar.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected
    void initData ( ) {
        chaplistRvAdapter = new ChaplistRvAdapter(this);
        chaplistRv.setAdapter(chaplistRvAdapter);
        // The scroll listener later casts this manager back to LinearLayoutManager to find the
        // last visible row.
        linearLayoutManager = new NoBugLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chaplistRv.setLayoutManager(linearLayoutManager);
        // mRootView must already contain the shc container, because initStickyHead looks it up
        // there.
        StickyItemDecoration sticyDecoration = initStickyHead(mRootView);
        chaplistRv.addItemDecoration(sticyDecoration);
        OnRvScrollListener onRvScrollListener = new BookActivity.OnRvScrollListener();
        chaplistRv.addOnScrollListener(onRvScrollListener);
        chaplistRvAdapter.setBid(bid);
    }

    @Override
    protected
    void onDestroy ( ) {
        super.onDestroy();
        // A null fromPage returns early. Only a launch from SplashActivity opens MainActivity when
        // this page is destroyed.
        if (fromPage==null){
            return;
        }
        if (!fromPage.isEmpty()&&fromPage.equals("SplashActivity")){
            startActivity(new Intent(this,MainActivity.class));
        }
    }

    /**
     * Builds the decoration that pins rows of type ChaplistRvAdapter.TYPE_STICKY inside the
     * StickyHeadContainer. onScrollable shifts the container by the reported dy and shows it;
     * onInVisible resets its offset and hides it.
     */
    public
    StickyItemDecoration initStickyHead(View rootView) {
        final StickyHeadContainer mStickyHeadContainer = (StickyHeadContainer) rootView.findViewById(R.id.shc);
        final TextView mTv = (TextView) mStickyHeadContainer.findViewById(R.id.flagTv);
        mStickyHeadContainer.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public
            void bindDataCallback ( int pos ) {
                // Every position gets the same fixed label; pos is not used.
                mTv.setText("随便写一点东西");
            }

        });
        final StickyItemDecoration decoration = new StickyItemDecoration(mStickyHeadContainer, ChaplistRvAdapter.TYPE_STICKY);
        decoration.setOnStickyChangeListener(new OnStickyChangeListener() {
            @Override
            public
            void onScrollable ( int dy ) {
                mStickyHeadContainer.scrollChild(dy);
                mStickyHeadContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public
            void onInVisible ( ) {
                mStickyHeadContainer.reset();
                mStickyHeadContainer.setVisibility(View.INVISIBLE);
            }
        });
        return decoration;
    }

    /**
     * Returns null when bid is empty, or when the response lacks book info or a chapter list; in
     * the second case mList is also set to null. Otherwise chapters are appended to mList, which
     * is cleared first on refresh. Example: page 1 with 20 chapters, then a scroll load of page 2
     * with 20, leaves 40 in mList.
     */
    @Override
    protected
    BookPageData getPresenterData ( ) {
        if (StringUtils.isEmpty(bid)) {
            return null;
        }
        bookPresenter = new BookPresenter(apiParam, this);
        mData = bookPresenter.getData(fromRefresh);
        if (mData == null || mData.binfo == null || mData.blist == null) {
            mList = null;
            return null;
        }
        mInfo = mData.binfo;
        if (mList == null) {
            mList = new ArrayList<ChapterBean>();
        }
        if (fromRefresh) {
            mList.clear();
        }
        mList.addAll(mData.blist);
        // From here on, mData.blist and mList are the same list, so the adapter receives every
        // page loaded so far.
        mData.blist = mList;
        // Runs after mInfo is updated, so the page just loaded keeps its cache file.
        clearCache();
        return mData;
    }

    /**
     * Posts work through UIUtils.runONSonThread. For every page from pnum down to 1, except
     * mInfo.pg, it deletes the cached response file named by bookPresenter's MD5 of that page's
     * book URL. Example: pnum 3 and pg 2 delete the cache for pages 3 and 1.
     */
    private
    void clearCache ( ) {
        UIUtils.runONSonThread(new Runnable() {
            @Override
            public
            void run ( ) {
                ApiParam tempParam = new ApiParam();
                if (mInfo == null) {
                    return;
                }
                for (int i = mInfo.pnum; i > 0; i--) {
                    tempParam.setBookApiParam("book",bid,i);
                    String tempurl = Api.getBookUrl(tempParam.mt, tempParam.pt,tempParam.bid,tempParam.page);
                    if (i != mInfo.pg) {
                        FileUtils.delete(FileUtils.getCacheDir() + File.separator + bookPresenter.getMd5Url(tempurl));
                    }
                }
            }
        });
    }


    @Override
    protected
    void onDataSetChanged ( ) {
        // Nothing is bound until book info has arrived.
        if (mData == null || mData.binfo == null) {
            return;
        }
        // With dnum above zero, the title is the fixed downloaded-books label; otherwise it is the
        // book name.
        actionBar.setTitle((dnum > 0 ? "已下载图书" : "" + mData.binfo.bname));
        if (chaplistRvAdapter != null) {
            chaplistRvAdapter.setData(mData, fromRefresh);
        }
        if (mInfo == null) {
            return;
        }
        // Swaps the cover URL's host prefix before loading. The grey colour is used while there is
        // no local cover file, and the cover is downloaded only when that file is missing and the
        // URL is non-empty.
        String coverUrl = mInfo.cover.replace("http://cover.audiobooks.example", "http://cover2.mirror.example");
        if (!albumFile.exists())
            DrawableUtils.setBlurBg(UIUtils.getContext(), coverUrl, bg,R.color.dark_grey);//先变成灰色
        if (!albumFile.exists() && !TextUtils.isEmpty(coverUrl)) {
            UIUtils.downloadAlbum(coverUrl, albumFileName);
        }
    }

    /**
     * Takes a zero-based position and turns it into a one-based page number, so position 0 loads
     * page 1. When PageUtils.ifCanToIt refuses the page for mInfo.pnum, nothing happens and the
     * popup stays open.
     */
    public void changePage(int position) {
        position = position + 1;//位置从0开始
        if (!PageUtils.ifCanToIt(position, mInfo.pnum)) {
            return;
        }
        refreshData(position);
        chaplistRvAdapter.popWindow.dissmiss();
    }

    /**
     * Collects every chapter marked selected in the adapter's list and hands them, with the book
     * info, to the download binder. The adapter's checkbox mode is toggled only when the binder
     * exists.
     */
    private
    void startDownload ( ) {
        ArrayList<ChapterBean> toDownDatas = new ArrayList<ChapterBean>();
        for (ChapterBean chapterBean : chaplistRvAdapter.mDatas) {
            if (chapterBean.selected == true) {
                toDownDatas.add(chapterBean);
            }
        }
        if (null != downBinder) {
            downBinder.startDown(mInfo, toDownDatas);
            chaplistRvAdapter.toggleCb(this);
        }
    }

    /**
     * Finishes every other BookActivity on the shared activity stack; the loop stops before the
     * last entry. The i-- offsets the removal, so the element that shifts into slot i is still
     * checked.
     */
    private
    void keepOneActivity ( ) {
        List<Activity> mActivityStack = AppCache.get().mActivityStack;
        for (int i = 0; i < mActivityStack.size() - 1; i++) {
            Activity activity = mActivityStack.get(i);
            if (activity instanceof BookActivity) {
                ((BookActivity) activity).finish();
                AppCache.get().mActivityStack.remove(activity);
                i--;
            }
        }
    }

    /**
     * Single click handler for all views bound by BookActivity_ViewBinding. The four header icons
     * are forwarded to the adapter, and errorBtn retries the page held in apiParam.
     */
    public void onViewClicked(View btn) {
        Log.i("msm", "onViewClicked: " + btn.getId());
        switch (btn.getId()) {
            case R.id.checkAllItv:
                if (chaplistRvAdapter != null) {
                    chaplistRvAdapter.checkAll();
                }
                break;
            case R.id.favItv:
            case R.id.dlItv:
            case R.id.pageItv:
            case R.id.shareItv:
                chaplistRvAdapter.stickyBtnsClick(btn);
                break;
            case R.id.errorBtn:
                //触发重新刷新
                UIUtils.tip("errorbtn");
                refreshData(apiParam.page);
                break;
            case R.id.fab:
                conversation(btn);
                break;
            case R.id.toDownloadItv:
                startDownload();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    void onMessage ( MessageEvent event ) {
        // Only the logged-in add-favourite action is handled; it calls addFav on the adapter when
        // the adapter exists.
        if (event.getAction()== ActionConst.ACT_LOGGED_ADD_FAV) {
            if (chaplistRvAdapter!=null){
                chaplistRvAdapter.addFav();
            }
        }

    }

    /**
     * Loads the next page when scrolling stops with the last row visible. It does nothing in
     * checkbox mode, when apiParam.dnum is above zero, when mInfo is null, or when mList is not an
     * ArrayList (which includes null). hasMore is pg < pnum, so with pg 2 and pnum 5 it requests
     * page 3 with fromRefresh false, and getPresenterData appends rather than clears.
     */
    protected

    class OnRvScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (chaplistRvAdapter.showCheckbox == true || apiParam.dnum > 0) {
                return;
            }
            LogUtils.i(""+newState);
            if (!(mList instanceof ArrayList)) {
                return;
            }
                ArrayList<ChapterBean> mList = BookActivity.this.mList;
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (mInfo == null) {
                    return;
                }
                hasMore = mInfo.pg < mInfo.pnum;
                // 判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= mList.size() - 1 && hasMore) {
                    fromRefresh = false;
                    apiParam.page = mInfo.pg + 1;
                    isFirstPage = false;
                    // Hands onLoadData to UIUtils.runONSonThread, the same helper clearCache uses.
                    UIUtils.runONSonThread(new Runnable() {
                        @Override
                        public
                        void run() {
                            onLoadData();
                        }
                    });
                }
        }


    }

}
