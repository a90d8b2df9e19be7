/*
 * Runs the player screen for one book's audio. The chapter to play comes from the launching
 * intent. The book and its chapter list load through the base class's paged loading and are handed
 * to the audio service's binder as a play intent. Playback lives in the service: button clicks
 * send commands through the shared binder, and main-thread MessageEvent broadcasts (progress, play
 * state, loading, position, playlist) redraw the screen. onCreateSuccessView dereferences
 * audioBean, so it relies on initParams having read it first. The view fields are filled by
 * PlayerActivity_ViewBinding.
 */
package cn.vellavo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.vellavo.app.R;
import cn.vellavo.app.adapter.PopAudioRvAdapter;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.bean.BookPageData;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.http.BookPresenter;
import cn.vellavo.app.service.AudioService;
import cn.vellavo.app.utils.CoverLoader;
import cn.vellavo.app.utils.DrawableUtils;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.ScreenUtils;
import cn.vellavo.app.utils.SharePrenceUtil;
import cn.vellavo.app.utils.TimeUtil;
import cn.vellavo.app.utils.UIUtils;
import cn.vellavo.app.view.MyRotateImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BookPageData is the per-page result, ChapterBean the list item and BookBean the header info that
 * the base class keeps in mData, mList and mInfo.
 */
public class PlayerActivity extends BasePtrActivity<BookPageData, ChapterBean, BookBean> implements View.OnClickListener {

    TextView tvBname;
    TextView tvAudioName;
    MyRotateImageView coverIv;
    TextView tvPlayTime;
    SeekBar sbMusic;
    RelativeLayout playerLl;
    ImageView ivBack;
    ImageView btnPlaymode;
    ImageView btnMusicPre;
    ImageView btnMusicPlay;
    ImageView btnMusicNext;
    /**
     * Chapter passed in under "audioinfo"; when that extra is absent it stays null, no API
     * parameters are set and onDataSetChanged returns at once.
     */
    private AudioBean audioBean;
    /**
     * Copy of the launching intent that onDataSetChanged fills with "bookinfo", "audiolist" and
     * "audioinfo" before giving it to the service; the playlist popup also reads its list from
     * here.
     */
    private Intent asIntent;
    BitmapFactory.Options op = new BitmapFactory.Options();
    private View playLoading;
    /**
     * Read from AppCache once, when the class is first initialized, and shared by every instance;
     * the null checks in onDataSetChanged and onClick cover the case where it was null at that
     * moment.
     */
    private static AudioService.AudioBinder audioBinder = AppCache.get().audioBinder;
    /**
     * Static, so it outlives this screen; each CHAGNE_POSITION event stores the new index in it
     * under "lastaudio".
     */
    private static Intent lastIntent = new Intent();


    @Override
    public void initParams() {
        super.initParams();
        // Copying keeps the extras added later out of the intent returned by getIntent().
        asIntent = new Intent(getIntent());
        audioBean = (AudioBean) asIntent.getSerializableExtra("audioinfo");

        if (audioBean != null) {
            // Book id, page, count and cover from the chapter become the request parameters that
            // getPresenterData passes to BookPresenter.
            apiParam.init().setBookApiParam("book", audioBean.bid, audioBean.pg, audioBean.dnum, audioBean.cover);
        }
        // Created once and kept, so CHAGNE_POSITION and NOTIFY_PLAYLIST events can update it
        // whether or not the popup is open.
        if (popAudioRvAdapter == null) {
            popAudioRvAdapter = new PopAudioRvAdapter(this);
        }
    }

