/*
 * Feeds the book page's chapter list: row 0 shows the book info, row 1 a sticky bar of buttons,
 * and each row from 2 on shows one chapter from mDatas. setData fills mDatas and mBookBean, and
 * onBindViewHolder draws every row from them. When the book's dnum is not zero, the info and
 * sticky rows switch to a downloaded-book layout. The sticky buttons go through stickyBtnsClick to
 * favouriting, a page-number popup, sharing, or toggleCb, which flips the checkbox mode that
 * chapter rows and the activity's bottom bars follow. Chapter holders register with the download
 * manager and mark their chapter local when its download succeeds.
 */
package cn.vellavo.app.adapter;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.activity.PlayerActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.BookPageData;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.manager.DownManger;
import cn.vellavo.app.utils.AnimUtils;
import cn.vellavo.app.utils.CoverLoader;
import cn.vellavo.app.utils.RvUtils;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.CustomPopWindow;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oubowu.stickyitemdecoration.FullSpanUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ChaplistRvAdapter extends RecyclerView.Adapter {
    public static final int TYPE_INFO = 0;
    public static final int TYPE_STICKY = 1;
    public static final int TYPE_NORMAL = 2;
    /**
     * Passed to AnimUtils.itemScaleAnim for every chapter row bind; only the BookPageData overload
     * of setData changes it.
     */
    private boolean fromRefresh = true;
    /**
     * Built on the first showPageList call and reused by later calls.
     */
    public CustomPopWindow popWindow;
    public CustomPopWindow popWindowPager;
    /**
     * 章节列表数据
     */
    public ArrayList<ChapterBean> mDatas = new ArrayList<>();
    /**
     * While this is null, onBindViewHolder binds no row, and sharing, favouriting and the page
     * popup show a tip instead of acting.
     */
    public BookBean mBookBean;
    /**
     * Checkbox mode: chapter rows that are not local show a checkbox, and tapping a row toggles it
     * instead of opening the player.
     */
    public boolean showCheckbox = false;
    /**
     * Flipped on each checkAll call and then written into every chapter's selected flag.
     */
    public boolean toCheckAll = false;

    private DownManger dMg;
    /**
     * True from construction until the first info-row bind, so the drop-in animation runs only
     * once per adapter.
     */
    public boolean isJustEnter = false;
    /**
     * Set to true by checkAll and stickyBtnsClick, and set back to false two seconds later by
     * setClickIsFalse.
     */
    public boolean isClick = false;
    /**
     * Weak reference, so the adapter does not by itself keep the activity alive; get() can return
     * null once the activity has been collected.
     */
    public WeakReference<BookActivity> bookActivityWeak;
    /**
     * Column count and pixel spacing of the page-number grid in the popup.
     */
    public int spanCount = 4;
    public int gridSpacing = UIUtils.dp2px(5);
    /**
     * Used only when an InfoHolder is created, to load a cover thumbnail, so it must be set before
     * the info row is first created.
     */
    private String bid;

    public ChaplistRvAdapter(BookActivity act) {
        isClick = false;
        isJustEnter = true;
        bookActivityWeak = new WeakReference<>(act);
        // The download manager is fetched once here; each NormalHolder registers itself with it
        // when created.
        dMg = DownManger.getInstance();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        //ItemDecoration sticky事件
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_STICKY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown view type, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        View contentView;
        switch (viewType) {
            case TYPE_INFO:
                contentView = UIUtils.inflate(R.layout.item_chaplist_binfo, parent);
                holder = new InfoHolder(contentView);
                break;
            case TYPE_STICKY:
                contentView = UIUtils.inflate(R.layout.item_chaplist_sticky, parent);
                holder = new StickyHolder(contentView);
                break;
            case TYPE_NORMAL:
                contentView = UIUtils.inflate(R.layout.item_chaplist, parent);
                holder = new NormalHolder(contentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows bound before setData has supplied book info keep their inflated layout's defaults.
        if (mDatas == null || mBookBean == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_INFO:
                InfoHolder infoHolder = (InfoHolder) holder;
                Log.d("msm", "mBookBean.cover: " + mBookBean.cover);
                UIUtils.bindImage(mBookBean.cover, infoHolder.coverIv, 0);
                // dnum == 0 selects the online layout: mic and pen icons, stripped description,
                // author and reader. Otherwise the row shows the book name, a downloaded count
                // (dnum 5 gives "已下载：5集") and right-aligned text for viewing all chapters.
                infoHolder.micItv.setVisibility(mBookBean.dnum == 0 ? View.VISIBLE : View.GONE);
                infoHolder.penItv.setVisibility(mBookBean.dnum == 0 ? View.VISIBLE : View.GONE);
                infoHolder.desTv.setText(mBookBean.dnum == 0 ? StringUtils.delHTMLTag(mBookBean.xxdesc) : mBookBean.bname);
                infoHolder.desTv.setTextSize(0, mBookBean.dnum == 0 ? UIUtils.getDimen(R.dimen.tv_default_size) : UIUtils.getDimen(R.dimen.h2_size));
                infoHolder.zzTv.setText(mBookBean.dnum == 0 ? mBookBean.bauthor : "已下载：" + mBookBean.dnum + "集");
                infoHolder.byTv.setText(mBookBean.dnum == 0 ? mBookBean.bbyname : "查看所有章节 {maicon-arrowright}");
                infoHolder.byTv.setTextColor(UIUtils.getColor(mBookBean.dnum == 0 ? R.color.light_grey : R.color.colorMusicProgress));
                infoHolder.byTv.setTextAlignment(mBookBean.dnum == 0 ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_TEXT_END);
                // Only the first bind after construction animates; clearing isJustEnter keeps
                // later rebinds of the info row still.
                startInfoAnim(infoHolder.itemView, isJustEnter);
                isJustEnter = false;
                break;
            case TYPE_STICKY:
                StickyHolder stickyHolder = (StickyHolder) holder;
                // The download button is hidden on the downloaded-book layout.
                stickyHolder.dlItv.setVisibility(mBookBean.dnum == 0 ? View.VISIBLE : View.GONE);
                break;
            case TYPE_NORMAL:
                NormalHolder normalHolder = (NormalHolder) holder;
                int realPos = getRealPos(position);
                // The holder stores the index into mDatas, not the adapter position; its click,
                // checkbox and download callbacks all rely on it.
                normalHolder.position = realPos;
                ChapterBean bean = mDatas.get(realPos);
                normalHolder.cb.setVisibility(showCheckbox && !bean.islocal ? View.VISIBLE : View.GONE);

                // position is already updated, so the checkbox listener fires for this same
                // chapter. When checkbox mode is off, the forced uncheck on the next line also
                // clears that chapter's selected flag.
                normalHolder.cb.setChecked(mDatas.get(realPos).selected);
                normalHolder.cb.setChecked(!showCheckbox ? false : normalHolder.cb.isChecked());
                normalHolder.chapTitleTv.setText(bean.title);
                normalHolder.chapTimeTv.setText(bean.time);
                // The status icon shows a check mark for local chapters, else a VIP badge when vip
                // == 1, else nothing.
                if (bean.islocal) {
                    normalHolder.downedItv.setVisibility(View.VISIBLE);
                    normalHolder.downedItv.setText("{maicon-checked2}");
                    normalHolder.downedItv.setTextSize(0, UIUtils.getDimen(R.dimen.tv_default_size));
                } else {
                    if (bean.vip == 1) {
                        normalHolder.downedItv.setVisibility(View.VISIBLE);
                        normalHolder.downedItv.setText("{maicon-vip2}");
                        normalHolder.downedItv.setTextSize(0, UIUtils.getDimen(R.dimen.h3_size));
                    } else {
                        normalHolder.downedItv.setVisibility(View.GONE);
                    }
                }
                AnimUtils.itemScaleAnim(normalHolder.itemView, fromRefresh);
                break;
        }
    }

    /**
     * +2:第一条图书信息，第2条按钮信息
     */
    @Override
    public int getItemCount() {
        // Two fixed rows come before the chapters: 10 chapters give 12 items, and an empty or null
        // list still gives 2.
        return mDatas != null ? mDatas.size() + 2 : 2;
    }

    /**
     * @param bookData   图书信息以及章节信息
     * @param fromRefresh 是否需要入场动画
     */
    public void setData(BookPageData bookData, boolean fromRefresh) {
        // Incomplete data leaves the list and mBookBean as they were and sends no change
        // notification.
        this.fromRefresh = fromRefresh;
        if (bookData == null || bookData.blist == null || bookData.binfo == null) {
            return;
        }
        // Copies the chapters into the adapter's own list instead of keeping bookData.blist, so
        // later edits to that list do not reach the adapter.
        mDatas.clear();
        mDatas.addAll(bookData.blist);
        mBookBean = bookData.binfo;
        notifyDataSetChanged();
    }

    /**
     * @param mData 图书信息
     * @param mList 数据集合
     */
    public void setData(BookBean mData, ArrayList<ChapterBean> mList) {
        // Unlike the other overload, this keeps the caller's list object itself, and a null list
        // becomes an empty one. A null mData leaves every row unbound, and no animation flag
        // changes here.
        mDatas = mList != null ? mList : new ArrayList<>();
        mBookBean = mData;
        notifyDataSetChanged();
    }

    public void setBid(String bidTemp) {
        bid = bidTemp;
    }
    /**
     * @param position 选中的索引
     * @return 获得真实位置, +2:第一条图册信息，第二条按钮信息
     * position=0为INFO
     * position=1为STICKY
     * position=[2,item_count]为NORMAL
     */
    public int getRealPos(int position) {
        // getItemCount() minus the list size is the header count 2, so position 5 maps to index 3.
        // The result is then clamped to the range [0, size-1], and an empty list yields 0.
        int realPos = position - (getItemCount() - mDatas.size());
        if (realPos >= mDatas.size()) {
            realPos = mDatas.size() - 1;
        }
        if (realPos < 0) {
            realPos = 0;
        }
        return realPos;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is checked before 0; every position from 2 on is a chapter row.
        return position == 1 ? TYPE_STICKY : position == 0 ? TYPE_INFO : TYPE_NORMAL;
    }

    //分享
    private void shareTo() {
        if (mBookBean == null) {
            UIUtils.tip("数据有异常，请重新进入此页！");
            return;
        }
        final String url = "http://m.audiobooks.example/book" + mBookBean.bid;
        // The cover host and cover path are joined with no separator between them.
        final String pic = mBookBean.coverhost + mBookBean.cover;

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(mBookBean.bname);
        oks.setTitleUrl(url);

        oks.setText(StringUtils.delHTMLTag(mBookBean.xxdesc));
        oks.setImageUrl(pic);
        oks.setUrl(url);
        oks.setSite("悦读电台");

        oks.setSiteUrl(url);
        // The share dialog is only shown if the activity is still alive; otherwise the built share
        // object is dropped.
        BookActivity bookActivity = bookActivityWeak.get();
        if (bookActivity != null) {
            oks.show(bookActivity);
        }
    }

    public void checkAll() {
        isClick = true;
        // Each call flips the state: the first call selects every chapter and the second deselects
        // them all, whatever the rows held before.
        toCheckAll = !toCheckAll;
        //全选下载
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).selected = toCheckAll;
        }
        // A full rebind pushes the new flags into the visible checkboxes.
        notifyDataSetChanged();
        setClickIsFalse();
    }

    public void setClickIsFalse() {
        // Each call posts its own reset after 2000 ms on the UI handler, so with overlapping calls
        // the earliest pending reset clears the flag.
        UIUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = false;
            }
        }, 2000);
    }

    public void showPageList(BookActivity bookActivity) {
        // The page numbers come from the book info, so nothing opens before it has loaded.
        if (mBookBean == null) {
            UIUtils.tip("数据有异常，请重新进入此页！");
            return;
        }
        View contentView = LayoutInflater.from(bookActivity).inflate(R.layout.item_page_pop, null);
        handleListView(bookActivity, contentView);

        if (popWindow == null) {
            popWindow = new CustomPopWindow.PopupWindowBuilder(bookActivity)
                    .setView(contentView)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .enableOutsideTouchableDissmiss(true)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .enableBackgroundDark(true)      //弹出popWindow时，背景是否变暗
                    .setBgDarkAlpha(0.9f)           // 控制亮度
                    .create()
            ;
        }
        // The popup is anchored to the bottom of the activity's chapter list.
        popWindow.showAtLocation(bookActivity.chaplistRv, Gravity.BOTTOM, 0, 0);
    }

    public void handleListView(BookActivity bookActivity, View contentView) {
        RecyclerView pageRv = contentView.findViewById(R.id.pageRv);
        // A grid of spanCount columns with gridSpacing pixel gaps between cells.
        pageRv.setLayoutManager(new GridLayoutManager(bookActivity, spanCount));
        pageRv.addItemDecoration(new RvUtils.GridSpacingItemDecoration(spanCount, gridSpacing, true, false));
        PopPageRvAdapter adapter = new PopPageRvAdapter(bookActivity);

        adapter.setData(pageNumbers());
        pageRv.setAdapter(adapter);
    }

    public List<Integer> pageNumbers() {
        List<Integer> data = new ArrayList<>();
        // Gives one-based page numbers: pnum 3 gives [1, 2, 3], and pnum 0 gives an empty list.
        // mBookBean must not be null here; showPageList checks this before calling.
        for (int i = 0; i < mBookBean.pnum; i++) {
            data.add(i + 1);
        }
        return data;
    }

    public void startInfoAnim(final View itemView, boolean toStart) {
        // 入场动画，开始的View的高度目前是0，所以等到onGlobalLayout之后才能获取到正确的高度
        if (!toStart) {
            return;
        }
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the animation starts on the first layout pass
                // only, not on every later layout.
                itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The row starts one full height above its place, then after 400 ms bounces down
                // to its place over 800 ms.
                itemView.setTranslationY(-itemView.getHeight());
                ViewCompat.animate(itemView)
                        .setStartDelay(400)
                        .translationY(UIUtils.dp2px(0))
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                super.onAnimationEnd(view);
                            }
                        })
                        .setDuration(800)
                        .setInterpolator(new BounceInterpolator())
                        .start();
            }
        });
    }

    /*
    黏贴按钮的点击
     */
    class StickyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.favItv)
        IconTextView favItv;
        @BindView(R.id.dlItv)
        IconTextView dlItv;
        @BindView(R.id.pageItv)
        IconTextView pageItv;
        @BindView(R.id.shareItv)
        IconTextView shareItv;
        @BindView(R.id.flagTv)
        TextView flagTv;

        public StickyHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
        }

        /**
         * Clicks on the four buttons reach this method through the binding's debounced listeners.
         */
        @OnClick({R.id.favItv, R.id.dlItv, R.id.pageItv, R.id.shareItv})
        public void onViewClicked(View view) {
            stickyBtnsClick(view);
        }
    }

    public void stickyBtnsClick(View view) {
        isClick = true;
        BookActivity bookActivity = bookActivityWeak.get();
        // bookActivity may be null once collected; toggleCb returns early in that case.
        switch (view.getId()) {
            case R.id.pageItv:
                showPageList(bookActivity);
                break;
            case R.id.favItv: //喜欢
                addFav();
                break;
            case R.id.dlItv://下载
                toggleCb(bookActivity);
                break;
            case R.id.shareItv://分享
                shareTo();
                break;
        }

        setClickIsFalse();
    }

    public void addFav() {
        // Checks the network, then the book info, then login. With no user or userid 0, it records
        // FROMBOOKFAV as the origin page and opens sign-in instead of sending the favourite.
        if (!HttpHelper.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.tip("没有网络，请设置！");
            return;
        }

        if (mBookBean == null) {
            UIUtils.tip("参数异常，请重新进入图书页操作！");
            return;
        }
        if (GytsApp.curUser == null || GytsApp.curUser.userid == 0) { //去登录
            GytsApp.pageFrom = ActionConst.FROMBOOKFAV;
            UIUtils.startActivity(UserActivity.class, "action", ActionConst.SIGN_IN_AND_UP);
        } else {
            UIUtils.doFavOnServer("bookfav", mBookBean.bid);
        }
    }

    /*
    对应的真实坐标:
        position = 0位图册信息INFO
        position = 1,黏性STICKY信息
        position >= 2是NORMAL信息
     */
    class NormalHolder extends RecyclerView.ViewHolder implements DownManger.DownloadObserber {
        @BindView(R.id.chapRl)
        RelativeLayout chapRl;
        @BindView(R.id.chapTitleTv)
        TextView chapTitleTv;
        @BindView(R.id.chapTimeTv)
        TextView chapTimeTv;
        @BindView(R.id.rightArrowItv)
        IconTextView rightArrowItv;
        @BindView(R.id.downedItv)
        IconTextView downedItv;
        @BindView(R.id.cb)
        CheckBox cb;

        private int position;
        /**
         * Taken when the holder is created; later null checks test this copy, not the weak
         * reference.
         */
        final BookActivity bAct = bookActivityWeak.get();

        NormalHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
            chapRl.setOnClickListener(new OnItemClickListener());
            cb.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
            if (dMg != null) {
                // Every created holder registers itself, so each live holder receives download
                // callbacks for all chapters.
                dMg.registerDownloadOberver(this);
            }
        }

        @Override
        public void downloadStateChanged(DownBean info) {
            // Guards against an index left over after mDatas has shrunk; the holder reacts only
            // when the chapter at its own index succeeds.
            if (position > mDatas.size() - 1) {
                return;
            }
            ChapterBean bean = mDatas.get(position);
            // 6: 下载完成
            if (info != null && info.state == DownManger.STATE_SUCCESS && info.aid.equals(bean.aid)) {
                mDatas.get(position).islocal = true;
                // Adding 2 turns the data index back into the adapter position (index 5 becomes
                // row 7), and the refresh is posted to the UI thread.
                UIUtils.runOnUIThread(() -> notifyItemChanged(position + 2));
            }
        }

        @Override
        public void downloadProgressChanged(DownBean info) {

        }

        public class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to whichever chapter the holder is bound to, so position must be set
                // before setChecked in onBindViewHolder.
                mDatas.get(position).selected = isChecked;
            }
        }

        public class OnItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Outside checkbox mode a tap opens the player for this chapter. Inside it, the
                // tap toggles the checkbox, whose listener then updates selected.
                if (!showCheckbox) {
                    if (bAct == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    BookBean mInfo = bAct.mInfo;
                    ChapterBean bean = mDatas.get(position);
                    intent.setClass(bAct, PlayerActivity.class);
                    // A page of 0 on the activity's book info is changed to 1 in place before the
                    // audio bean is built.
                    mInfo.pg = mInfo.pg != 0 ? mInfo.pg : 1;

                    AudioBean audioBean = new AudioBean()
                            .set(position, mInfo.bid, mInfo.bname, bean.pg, bean.aid, bean.title, mInfo.dnum)
                            .setCover(mInfo.cover);

                    intent.putExtra("audioinfo", audioBean);
                    // The intent is stored in AppCache before the player starts.
                    AppCache.get().lastListenIntent = intent;
                    bAct.startActivity(intent);
                } else {
                    cb.setChecked(!cb.isChecked());
                }
            }
        }
    }

    /**
     * 第一条图书信息
     */
    class InfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.desTv)
        TextView desTv;
        @BindView(R.id.penItv)
        IconTextView penItv;
        @BindView(R.id.micItv)
        IconTextView micItv;
        @BindView(R.id.zzTv)
        TextView zzTv;
        @BindView(R.id.byTv)
        IconTextView byTv;
        @BindView(R.id.coverIv)
        RoundedImageView coverIv;
        final BookActivity bAct = bookActivityWeak.get();


        InfoHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
            // Shows a thumbnail chosen by bid when the holder is created; onBindViewHolder later
            // binds mBookBean.cover into the same view.
            coverIv.setImageBitmap(CoverLoader.get().loadThumb(new BookBean().setBid(bid)));
            contentView.setOnClickListener((v) -> {
                // Tapping the info row opens BookActivity for this book only on the
                // downloaded-book layout, where dnum is not 0.
                if (bAct == null || mBookBean == null || mBookBean.dnum == 0) {
                    return;
                }
                Intent intent = new Intent(bAct, BookActivity.class);
                intent.putExtra("bid", mBookBean.bid);
                bAct.startActivity(intent);
            });
        }
    }

    public void toggleCb(BookActivity bookActivity) {
        if (bookActivity == null) {
            return;
        }
        // Flipping the mode swaps the visibility of the activity's bottomCtrl and bottomPlayer.
        // The full rebind shows or hides row checkboxes, and leaving the mode unchecks bound rows,
        // which clears their selected flags.
        showCheckbox = !showCheckbox;
        bookActivity.bottomCtrl.setVisibility(showCheckbox ? View.VISIBLE : View.INVISIBLE);
        bookActivity.bottomPlayer.setVisibility(showCheckbox ? View.INVISIBLE : View.VISIBLE);
        notifyDataSetChanged();
    }
}
