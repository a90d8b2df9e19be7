/*
 * Plays a book's chapters as audio through ExoPlayer inside an Android service and keeps a
 * foreground notification with previous, play/pause, next and close buttons. A client binds, hands
 * over a chapter list and book through AudioBinder.setPlayIntent, and startPlay picks a chapter
 * and rebuilds the player. It then plays either a downloaded file or the HTTP cache proxy URL,
 * after a server check in CheckIfVip for VIP chapters that are not on disk. On STATE_READY the
 * listener seeks once to a saved offset and starts a one-second PlayerTask loop that refreshes
 * progress and periodically stores it in a DAO and in AppCache. STATE_ENDED advances through
 * playByMode, which can fetch the book's next page of chapters.
 */
package cn.vellavo.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.activity.mine.PayActivity;
import cn.vellavo.app.activity.mine.UserActivity;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.BookPageData;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.constant.ParamConst;
import cn.vellavo.app.http.BookPresenter;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.receiver.NoisyAudioStreamReceiver;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.TimeUtil;
import cn.vellavo.app.utils.UIUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Mutable playback state lives in instance fields, while the player and its factories are static
 * and are replaced on every chapter load.
 */
public class AudioService extends Service implements CacheListener {

  /**
   * Index into chapList of the loaded chapter; starting at -2 makes the first startPlay always
   * differ from it and load.
   */
  private int position = -2;
  private boolean isPlaying = false;
  /**
   * True from myPreparePlay until STATE_READY, so a STATE_ENDED arriving while a new source
   * prepares does not trigger an advance.
   */
  private boolean isPreparing = true;
  /**
   * Set by playByMode; forces startPlay to reload even when the index and book are unchanged.
   */
  private boolean isSingleMode = false;
  /**
   * Book id of the last loaded chapter; compared with mInfo.bid both to detect a book change and
   * to gate progress saves.
   */
  private String bid = "";
  /**
   * Entry chapter from setPlayIntent; its position and now give the index and offset for the
   * one-time resume seek.
   */
  private AudioBean curAudio = new AudioBean();
  private AudioBean audioBean = new AudioBean();
  private BookBean mInfo;
  private ArrayList<ChapterBean> chapList;
  private ChapterBean chapterBean;
  /**
   * PlayerTask ticks since the last load or reset; saveListenCache saves when it reads 1.
   */
  private int count = 0;
  private boolean isStarting = false;

  /**
   * Null until the first chapter load calls resetPlayer; each reload releases it and builds a new
   * one.
   */
  public static SimpleExoPlayer exoPlayer;
  private static LoadControl loadControl;
  private static DefaultRenderersFactory renderersFactory;
  private static TrackSelector trackSelector;
  private static DataSource.Factory dataSourceFactory;
  private static HttpProxyCacheServer proxy;
  private static StRecordDao dao;
  /**
   * Set by every myPreparePlay and consumed at the next STATE_READY, where it allows the resume
   * seek.
   */
  private static boolean isAutoPlaying;
  /**
   * Created in onBind; onStartCommand calls through it, so notification actions need a bind to
   * have happened first.
   */
  public static AudioBinder mAudioBinder;
  /**
   * Holds one of the MODE_ constants after setPlayMode.
   */
  private int playMode;

  private IntentFilter noisyFilter;
  private NoisyAudioStreamReceiver noisyReceiver;
  private AudioFocusManager audioFocusManager;
  private RemoteViews mRemoteViews;
  private PlayerTask playerTask;
  /**
   * Arguments of the last accepted chapter load, kept so CheckVip can repeat the VIP check later.
   */
  public PCache pCache = new PCache();

  // 播放模式
  public static final int MODE_ORDINAL = 0; // 顺序播放
  public static final int MODE_SINGLE = 1; // 单曲循环
  public static final int MODE_RANDOM = 2; // 随机播放