    @Override
    protected View onCreateSuccessView() {
        View view = View.inflate(this, R.layout.activity_player, null);
        playerLl = view.findViewById(R.id.playerLl);
        // Blurs the cover file cached under the book directory, keyed by book id, so a background
        // shows before the book data arrives.
        String fileCachePath = FileUtils.getBookFileName(audioBean.bid);
        File imgFile = new File(FileUtils.getBookDir(), fileCachePath);

        UIUtils.loadBlurBg(imgFile, audioBean.bid, playerLl);

        coverIv = view.findViewById(R.id.coverIv);

        BookBean bookBean = new BookBean().setBid(audioBean.bid);
        bookBean = new BookBean().setBid(audioBean.bid);
        bookBean.setCover(audioBean.cover);
        String imgUrl = CoverLoader.get().loadPlayerCover(bookBean);
        // An empty result from CoverLoader falls back to the chapter's cover URL; the decode size
        // is half the screen width per side, e.g. 540×540 on a 1080 px wide screen.
        UIUtils.bindImage(imgUrl.equals("") ? bookBean.cover : imgUrl, coverIv, new ImageSize(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2));

        // The final cover size is set after the first layout pass by OnCoverLayoutListener.
        coverIv.getViewTreeObserver().addOnGlobalLayoutListener(new OnCoverLayoutListener());
        // Rotation starts off; CHAGNE_PROGRESS events turn it on while audio is playing.
        coverIv.setRotate(false);
        playLoading = view.findViewById(R.id.playLoading);
        return view;
    }

    @Override
    protected void onDataSetChanged() {
        // Needs both the chapter from the intent and the book info from getPresenterData before
        // anything goes to the service.
        if (audioBean == null || mInfo == null) {
            return;
        }
        bindBookinfo();

        int curPos = audioBean.position;

        asIntent.putExtra("bookinfo", mInfo);
        asIntent.putExtra("audiolist", mList);
        asIntent.putExtra("audioinfo", audioBean);

        if (audioBinder == null) return;
        // The mode saved under "play_mode" is restored into the service and the button each time
        // data changes.
        audioBinder.setPlayMode(SharePrenceUtil.getInt(this, "play_mode"));
        audioBinder.setPlayIntent(asIntent);

        setPlayModeButton(SharePrenceUtil.getInt(this, "play_mode"));
        // Installed only once data is loaded; each call replaces the previous seek bar listener.
        onSeekBarChange();

    }

    private void bindBookinfo() {
        tvBname.setText(mInfo.bname);
        setBlurBg(mInfo.cover);
        ScreenUtils.allTranparent(this);
    }

    @Override
    protected BookPageData getPresenterData() {
        BookPresenter presenter = new BookPresenter(apiParam, this);
        mData = presenter.getData(isFirstPage && isRefresh);

        // An empty page stands in when the presenter returns nothing, and mInfo and mList are left
        // unchanged.
        if (mData == null) return new BookPageData();

        mInfo = mData.binfo;
        mInfo.filePath = presenter.cachePath;
        // mList accumulates chapters across pages; the page's own list is then swapped for it, so
        // the returned data holds every chapter loaded so far.
        mList.addAll(mData.blist);
        mData.blist = mList;

        return mData;

    }

    /**
     * With the cover already cached under the book's file name, the blurred background is applied
     * over dark grey; otherwise a non-empty coverUrl is downloaded to that name for the next time.
     */
    public void setBlurBg(String coverUrl) {
        String fileCachePath = FileUtils.getBookFileName(mInfo.bid);
        File bgImg = new File(FileUtils.getBookDir(), fileCachePath);
        if (bgImg.exists()) {
            DrawableUtils.setBlurBg(UIUtils.getContext(), mInfo.cover, playerLl, R.color.dark_grey);
        }
        if (!bgImg.exists() && !TextUtils.isEmpty(coverUrl)) {
            UIUtils.downloadAlbum(coverUrl, fileCachePath);
        }

    }

    /**
     * Only the three service modes change the button; any other value leaves its current
     * background.
     */
    private void setPlayModeButton(int play_mode) {
        if (play_mode == AudioService.MODE_ORDINAL) {
            btnPlaymode.setBackgroundResource(R.drawable.selector_btn_playmode_order);
        }
        if (play_mode == AudioService.MODE_SINGLE) {
            btnPlaymode.setBackgroundResource(R.drawable.selector_btn_playmode_single);
        }
        if (play_mode == AudioService.MODE_RANDOM) {
            btnPlaymode.setBackgroundResource(R.drawable.selector_btn_playmode_random);
        }
    }

    private void onSeekBarChange() {
        sbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by CHAGNE_PROGRESS events arrives with fromUser false and is
                // ignored, so only drags seek.
                if (!fromUser) {
                    return;
                }
                // Dragging to 30000 with a duration of 180000 shows TimeUtil.toHms(30000) + "/" +
                // TimeUtil.toHms(180000) and seeks the player to 30000.
                Point p = getProgressData(progress);
                tvPlayTime.setText(TimeUtil.toHms(p.x) + "/" + TimeUtil.toHms(p.y));
                audioBinder.setAutoPlaying(false);
                audioBinder.getMediaPlayer().seekTo((p.x));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drag start and end each click the play button, which toggles playback through
                // onClick once at each end of a drag.
                btnMusicPlay.performClick();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                btnMusicPlay.performClick();
            }
        });
    }

    /**
     * Returns the progress as x and the player's current duration, cast to int, as y.
     */
    private Point getProgressData(int progress) {
        int mMax;
        mMax = (int) audioBinder.getMediaPlayer().getDuration();
        return new Point(progress, mMax);
    }


    /**
     * 显示加载动画
     */
    public void showLoading(String loadingText) {
        playLoading.setVisibility(View.VISIBLE);
        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.popwindow_anim_in2);
        playLoading.startAnimation(inAnim);
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading() {
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.popwindow_anim_out2);
        playLoading.startAnimation(outAnim);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns to the book screen: a BookActivity open for this audio's book is reused by
            // finishing this screen; BookActivity instances for any other book are finished and
            // dropped from the stack, and a new one starts from AppCache's lastListenIntent.
            case R.id.coverIv:
                List<Activity> activityList = AppCache.get().mActivityStack;
                for (int i = 0; i < activityList.size(); i++) {
                    Activity activity = activityList.get(i);
                    if (activity instanceof BookActivity) {
                        BookActivity ba = (BookActivity) activity;
                        if (ba.bid.equals(audioBean.bid)) {
                            finish();
                            return;
                        }
                        ba.finish();
                        AppCache.get().mActivityStack.remove(activity);
                        // Removing shifts later entries down by one, so the index steps back to
                        // visit the entry that moved into slot i.
                        i--;
                    }
                }
                Intent intent = new Intent(AppCache.get().lastListenIntent);
                intent.setClass(this, BookActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_playmode:
                if (audioBinder != null) {
                    // Advances to current mode + 1, then reads back whatever the binder kept and
                    // uses that value for both saving and the button.
                    audioBinder.setPlayMode(audioBinder.getPlayMode() + 1);
                    SharePrenceUtil.saveInt(this, "play_mode", audioBinder.getPlayMode());
                    setPlayModeButton(audioBinder.getPlayMode());
                }
                break;
            case R.id.btn_music_pre:
                if (audioBinder != null) {
                    audioBinder.playPre();
                }
                break;
            case R.id.btn_music_play:
                if (audioBinder != null) {
                    audioBinder.setAutoPlaying(false);
                    audioBinder.togglePlay();
                }
                break;
            case R.id.btn_music_next:
                if (audioBinder != null) {
                    audioBinder.playNext();
                }
                break;
            case R.id.audioListIv:
                // Shows the list stored in asIntent by onDataSetChanged, replacing mList. Before
                // the book data has loaded there is none yet, and mList is kept.
                if (asIntent.hasExtra("audiolist")) {
                    mList = (ArrayList<ChapterBean>) asIntent.getSerializableExtra("audiolist");
                }
                showPopAudioList(this, mList);
                break;

        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent messageEvent) {
        switch (messageEvent.getAction()) {
            case ActionConst.CHAGNE_PROGRESS:
                // Index 0 is the duration, 1 the position and 5 the playing flag; the seek bar is
                // rescaled before the position is set.
                int mMax = (int) messageEvent.getValues()[0];
                int curPosd = (int) messageEvent.getValues()[1];
                boolean isPlaying = (boolean) messageEvent.getValues()[5];
                sbMusic.setMax(mMax);
                sbMusic.setProgress(curPosd);
                btnMusicPlay.setBackgroundResource(isPlaying ? R.drawable.selector_btn_audio_play : R.drawable.selector_btn_audio_pause);
                // The cover spins only while playing and is switched just when its state differs.
                if (isPlaying != coverIv.isRotate()) {
                    coverIv.setRotate(isPlaying);
                }
                break;
            case ActionConst.PERFORM_CLICK:
                int clickViewId = (int) messageEvent.getValues()[0];
                // Lets the service click any view in this layout, e.g. R.id.btn_music_next, which
                // reaches onClick and calls playNext.
                findViewById(clickViewId).performClick();
                break;
            case ActionConst.CHANGE_TEXT:
                int tvId = (int) messageEvent.getValues()[0];
                String text = (String) messageEvent.getValues()[1];
                ((TextView) findViewById(tvId)).setText(text);
                break;
            case ActionConst.CHAGNE_BG_IMAGE:
                int playerBtnId = (int) messageEvent.getValues()[0];
                int btnBgId = (int) messageEvent.getValues()[1];
                findViewById(playerBtnId).setBackgroundResource(btnBgId);
                break;
            case ActionConst.TOGGLE_ANIM:
                int rotateViewId = (int) messageEvent.getValues()[0];
                boolean isRotate = (boolean) messageEvent.getValues()[1];
                coverIv.setRotate(isRotate);
                break;
            case ActionConst.CHAGNE_POSITION:
                int curPos = (int) messageEvent.getValues()[0];
                // The new index is stored, highlighted in the popup adapter and scrolled to;
                // offset 0 places that item at the top of the list.
                lastIntent.putExtra("lastaudio", curPos);
                if (popAudioRvAdapter != null) {
                    popAudioRvAdapter.setCurPos(curPos);
                }
                if (pageRv != null) {
                    pageRv.scrollToPosition(curPos);
                    ((LinearLayoutManager) pageRv.getLayoutManager()).scrollToPositionWithOffset(curPos, 0);
                }
                break;
            case ActionConst.TOGGLE_LOADING:
                boolean isLoading = (boolean) messageEvent.getValues()[0];
                // No animation is started on a screen that is already finishing.
                if (!isFinishing()) {
                    if (isLoading) {
                        showLoading("音频加载中...");
                    } else {
                        hideLoading();
                    }
                }
                break;
            case ActionConst.CHAGNE_SECOND_PROGRESS:
                int progressViewId = (int) messageEvent.getValues()[0];
                int progress = (int) messageEvent.getValues()[1];
                sbMusic.setSecondaryProgress(progress);
                break;
            case ActionConst.NOTIFY_PLAYLIST:
                ArrayList<ChapterBean> list = (ArrayList<ChapterBean>) messageEvent.getValues()[0];
                if (popAudioRvAdapter != null) {
                    popAudioRvAdapter.setData(list);
                }
                break;
        }
    }


    /**
     * Sizes the cover square at five eighths of the smaller screen side, using integer division:
     * on 1080×1920, 1080 / 8 = 135 and 135 × 5 = 675 px.
     */
    private class OnCoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed first so the resize runs once; the requestLayout below would otherwise
            // trigger it again.
            coverIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int minHeightOrWidth = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            int dimen = minHeightOrWidth / 8;
            int width = dimen * 5;
            coverIv.getLayoutParams().height = width;
            coverIv.getLayoutParams().width = width;
            coverIv.requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