  /**
   * Builds the shared pieces the player needs; the player itself is only built in resetPlayer on
   * the first chapter load.
   */
  @Override public void onCreate() {
    super.onCreate();
    MediaSessionManager.get().init(this);
    dao = new StRecordDao(this);
    proxy = AppCache.getProxy(this);

    // One Runnable is reused so removeCallbacks in PlayerTask and at STATE_READY can cancel the
    // pending tick.
    if (playerTask == null) playerTask = new PlayerTask();
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    ExoTrackSelection.Factory videoTrackSelectionFactory =
        new AdaptiveTrackSelection.Factory();
    trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
    loadControl = new DefaultLoadControl();
    renderersFactory = new DefaultRenderersFactory(this);
    audioFocusManager = new AudioFocusManager(this);

    noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    if (this.mRemoteViews != null) {
      this.mRemoteViews.removeAllViews(R.layout.custom_notification_dark);
      this.mRemoteViews = null;
    }
    // mContext is a field initialized to this, so it is already set when onCreate runs.
    this.mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification_dark);
    // isPlaying is still false here, so the notification starts with the play icon.
    setImgToPause();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // Runs before the null check so that every start, including a restart with a null intent, puts
    // the service in the foreground.
    updateNotify();// 转到前台
    if (intent == null) return START_NOT_STICKY;
    int operation = intent.getIntExtra("operation", -1);
    switch (operation) {
      // ACTION_PLAY and ACTION_PAUSE both toggle; the notification's play/pause button sends
      // ACTION_PLAY.
      case ACTION_PLAY:
        mAudioBinder.togglePlay();
        break;
      case ACTION_PAUSE:
        mAudioBinder.togglePlay();
        break;
      case ACTION_NEXT:
        mAudioBinder.playNext();
        break;
      case ACTION_LAST:
        mAudioBinder.playPre();
        break;
      case ACTION_CANCEL:
        hideNotification();
        break;
    }
    // The value is the default one from Service.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public IBinder onBind(Intent intent) {
    // One binder is kept for the service's life and also published through AppCache.
    if (mAudioBinder == null) mAudioBinder = new AudioBinder();
    AppCache.get().audioBinder = mAudioBinder;
    return mAudioBinder;
  }

  public static class PCache {
    public String proxyUrl = "";
    public String localPath = "";
    public int pos = 0;
  }

  /**
   * Each method runs on the caller's thread and acts on the enclosing service's fields.
   */
  public class AudioBinder extends Binder {
    public boolean isPlaying() {
      return isPlaying;
    }

    public int getListPos() {
      return position;
    }

    /**
     * Needs a list from setPlayIntent; chapList is null before that.
     */
    public int getListSize() {
      return chapList.size();
    }

    public void setAutoPlaying(boolean autoPlaying) {
      isAutoPlaying = autoPlaying;
    }

    public void setPlayMode(int mNextMode) {
      // Maps a cycling counter to a mode, e.g. 3 becomes MODE_ORDINAL and 4 becomes MODE_SINGLE; a
      // negative value stays negative and playByMode then does nothing.
      playMode = mNextMode % 3;
    }

    public int getPlayMode() {
      return playMode;
    }

    public SimpleExoPlayer getMediaPlayer() {
      return exoPlayer;
    }

    public void playPre() {
      playByMode(false);
    }

    public void playNext() {
      playByMode(true);
    }

    public void togglePlay() {
      AudioService.this.togglePlay();
    }

    public void togglePlay(boolean abandonAuFoucus, boolean nextIsPlaying) {
      AudioService.this.togglePlay(abandonAuFoucus, nextIsPlaying);
    }

    /**
     * Needs a player, which exists only after the first chapter load.
     */
    public void stop() {
      exoPlayer.stop();
    }

    public void startPlay(int position) {
      // Clearing the flag lets this call replace a start still waiting for STATE_READY.
      isStarting = false;
      AudioService.this.startPlay(position);
    }

    public void setPlayIntent(Intent intent) {
      // curAudio must be present, as its position is read below whenever the list is non-empty.
      curAudio = (AudioBean) intent.getSerializableExtra("audioinfo");
      chapList = (ArrayList<ChapterBean>) intent.getSerializableExtra("audiolist");
      mInfo = (BookBean) intent.getSerializableExtra("bookinfo");
      // An absent or empty list leaves the previous list, player and position as they were.
      if (chapList == null || chapList.size() < 1) {
        return;
      } else {
        startPlay(curAudio.position);
      }
    }

    public void CheckVip() {
      // Repeats the check with the cached arguments, e.g. once the login or payment screen has
      // returned.
      CheckIfVip(pCache.proxyUrl, pCache.localPath, pCache.pos);
    }
  }


  /**
   * Turns the cache percentage into milliseconds of the track, e.g. 40% of a 300000 ms duration
   * gives 120000.
   */
  @Override public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    // 设置缓存的进度
    MP.changeSecondProgress(R.id.sb_music,
        (int) (percentsAvailable * 1.0f / 100.0f * exoPlayer.getDuration()));
  }

  /**
   * 根据播放模式切换曲目
   */
  private void playByMode(boolean isNext) {
    // Serves both manual skips and the automatic advance at STATE_ENDED.
    int size = chapList.size();
    isSingleMode = (playMode == MODE_SINGLE) ? true : false;
    switch (playMode) {
      case MODE_ORDINAL:// 顺序播放
        // At the first chapter "previous" only shows a tip; at the last one "next" asks for the
        // next page instead.
        if (!isNext && position <= 0) {
          UIUtils.tip("前面没有了");
          return;
        }
        if (isNext && position >= size - 1) {
          UIUtils.tip("最后一首");
          loadNextPage();
          return;
        }
        int target = (isNext) ? position + 1 : position - 1;
        // Clears the flag so a manual skip overrides a start still pending; the single and random
        // branches do not.
        isStarting = false;
        startPlay(target);
        break;
      case MODE_SINGLE:// 单曲循环
        startPlay(position);
        break;
      case MODE_RANDOM:// 随机播放
        // Math.random() is in [0, 1), so the cast gives 0 to size-1, e.g. size 20 and 0.537 give
        // 10; a draw equal to position reloads only if the player is idle or ended.
        double randomIndex = Math.random() * size;
        startPlay((int) randomIndex);
        break;
      default:
        break;
    }
  }

  /**
   * Fetches the next page of the book's chapters and continues with its first chapter.
   */
  private void loadNextPage() {
    // pg is the loaded page and pnum the page count, so nothing is fetched on the last page.
    if (mInfo.pg >= mInfo.pnum) {
      UIUtils.tip("所有章节播放结束！");
      return;
    }
    int nextPage = mInfo.pg + 1;
    UIUtils.runONSonThread(() -> {
      ApiParam param = new ApiParam().init().setBookApiParam("book", mInfo.bid, nextPage);
      BookPageData data = new BookPresenter(param, this).getData(false);
      // On a failed fetch the list and book stay as they were and playback stays at the last
      // chapter.
      if (data == null) return;
      mInfo = data.binfo;
      // The list object is refilled in place, so holders of the same reference, such as the cached
      // intent, see the new page.
      chapList.clear();
      chapList.addAll(data.blist);
      UIUtils.runOnUIThread(() -> {
        // startPlay and the list notice are sent through UIUtils.runOnUIThread after the page has
        // been stored.
        startPlay(0);
        MP.notifyPlayList(chapList);
      });
    });
  }

  /**
   * 开始播放音频
   */
  public synchronized void startPlay(int start) {
    // When focus is refused nothing changes, not even isStarting.
    if (!audioFocusManager.requestAudioFocus()) return;
    // Calls made while an earlier start has not reached STATE_READY are dropped. isStarting is
    // cleared there, when a call loads nothing or the VIP check stops it, or by callers that want
    // to force a new start.
    if (this.isStarting) return;
    this.isStarting = true;
    // An index past the end is reduced modulo 20, e.g. 23 becomes 3 with a 20-chapter list.
    if (start > chapList.size() - 1) start = start % 20;
    this.chapterBean = chapList.get(start);
    // Rewrites one host prefix of the source into another before it reaches the proxy; the result
    // is stored in the list entry.
    this.chapterBean.src = chapterBean.src.replace("http://media-old.example", "http://media-new.example:88");
    // The title is refreshed for every accepted call; on the first call position is -2, so the
    // reload test's first term settles it before the not-yet-built player is queried.
    MP.changeText(R.id.tv_audio_name, chapterBean.title);
    // A chapter is only reloaded when the index or the book changes, in single-loop mode, where
    // replaying the same index is the point, or when the player has nothing to go on with: its
    // chapter ended, or a VIP check stopped the start. Otherwise the call just refreshes the title.
    if (start != this.position || !bid.equals(mInfo.bid) || isSingleMode
        || exoPlayer.getPlaybackState() == Player.STATE_IDLE
        || exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
      // 重置计数
      this.count = 0;
      // 记录当前书籍 id
      this.bid = mInfo.bid;
      // 代理地址
      String proxyUrl = proxy.getProxyUrl(chapterBean.src, true);
      // 监听缓存进度
      proxy.registerCacheListener(this, chapterBean.src);
      // reset Player
      resetPlayer();
      // 本地地址
      String localPath = FileUtils.getAudioPath(this.bid, chapterBean.aid);
      // Saved before branching so that CheckVip can retry the same chapter with the same URLs.
      this.pCache.proxyUrl = proxyUrl;
      this.pCache.localPath = localPath;
      this.pCache.pos = start;
      // Only VIP chapters without a downloaded file go through the server check; downloaded ones
      // play directly.
      if (chapterBean.vip == 1 && !FileUtils.exists(localPath)) {

        CheckIfVip(proxyUrl, localPath, start);

      } else {
        myPreparePlay(localPath, proxyUrl, start);
      }
    } else {
      // Nothing was loaded, so no STATE_READY will clear the flag for this call.
      this.isStarting = false;
    }
  }

  /**
   * Asks the server about the current chapterBean; its aid is taken from that field, not from the
   * arguments, and GytsApp.curUser must be set.
   */
  public void CheckIfVip(String proxyUrl, String localPath, int finalStart) {
    // 判断vip
    GytsApp.pageFrom = 0;
    // The chapter being checked is the current one, so next and previous go on from it even when
    // the check stops the start.
    position = finalStart;
    OkHttpUtils.get().url(Api.getAudioUrl(chapterBean.aid, GytsApp.curUser.userid, GytsApp.curUser.istdf))
        .build().execute(new StringCallback() {
      // Playback is not started; the flag is cleared so a later start is accepted.
      @Override public void onError(Call call, Exception e, int id) {
        LogUtils.w("错了" + e.getMessage());
        isStarting = false;
      }

      @Override public void onResponse(String response, int id) {
        // A login marker sends only a logged-out user (userid 0) to the login screen; for other
        // users the payment marker is checked next and any other reply plays.
        if (response.contains("mine/log") && GytsApp.curUser.userid == 0) {
          GytsApp.pageFrom = 122;
          isStarting = false;
          UIUtils.startActivity(UserActivity.class, "action", 104);
          return;
        } else if (response.contains("mine/zf")) {
          GytsApp.pageFrom = 122;
          isStarting = false;
          UIUtils.startActivity(PayActivity.class);
          return;
        } else {
          myPreparePlay(localPath, proxyUrl, finalStart);
        }
      }
    });
  }

  /**
   * Repeats itself every 1000 ms on the UIUtils handler; STATE_READY starts the chain after
   * removing any pending tick so two chains never run.
   */
  private class PlayerTask implements Runnable {

    @Override public void run() {
      // Once the position reaches the duration the chain stops without reposting until the next
      // STATE_READY; an unknown duration, reported as a large negative constant, stops it too.
      if (exoPlayer.getDuration() <= exoPlayer.getCurrentPosition()) return;
      int curPos = (int) exoPlayer.getCurrentPosition();
      int total = (int) exoPlayer.getDuration();
      MP.changeText(R.id.tv_play_time, TimeUtil.toHms(curPos) + "/"+TimeUtil.toHms(total));
      MP.changeProgress(total, curPos, mInfo.bname, mInfo.cover, chapterBean.title, isPlaying);
      // Called on every tick; saveListenCache decides whether this tick writes.
      saveListenCache(curPos, total);
      // A notification the user closed stays away until playback is next started or toggled.
      if (!isCancel) updateNotify();
      UIUtils.getHandler().removeCallbacks(playerTask);
      UIUtils.getHandler().postDelayed(playerTask, 1000);
    }
  }

  /**
   * Prepares the chosen source and starts it; callers run resetPlayer first, which builds the
   * player and dataSourceFactory used here.
   */
  private void myPreparePlay(String localPath, String proxyUrl, int finalStart) {
    // 判断是否存在本地
    Uri uri;
    // A downloaded file is preferred over streaming through the cache proxy.
    if (FileUtils.exists(localPath)) {
      uri = Uri.parse(localPath);
    } else {
      uri = Uri.parse(proxyUrl);
    }
    // 准备播放资源
    ProgressiveMediaSource mediaSource =
        new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    exoPlayer.prepare(mediaSource);

    isAutoPlaying = true;
    // Playback begins by itself once the source is ready.
    exoPlayer.setPlayWhenReady(true);
    isPreparing = true;
    // position is updated once a source is prepared, or when a VIP chapter is checked.
    position = finalStart;
    setIntentCache();
    updateNotify();
  }

  /**
   * Added to each new player in resetPlayer, since every reload builds a fresh instance.
   */
  private Player.EventListener eventListener = new Player.EventListener() {
    @Override public void onLoadingChanged(boolean isLoading) {
      MP.toggleLoading(isLoading);
    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      switch (playbackState) {
        case Player.STATE_IDLE:
          break;
        case Player.STATE_BUFFERING:
          break;
        // Also reached after seeks and after play/pause changes, so isPlaying follows
        // playWhenReady from here.
        case Player.STATE_READY:
          isPreparing = false;
          isPlaying = playWhenReady;
          // The play selector is shown while playing and the pause selector while paused.
          MP.changeBg(R.id.btn_music_play, isPlaying ? R.drawable.selector_btn_audio_play :
              R.drawable.selector_btn_audio_pause);
          MP.changePos(position);
          MP.changeRotate(R.id.coverIv, playWhenReady);
          setIntentCache();
          // A chapter opened from setPlayIntent resumes at its saved offset, once. This only
          // happens when its index equals curAudio.position.
          if (isAutoPlaying && position == curAudio.position) {
            // Cleared before seeking, so the READY that follows the seek does not seek again.
            isAutoPlaying = false;
            exoPlayer.seekTo(curAudio.now);
          }
          // Accepted starts end here; later startPlay calls can now load.
          isStarting = false;
          UIUtils.getHandler().removeCallbacks(playerTask);
          UIUtils.getHandler().post(playerTask);
          MediaSessionManager.get().updatePlaybackState();
          MediaSessionManager.get().updateMetaData(new AudioBean().set(0, mInfo.bid, mInfo.bname,
              mInfo.cover, 1, "", chapterBean.title, 0, (int) exoPlayer.getDuration()));
          break;
        case Player.STATE_ENDED:
          MP.changeRotate(R.id.coverIv, false);
          // Advances only when the ended state belongs to a source that had reached STATE_READY.
          if (!isPreparing) playByMode(true);
          break;
      }
    }

    @Override public void onPlayerError(ExoPlaybackException error) {
      LogUtils.d("错误:" + error);
    }
  };

  /**
   * Sets the desired state and asks for focus only when resuming; updateNotify also clears
   * isCancel, so a closed notification comes back.
   */
  private void togglePlay(boolean needAbandon, boolean nextIsPlaying) {
    MediaSessionManager.get().updatePlaybackState();
    this.isPlaying = nextIsPlaying;
    MediaSessionManager.get().updatePlaybackState();
    updateNotify();
    if (isPlaying) {
      if (audioFocusManager.requestAudioFocus()) {
        exoPlayer.setPlayWhenReady(true);
        MP.changeBg(R.id.btn_music_play, R.drawable.selector_btn_audio_play);
      }
    } else {
      exoPlayer.setPlayWhenReady(false);
      MP.changeBg(R.id.btn_music_play, R.drawable.selector_btn_audio_pause);
    }
    // Focus is given up after the player change when the caller asks for it.
    if (needAbandon) audioFocusManager.abandonAudioFocus();
    MP.changeRotate(R.id.coverIv, isPlaying);
  }

  private void togglePlay(boolean needAbandon) {
    // Flips the flag, then applies the flipped value through the two-argument overload.
    isPlaying = !isPlaying;
    togglePlay(needAbandon, isPlaying);
  }

  private void togglePlay() {
    togglePlay(false);
  }

  /**
   * Each reload releases the old player and builds a new one sharing the static track selector and
   * load control.
   */
  private void resetPlayer() {
    if (exoPlayer != null) exoPlayer.release();
    // 创建实例
    exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
    // exoPlayer 数据处理工厂
    dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "useExoplayer"));
    // Without this, STATE_READY and STATE_ENDED would not reach the service for the new player.
    exoPlayer.addListener(eventListener);
  }


  /**
   * Stores a snapshot of the current chapter and list in AppCache.lastListenIntent, shaped like
   * the extras setPlayIntent reads.
   */
  private void setIntentCache() {
    Intent lastIntent = new Intent();
    lastIntent.putExtra("audioinfo",
        new AudioBean().set(position, mInfo.bid, mInfo.bname, chapterBean.pg, chapterBean.aid,
            chapterBean.title, curAudio.dnum, mInfo.cover));
    lastIntent.putExtra("audiolist", chapList);
    AppCache.get().lastListenIntent = lastIntent;
  }

  /**
   * 定期保存收听进度
   */
  private void saveListenCache(int curPos, int totalPos) {
    // Skips saving while mInfo names a different book than the last loaded chapter.
    if (!bid.equals(mInfo.bid)) return;
    if (count == 1) {
      //设置缓存
      setIntentCache();
      UIUtils.runONSonThread(() -> {
        // One record is kept per book id: an existing one is updated, otherwise a new one is
        // inserted.
        AudioBean exist = dao.query(mInfo.bid);
        if (exist != null) {
          exist.setPosition(position).setPg(chapterBean.pg).setAid(chapterBean.aid)
              .setAtitle(chapterBean.title).setNow(curPos).setTotal(totalPos)
              .setTime().setCover(mInfo.cover);
          dao.update(exist);
        } else {
          dao.insert(audioBean.init()
              .set(position, mInfo.bid, mInfo.bname, mInfo.cover, chapterBean.pg, chapterBean.aid,
                  chapterBean.title, curPos, totalPos), true);
        }
      });
    } else if (count > ParamConst.UPDATE_CIRCLE) {
      count = 0;
    }
    count++;
  }

  /**
   * Values of the "operation" extra that onStartCommand reads; some are also used as PendingIntent
   * request codes.
   */
  public static final int ACTION_PLAY = 1001;
  public static final int ACTION_PAUSE = 1002;
  public static final int ACTION_NEXT = 1003;
  public static final int ACTION_LAST = 1004;
  public static final int ACTION_CANCEL = 1005;
  private Context mContext = this;

  NotificationCompat.Builder mBuilder = null;
  NotificationChannel mNotificationChannel = null;
  NotificationManager mNotificationManager;
  /**
   * Set by hideNotification and cleared by updateNotify; PlayerTask skips notification updates
   * while it is true.
   */
  private boolean isCancel;
  private String mMusicTitle;

  /**
   * Creates the channel and builder once, puts the service in the foreground with id 100 and wires
   * the buttons; view changes made after startForeground appear with the next startForeground
   * call.
   */
  private void updateNotify() {
    isCancel = false;
    // The builder below uses the same channel id, which must exist on API 26 and above before
    // posting.
    if (mNotificationChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel(false, false, "gyts2018", "gyts2018-3.0.1", NotificationManager.IMPORTANCE_DEFAULT);
    }
    if (mBuilder == null) {
      mBuilder =
          new NotificationCompat.Builder(mContext, "gyts2018").setSmallIcon(R.mipmap.ic_launcher)
              .setSound(null)
              .setContent(mRemoteViews)
              .setOnlyAlertOnce(false)
              .setAutoCancel(false)
              .setOngoing(true);
    }
    startForeground(100, mBuilder.build());
    Intent mainIntent = new Intent();
    mainIntent.setClass(this, MainActivity.class);
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent mainPendingIntent =
        PendingIntent.getActivity(mContext, 10, mainIntent, 0);
    mRemoteViews.setOnClickPendingIntent(R.id.ll_customNotification, mainPendingIntent);

    // 下一首
    Intent intent0 = new Intent(this, AudioService.class);
    intent0.putExtra("operation", ACTION_NEXT);
    intent0.putExtra("isFromNotification", true);
    // Intents that differ only in extras are equal to PendingIntent, so the distinct request codes
    // keep the four actions apart under FLAG_UPDATE_CURRENT.
    PendingIntent pendingIntent0 = PendingIntent.getService(mContext, 1001, intent0, PendingIntent.FLAG_UPDATE_CURRENT);
    // Each setContentIntent below replaces the previous one, so the builder keeps only the last
    // one set.
    mBuilder.setContentIntent(pendingIntent0);
    // 设置图标显示的点击事件
    mRemoteViews.setOnClickPendingIntent(R.id.tv_note, pendingIntent0);
    // 播放/暂停
    Intent intent1 = new Intent(this, AudioService.class);
    intent1.putExtra("operation", ACTION_PLAY);
    intent1.putExtra("isFromNotification", true);
    PendingIntent pendingIntent1 = PendingIntent.getService(mContext, ACTION_PAUSE, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(pendingIntent1);
    // 设置图标显示的点击事件
    mRemoteViews.setOnClickPendingIntent(R.id.tv_addSchedule, pendingIntent1);
    // 上一首
    Intent intent2 = new Intent(this, AudioService.class);
    intent2.putExtra("operation", ACTION_LAST);
    intent2.putExtra("isFromNotification", true);
    PendingIntent pendingIntent2 = PendingIntent.getService(mContext, 1003, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(pendingIntent2);
    // 设置图标显示的点击事件
    mRemoteViews.setOnClickPendingIntent(R.id.tv_inbox, pendingIntent2);
    // 关闭通知
    Intent intent3 = new Intent(this, AudioService.class);
    intent3.putExtra("operation", ACTION_CANCEL);
    intent3.putExtra("isFromNotification", true);
    PendingIntent pendingIntent3 = PendingIntent.getService(mContext, 1004, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(pendingIntent3);
    // 设置图标显示的点击事件
    mRemoteViews.setOnClickPendingIntent(R.id.cancel_notify_btn, pendingIntent3);

    // 更新title 和 按钮
    updateRemoteViews();
  }

  /**
   * Shows the pause icon while playing and the play icon while paused.
   */
  private void setImgToPause() {
    mRemoteViews.setImageViewResource(R.id.tv_addSchedule,
        isPlaying ? R.drawable.ic_play_bar_btn_pause : R.drawable.ic_play_bar_btn_play);
  }

  private void updateRemoteViews() {
    // Nothing is drawn until a book and chapter have been loaded.
    if (mInfo == null || chapterBean == null) return;
    setImgToPause();
    mRemoteViews.setTextViewText(R.id.music_title, chapterBean.title + " - " + mInfo.bname);

    // The cover arrives asynchronously; the foreground notification is posted again when it is
    // ready so the image shows.
    Glide.with(this).load(mInfo.cover).asBitmap().into(new SimpleTarget<Bitmap>() {
      @Override public void onResourceReady(Bitmap resource,
          GlideAnimation<? super Bitmap> glideAnimation) {
        mRemoteViews.setImageViewBitmap(R.id.iconIv, resource);
        startForeground(100, mBuilder.build());
      }
    });
  }

  public void hideNotification() {
    isCancel = true;
    // Deleting the channel removes its notification on API 26 and above; the service leaves the
    // foreground first, as a foreground service's channel cannot be deleted. It is set to null so
    // that updateNotify creates it again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      stopForeground(true);
      // mNotificationManager is set in createNotificationChannel, which updateNotify runs first on
      // these versions, e.g. from onStartCommand.
      mNotificationManager.deleteNotificationChannel("gyts2018");
      mNotificationChannel = null;
    } else {
      stopForeground(true); // 如果为true，会移出通知栏
    }
  }

  /**
   * Registers a channel with the given id, name and importance; lights are always on and the sound
   * is removed when sound is false.
   */
  public void createNotificationChannel(boolean vibration, boolean sound, String cid,
      String cname, int importance) {
    mNotificationChannel = new NotificationChannel(cid, cname, importance);
    mNotificationManager =
        (NotificationManager) UIUtils.getContext().getSystemService(NOTIFICATION_SERVICE);

    mNotificationChannel.enableVibration(vibration);
    mNotificationChannel.enableLights(true);
    if (!sound) mNotificationChannel.setSound(null, null);
    // Registering an id that already exists keeps the existing channel rather than adding a second
    // one.
    if (mNotificationManager != null) mNotificationManager.createNotificationChannel(mNotificationChannel);
  }
}
