/*
 * Runs audio playback as a bound Android service. Clients call the IAudioService binder to load a
 * playlist, play, pause, seek and step through items, while MediaPlayer callbacks drive the state
 * machine. Each play goes through onlyPlay, which may first fetch an authorization reply on a
 * background thread, and then realPlay, which prepares the player asynchronously; onPrepared
 * starts playback and builds a custom ongoing notification. Every state or progress change is
 * broadcast as JSON under the action playstate.receiver. The playlist is persisted through PlayDao
 * so resume, next and previous can reload it. A phone-state listener, a notification-button
 * receiver and a one-second sleep timer all act on the same shared player and state fields.
 */
package cn.vellavo.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.dao.PlayDao;
import cn.vellavo.app.interfaces.OnAuthCheckListener;
import cn.vellavo.app.po.Playing;
import cn.vellavo.app.utils.MaUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 播放音频
 */

public class AudioService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String LOG_TAG = "cn.vellavo Player";
    private static final String TAG = "cn.vellavo Player";
    /**
     * Index into plItems of the item last handed to realPlay; next and previous step from it. It
     * is static, so it lives as long as the process rather than the service instance.
     */
    private static int curOrd;
    /**
     * msgType codes that sendStatusChange puts in every broadcast: 1 carries a STATE ordinal, 2
     * duration, 3 position, 9 an error code and 10 the sleep-timer counters.
     */
    private static int MEDIA_STATE = 1;
    private static int ALARM_STATE = 10;
    private static int MEDIA_DURATION = 2;
    private static int MEDIA_POSITION = 3;
    private static int MEDIA_ERROR = 9;
    private static int MEDIA_ERR_NONE_ACTIVE = 0;

    /**
     * Set by the stop-after-this-item timer (aType 1), which makes onCompletion stop instead of
     * advancing; realPlay clears it whenever a new item begins.
     */
    private boolean canNotNext = false;
    /**
     * Millisecond offset that onPrepared seeks to after starting; startPlaying sets it from the
     * caller and next/previous reset it to 0.
     */
    private int seekOnPrepared = 0;
    /**
     * Current playback state; its ordinal is what getState returns and what MEDIA_STATE broadcasts
     * carry.
     */
    private STATE state = STATE.MEDIA_NONE;
    /**
     * Length of the prepared item in milliseconds, read in onPrepared; it is -1 until the first
     * prepare.
     */
    private float duration = -1;
    private TelephonyManager telManager;
    private NotificationManager notifyManager;
    /**
     * Seconds counted so far by the sleep-timer countdown, compared against alarmCount on every
     * tick.
     */
    private int timerCount = 0;

    public MediaPlayer player = null;
    /**
     * Item most recently passed to onlyPlay; showCustomView reads its title and book name for the
     * notification.
     */
    private JSONObject curPl;
    //本地登录后存储用户相关信息
    private PlayDao playDao;
    /**
     * Current playlist as JSON; startPlaying fills it, onStartCommand empties it, and
     * next/previous reload it from PlayDao when it is empty.
     */
    private JSONArray plItems = null;
    /**
     * Book-level data from startPlaying; showCustomView uses it for the fallback title and the
     * cover lookup.
     */
    private JSONObject binfo = null;

    /**
     * Sleep-timer target: -1 for none, 1 for end of item, otherwise a number of seconds; it is set
     * back to -1 when a countdown finishes.
     */
    private int alarmCount = 0;
    /**
     * Single-thread scheduler for the countdown; null whenever no countdown is running.
     */
    private ScheduledExecutorService timerService;
    /**
     * Receives the raw body of the request made by readParse; onlyPlay replaces it on every
     * protected play.
     */
    private OnAuthCheckListener onAuthCheckListener;
    private Bitmap icon;

    //防止连击
    private long lastTime;
    /**
     * Notification layout that showCustomView builds on each prepare, which getCurrentPosition and
     * setPlayPauseBtn then update; null until the first item is prepared.
     */
    private RemoteViews remoteViews;
    private ServiceReceiver receiver; //为通知绑定的广播接受者
    private MyPhoneStateListener phoneListener;
    /**
     * Wi-Fi lock held from the first onStartCommand until onDestroy, so Wi-Fi stays on while
     * streaming.
     */
    private WifiManager.WifiLock wl;
    private String nTitle;//通知栏标题
    private String nContent;//通知栏内容
    private String nCover;//通知栏图标

    /**
     * True when an incoming call paused playback, so the return to idle knows to restart it.
     */
    private boolean orgPlaying = false;

    /**
     * Text describing the last phone-state change; it is only written to the log.
     */
    String result = "监听电话状态：/n";

    //用于进度条同步
    private Handler handler = new Handler();
    /**
     * Progress-polling task posted by playTimer and removed by unbindPlayTimer.
     */
    private Runnable runnable;

    /**
     * The ordinals are the wire values: getState returns them, MEDIA_STATE broadcasts carry them,
     * and code elsewhere compares against literals such as 2 (MEDIA_RUNNING), 7 (MEDIA_TOPAY) and
     * 10 (MEDIA_NOLOGIN). Reordering or inserting constants therefore changes what receivers see.
     */
    public enum STATE {
        MEDIA_NONE,
        MEDIA_STARTING,
        MEDIA_RUNNING,
        MEDIA_PAUSED,
        MEDIA_STOPPED,
        MEDIA_LOADING,
        MEDIA_COMPLETE,
        MEDIA_TOPAY,   //已经不试用的用户
        MEDIA_ALARMSTOP, //定时停止
        MEDIA_ALARMCANCEL,  //取消定时
        MEDIA_NOLOGIN; //没有登录用户
    }

    public enum MODE {
        NONE,
        PLAY,
        RECORD;
    }


    /**
     * Runs on every start request. The listener, receiver, player and Wi-Fi lock are created only
     * when absent, so repeated starts register nothing twice. binfo and plItems, however, are
     * reset to empty each time, which makes the next next/previous call reload the list from
     * PlayDao.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playDao = new PlayDao(getApplicationContext());
        //获取电话服务
        telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //设置监听器，监听电话状态
        if (phoneListener == null) {
            phoneListener = new MyPhoneStateListener();
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // 注册广播接收者
        if (receiver == null) {
            receiver = new ServiceReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ServiceReceiver.NOTIFICATION_ITEM_BUTTON_LAST);
            intentFilter.addAction(ServiceReceiver.NOTIFICATION_ITEM_BUTTON_PLAY);
            intentFilter.addAction(ServiceReceiver.NOTIFICATION_ITEM_BUTTON_NEXT);
            registerReceiver(receiver, intentFilter);
        }
        //实例化通知栏NotificationManager
        notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            this.binfo = new JSONObject("{}");
            this.plItems = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners are attached both here and in onlyPlay, because onError destroys the player
        // and onlyPlay then creates a new one.
        if (this.player == null) {
            this.player = new MediaPlayer();
        }
        if (wl == null) {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            wl.acquire();
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnPreparedListener(this);
        this.player.setOnErrorListener(this);

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        // Releases what the first onStartCommand took.
        if (receiver != null) {
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver(receiver);
            wl.release();
        }
        super.onDestroy();
    }


    /**
     * Binder returned from onBind. It is also called directly inside the service by the
     * notification receiver, onCompletion and the progress timer.
     */
    private IAudioService.Stub myBinder = new IAudioService.Stub() {

        // Cancels any earlier countdown first. aType -1 cancels and reports the counters, and 1
        // arms stop-after-this-item through canNotNext. Any other value starts a once-a-second
        // countdown of aType seconds.
        @Override
        public void startAlarming(int aType) throws RemoteException {
            AudioService.this.canNotNext = false;
            AudioService.this.timerCount = 0;
            AudioService.this.alarmCount = aType;
            AudioService.this.cancelTimer();
            if (aType == -1) //取消定时器
            {
                AudioService.this.canNotNext = false;
                AudioService.this.sendStatusChange(ALARM_STATE, null, (float) AudioService.this.timerCount, (float) AudioService.this.alarmCount);
            } else if (aType == 1) //本集完了暂停
            {
                AudioService.this.sendStatusChange(ALARM_STATE, null, (float) AudioService.this.timerCount, (float) AudioService.this.alarmCount);
                AudioService.this.canNotNext = true;
            } else //其它更多定时
            {
                AudioService.this.timerService = Executors.newSingleThreadScheduledExecutor();
                // Runs on the executor thread. Each tick broadcasts the counters and then
                // increments. With aType 60, the ticks at 0 to 60 s broadcast 0 to 60, and the
                // tick at 60 s raises timerCount to 61 > 60, which pauses playback and sets
                // MEDIA_ALARMSTOP. With aType 0, the first tick pauses.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: timerCount" + AudioService.this.timerCount);
                        Log.d(TAG, "run: alarmCount" + AudioService.this.alarmCount);
                        AudioService.this.sendStatusChange(ALARM_STATE, null, (float) AudioService.this.timerCount, (float) AudioService.this.alarmCount);

                        AudioService.this.timerCount++;
                        if (AudioService.this.timerCount > AudioService.this.alarmCount) {
                            AudioService.this.timerService.shutdown();
                            AudioService.this.timerService = null;
                            AudioService.this.canNotNext = false;
                            AudioService.this.timerCount = 0;
                            AudioService.this.setState(STATE.MEDIA_ALARMSTOP);
                            player.pause();
                            Log.d(TAG, "run:定时结束 停止播放");
                            AudioService.this.timerCount = 0;
                            AudioService.this.alarmCount = -1;
                        }
                    }
                };
                // The initial delay of 0 sends the first broadcast at once.
                AudioService.this.timerService.scheduleAtFixedRate(runnable, 0, 1, TimeUnit.SECONDS);
            }
        }

        // Lets a client redraw its timer display; after a countdown ends, alarmCount reads -1 and
        // timerCount 0.
        @Override
        public Map<String, Integer> getAlarmState() throws RemoteException {
            Map<String, Integer> alarmState = new HashMap<String, Integer>();
            alarmState.put("timerCount", AudioService.this.timerCount);
            alarmState.put("alarmCount", AudioService.this.alarmCount);
            return alarmState;
        }

        @Override
        public int getPlayingStatus() throws RemoteException {
            return getState();
        }

        // Replaces the stored playlist: the DAO table is cleared and each item becomes a Playing
        // keyed by id, so a duplicate id keeps the last one. Items need id, title, src and vip,
        // and binfo needs bid, bname, pfrom, cover and pg. A missing key throws, which skips the
        // remaining items and the save.
        @Override
        public void startPlaying(String binfoStr, String plItemsStr, String curid, int pos)
                throws RemoteException {
            Log.d(TAG, "onStartCommand: start playing...,张小明");
            AudioService.this.seekOnPrepared = pos;   //记住这个重要的参数
            playDao.deleteAll();     //清空表里数据以便存储新的数据
            try {
                //	将播放数据存入表
                AudioService.this.binfo = new JSONObject(binfoStr);
                AudioService.this.plItems = new JSONArray(plItemsStr);
                Map<String, Playing> plsMap = new HashMap<String, Playing>();

                for (int i = 0; i < plItems.length(); i++) {
                    JSONObject plItem = plItems.getJSONObject(i);
                    Playing pl = new Playing(plItem.getString("id"), i,
                            plItem.getString("title"), plItem.has("islocal") ? plItem.getInt("islocal") : 0, plItem.getString("src"),
                            0, plItem.getInt("vip"), 0, 1,
                            binfo.getString("bid"), binfo.getString("bname"),
                            binfo.getString("pfrom"), binfo.getString("cover"), binfo.getInt("pg")
                    );
                    plsMap.put(plItem.getString("id"), pl);
                    // The matched item is played inside the loop, before playDao.save runs, so
                    // realPlay's own updateState happens before the rows exist; curid is marked
                    // again after the save.
                    if (curid.equals(plItem.getString("id"))) {  //判断当前播放的节目是否为表id号
                        onlyPlay(i, plItem);
                    }
                }
                playDao.save(plsMap);
//                改变点播数据列表里item状态
                playDao.updateState(2, curid);

            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }

        // Shares the debounce stamp lastTime with pause, next and previous, so any of them within
        // 2000 ms of another is ignored. From MEDIA_PAUSED it restarts the existing player. From
        // any other state it reloads the list from PlayDao and plays the DAO's current ordinal,
        // falling back to curOrd when the DAO reports -1. It does nothing when the table is empty.
        @Override
        public void resumePlaying() throws RemoteException {
            if (System.currentTimeMillis() - lastTime >= 2000) {
                lastTime = System.currentTimeMillis();
                Log.d(TAG, "resumePlaying: player.isPlaying()" + (AudioService.this.player != null && AudioService.this.player.isPlaying()));
                if (getState() == AudioService.STATE.MEDIA_PAUSED.ordinal()) {
                    AudioService.this.player.start();
                    AudioService.this.sendNotification(-1);
                    AudioService.this.setState(AudioService.STATE.MEDIA_RUNNING);

                } else {
                    int count = playDao.getCount(); //获取表单中条目数

                    if (count == 0) { //还没点播任何节目
                        return;
                    }
                    plItems = playDao.getData(); //获取点播数据
                    Log.d(TAG, "resumePlaying: plitems" + plItems);
                    //判断 点播数据列表里点播标题的ord
                    if (playDao.getCurOrd() != -1) {
                        curOrd = playDao.getCurOrd();
                    }
                    try {
                        // An ordinal past the end of the reloaded list throws JSONException, which
                        // is caught and leaves playback unchanged.
                        onlyPlay(curOrd, plItems.getJSONObject(curOrd));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Acts only from MEDIA_RUNNING. The notification is refreshed from the current state
        // before setState records and broadcasts MEDIA_PAUSED.
        @Override
        public void pausePlayingAudio(String aid) throws RemoteException {
            //  防止连击
            if (System.currentTimeMillis() - lastTime >= 2000) {
                lastTime = System.currentTimeMillis();
                if (state == AudioService.STATE.MEDIA_RUNNING && player != null) {
                    player.pause();
                    AudioService.this.sendNotification(-1);
                    AudioService.this.setState(AudioService.STATE.MEDIA_PAUSED);
                }
            }
        }

        // Reloads the list from PlayDao first when the in-memory list is empty. It plays curOrd +
        // 1 only if that item exists: with 5 items and curOrd 4 nothing happens, so the list does
        // not wrap. onCompletion also calls this, so a completion within 2 s of a button press
        // does not advance.
        @Override
        public void nextPlayingAudio() throws RemoteException {
            //  防止连击
            if (System.currentTimeMillis() - lastTime >= 2000) {
                lastTime = System.currentTimeMillis();
                AudioService.this.seekOnPrepared = 0;//确保下个节目不会从上个节目停住的位置开始
                if (plItems.length() == 0) {
                    int count = playDao.getCount();

                    if (count == 0) { //判断条目是否为空，为空则不播放

                        return;
                    }
                    plItems = playDao.getData(); //获取点播数据列表内容
                    Log.d(TAG, "nextPlayingAudio: plItems重新载入" + plItems.toString());
                    //判断 点播数据列表里点播标题的ord
                    if (playDao.getCurOrd() != -1) {
                        curOrd = playDao.getCurOrd();
                    }
                }

                Log.d(TAG, "nextPlayingAudio: curord==" + curOrd);
                if ((curOrd + 1) < plItems.length()) {
                    try {
                        onlyPlay(curOrd + 1, plItems.getJSONObject(curOrd + 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Mirrors nextPlayingAudio but steps to curOrd - 1; at curOrd 0 nothing plays.
        @Override
        public void prevPlayingAudio() throws RemoteException {
            //  防止连击
            if (System.currentTimeMillis() - lastTime >= 2000) {
                lastTime = System.currentTimeMillis();
                AudioService.this.seekOnPrepared = 0;//确保上个个节目不会从下个节目停住的位置开始
                if (plItems.length() == 0) {
                    int count = playDao.getCount(); //获取列表条目数

                    if (count == 0) { //判断是否为空，为空则不播放
                        return;
                    }
                    plItems = playDao.getData(); //获得点播数据内容
                    //判断 点播数据列表里点播标题的ord
                    if (playDao.getCurOrd() != -1) {
                        curOrd = playDao.getCurOrd();
                    }
                }
                Log.d(TAG, "nextPlayingAudio: curord==" + curOrd);

                if ((curOrd - 1) >= 0) {
                    try {
                        onlyPlay(curOrd - 1, plItems.getJSONObject(curOrd - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Broadcasts the player's length in seconds as value and the stored millisecond duration
        // as total. It then returns the stored value (milliseconds, -1 before the first prepare),
        // or 1 when there is no player.
        @Override
        public float getDuration() throws RemoteException {
            Log.d(TAG, "getDuration: "+ duration);
            if(player!=null) {
                sendStatusChange(MEDIA_DURATION, null, (float) player.getDuration() / 1000, duration);
                return duration;
            }
            return 1;


        }

        // Called once a second by the playTimer loop. In running or paused state it writes
        // position / duration into the notification and reposts it with -2, so the button icon is
        // untouched. It then broadcasts both values in whole seconds and returns the position; for
        // 65 s into a 3600 s item it broadcasts value 65 and total 3600. In any other state it
        // returns -1.
        @Override
        public long getCurrentPosition() throws RemoteException {
            if (state == STATE.MEDIA_RUNNING || state == STATE.MEDIA_PAUSED) {
                //同时在通知栏显示播放进度
                int curPos = player.getCurrentPosition() / 1000;
                int dura = (int) duration / 1000;
                remoteViews.setTextViewText(R.id.tv_progress, MaUtils.timeFormat(curPos) + " / " + MaUtils.timeFormat(dura));
                sendNotification(-2);
                sendStatusChange(MEDIA_POSITION, null, (float) curPos, (float) dura);
                return curPos;
            }

            return -1;
        }

        // pos is in milliseconds; zero or negative skips the seek but still broadcasts. pos 90000
        // broadcasts value 90, with the player's length in seconds as total.
        @Override
        public void seekToPlaying(int pos) throws RemoteException {
            // After a playback error there is no player to seek.
            if (player == null) return;
            if (pos > 0) {
                player.seekTo(pos);
            }
            LOG.d(LOG_TAG, "Send a onStatus update for the new seek");
            sendStatusChange(MEDIA_POSITION, null, (float) pos / 1000, (float) player.getDuration() / 1000);

        }


        // Pausing and rewinding, rather than calling MediaPlayer.stop, keeps the player prepared.
        // Because the state becomes MEDIA_STOPPED, a later resume takes the reload path instead of
        // player.start. In any other state it broadcasts an error with code 0.
        @Override
        public void stopPlaying() throws RemoteException {
            if ((state == STATE.MEDIA_RUNNING) || (state == STATE.MEDIA_PAUSED)) {
                player.pause();
                player.seekTo(0);
                LOG.d(LOG_TAG, "stopPlaying is calling stopped");
                setState(STATE.MEDIA_STOPPED);

            } else {
                LOG.d(LOG_TAG, "AudioPlayer Error: stopPlaying() called during invalid state: " + state.ordinal());
                sendErrorStatus(MEDIA_ERR_NONE_ACTIVE);
            }
        }

        // The same value goes to the left and right channels; MediaPlayer takes 0.0 to 1.0.
        @Override
        public void setVolume(float volume) throws RemoteException {
            if (player != null) {
                player.setVolume(volume, volume);
            } else {
                LOG.d(LOG_TAG, "AudioPlayer Error: Cannot set volume until the audio file is initialized.");
                sendErrorStatus(MEDIA_ERR_NONE_ACTIVE);
            }

        }

        // Starts the one-second progress polling; unbindPlayTimer stops it by removing the task
        // currently held in runnable.
        @Override
        public void bindPlayTimer() throws RemoteException {
            Log.d(TAG, "bindPlayTimer: ");
            playTimer();

        }

        @Override
        public void unbindPlayTimer() throws RemoteException {
            Log.d(TAG, "unbindPlayTimer: ");
            handler.removeCallbacks(runnable);
        }

        // Returns only whether a player instance exists; id is not consulted and the player is
        // left as it is.
        @Override
        public boolean release(String id) throws RemoteException {
            if (player != null) {
                return true;
            }
            return false;

        }

    };

    //    	绑定service
    @Override
    public IBinder onBind(Intent arg0) {
        return myBinder;
    }

    //状态栏播放进度的计时器
    private void playTimer() {
        // The task reposts itself after each poll on handler, which belongs to the thread that
        // constructed the service. Polling therefore continues every second until removeCallbacks
        // is called with this same runnable.
        runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    myBinder.getCurrentPosition();
                    handler.postDelayed(this, 1000);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    //播放某个item
    private void onlyPlay(final int i, JSONObject plItem) {
        // Decides whether an item may play before handing it to realPlay. An item with vip 1 that
        // is not local needs a stored user with a userid; without one the state becomes
        // MEDIA_NOLOGIN. With a user, an authorization request is sent and its reply decides. All
        // other items play at once. vip and islocal must both be present, because a missing key
        // throws and is caught, so nothing plays.
        if (player == null) {
            player = new MediaPlayer(); //创建一个播放器实例
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
        }

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        Log.d(TAG, "onlyPlay: plItem" + plItem.toString());
        try {
            JSONObject userInfo = new JSONObject("{}");
            this.curPl = plItem;

            if (playDao.getUserInfo() != null) {
                userInfo = playDao.getUserInfo();
            }
            Log.d(TAG, "onlyPlay: userInfo==null" + userInfo.has("userid"));
            //需要验证的请况
            if (plItem.getInt("vip") == 1 && plItem.getInt("islocal") != 1) {
                if (!userInfo.has("userid")) {
                    this.setState(STATE.MEDIA_NOLOGIN);
                    // setState broadcasts only on a change, so this explicit message with 10, the
                    // MEDIA_NOLOGIN ordinal, reaches clients even when the state already was
                    // MEDIA_NOLOGIN.
                    sendStatusChange(MEDIA_STATE, null, (float) 10, null);
                } else { //检查可试听集数
                    if (userInfo.getInt("istdf") == 1) {

                    }
                    final JSONObject curPl = plItem;
                    final int curIndex = i;
                    // Installed before the request starts, so the reply always finds it. It runs
                    // on the request thread. A body containing mp3 plays the item, and one
                    // containing zf pauses and reports MEDIA_TOPAY (7); any other reply changes
                    // nothing.
                    this.SetOnAuthCheckListener(new OnAuthCheckListener() {
                        @Override
                        public void onAuthCheck(String msg) {
                            Log.d(TAG, "onlyPlay: authcheck::" + msg);
                            if (msg.contains("mp3")) {
                                realPlay(curIndex, curPl);
                            } else if (msg.contains("zf")) { //未支付的vip节目
                                player.pause();
                                AudioService.this.setState(STATE.MEDIA_TOPAY);
                                sendStatusChange(AudioService.MEDIA_STATE, null, (float) 7, null);
                            }
                        }
                    });
                    // The query carries the item id, the user's istdf flag and userid; if istdf or
                    // userid is missing, getInt or getString throws before any request is made.
                    this.readParse("http://api.audiobooks.example/inc/audio.asp?aid=" + plItem.getString("id") + "&istdf=" + userInfo.getInt("istdf") + "&userid=" + userInfo.getString("userid"));
                }
            } else {
                this.realPlay(i, plItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records i as curOrd, clears canNotNext, resets the player and starts asynchronous
     * preparation; playback itself begins in onPrepared. The reset is required before
     * setDataSource because the player may still hold the previous item.
     */
    private void realPlay(int i, JSONObject plItem) {
        Log.d(TAG, "realPlay: plItem" + plItem.toString());
//				设置当前条目
        curOrd = i;
        canNotNext = false;
        try {
            String path = plItem.getString("src");
            if (path.contains("cdvfile://")) {
                path = "file://" + Environment.getExternalStorageDirectory().getPath() + "/" + path.replaceAll(".*persistent//", "");
            }
            Log.d(TAG, "startPlay: " + path);
            try {
                AudioService.this.player.reset();
                playDao.updateState(2, plItem.getString("id"));     //更改播放节目记录
                Log.d(TAG, "onlyPlay: 刚才的this.state" + AudioService.this.state);
                player.setDataSource(getApplicationContext(), Uri.parse(path));
                player.prepareAsync();       //异步准备
                // MEDIA_STARTING is set only after prepareAsync, so an IOException from
                // setDataSource leaves the previous state in place.
                setState(STATE.MEDIA_STARTING);
                Log.d(TAG, "realPlay: STATE.MEDIA_STARTING");
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts only on an actual change, then stores the new state; moving from MEDIA_PAUSED to
     * MEDIA_RUNNING sends msgType 1 with value 2.
     */
    private void setState(STATE state) {
        if (this.state != state) {
            sendStatusChange(MEDIA_STATE, null, (float) state.ordinal(), null);
        }
        this.state = state;
    }


    private void sendErrorStatus(int errorCode) {
        sendStatusChange(MEDIA_ERROR, errorCode, null, null);
    }

    /**
     * Builds the JSON payload for every client broadcast. msgType is always set; then either value
     * becomes an object {code: n} when additionalCode is given, or value (plus total if present)
     * is written as floats. The payload is sent as the playstate extra under the action
     * playstate.receiver. If building the JSON fails, the failure is logged and the partial object
     * is still sent.
     */
    private void sendStatusChange(int messageType, Integer additionalCode, Float value, Float total) {

        JSONObject statusDetails = new JSONObject();
        try {
            statusDetails.put("msgType", messageType);
            if (additionalCode != null) {
                JSONObject code = new JSONObject();
                code.put("code", additionalCode.intValue());
                statusDetails.put("value", code);
            } else if (value != null) {
                statusDetails.put("value", value.floatValue());
                if (total != null) {
                    statusDetails.put("total", total.floatValue());
                }
            }
        } catch (JSONException e) {
            LOG.e(LOG_TAG, "Failed to create status details", e);
        }
        Intent intent = new Intent();
        intent.setAction("playstate.receiver");
        intent.putExtra("playstate", statusDetails.toString());
        sendBroadcast(intent);
    }

    /**
     * Registered only in onPrepared. Reports MEDIA_COMPLETE, then either advances through
     * nextPlayingAudio or, when stop-after-this-item is armed, clears the timer flags and reports
     * MEDIA_ALARMSTOP.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        Log.d(TAG, "on completion is calling stopped");
        setState(STATE.MEDIA_COMPLETE);
        try {
            if (!canNotNext) {
                myBinder.nextPlayingAudio();
            } else {
                timerCount = 0;
                canNotNext = false;
                Log.d(TAG, "run: 本集定时已经结束，停止播放");
                setState(STATE.MEDIA_ALARMSTOP);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getState() {
        return this.state.ordinal();
    }

    /**
     * seekOnPrepared is applied right after start, so startPlaying's position takes effect while
     * next and previous begin at 0. duration is read here, so it is valid only after a prepare.
     * showCustomView then builds the notification for the new item.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.d(TAG, "onPrepared: 已经准备好...");
        //只有准备好之后才能播放
        player.start();
        Log.d(TAG, "onPrepared: 开始播放了");
        this.player.seekTo(this.seekOnPrepared);
        setState(STATE.MEDIA_RUNNING);
        //显示播放条目信息在通知栏
        showCustomView();
        duration = (float) this.player.getDuration();
        player.setOnCompletionListener(this);

    }

    /**
     * The state is set directly, without a broadcast, so destroy skips its stop branch and only
     * releases the player; the next onlyPlay creates a new one. The error code what is then
     * broadcast as MEDIA_ERROR.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LOG.d(LOG_TAG, "AudioPlayer.onError(" + what + ", " + extra + ")");

        this.state = STATE.MEDIA_STOPPED;

        this.destroy();
        // 广播错误状态
        this.sendErrorStatus(what);
        return false;
    }

    /**
     * Stops only from running or paused, then releases the player and nulls it, so onlyPlay
     * creates a new one on the next play.
     */
    public void destroy() {
        // Stop any play
        if (this.player != null) {
            if ((this.state == STATE.MEDIA_RUNNING) || (this.state == STATE.MEDIA_PAUSED)) {
                this.player.stop();
                this.setState(STATE.MEDIA_STOPPED);
            }
            this.player.release();
            this.player = null;
        }
    }

    public void SetOnAuthCheckListener(OnAuthCheckListener onAuthCheckListener) {
        this.onAuthCheckListener = onAuthCheckListener;
    }


    //在子线程中请求鉴权地址，把返回内容交给鉴权监听器
    public void readParse(final String urlPath) throws Exception {
        // Runs the request on a new thread and hands the whole body, decoded with the platform
        // default charset, to onAuthCheckListener. On any exception the listener is not called, so
        // the item does not start.
        new Thread(new Runnable() {
            public void run() {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int len = 0;
                InputStream inStream = null;
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    inStream = conn.getInputStream(); //通过输入流获得返回数据
                    while ((len = inStream.read(data)) != -1) {
                        outStream.write(data, 0, len);
                    }
                    inStream.close();
                    AudioService.this.onAuthCheckListener.onAuthCheck(new String(outStream.toByteArray()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 控制通知栏显示
     */
    private void showCustomView() {
        // 在这里获取自定义视图
        try {
            // The title comes from the item's bname, else from binfo's bname, else from a fixed
            // label; the content is the item title plus a playing suffix.
            if (curPl != null && curPl.has("bname") && curPl.has("title")) {
                nTitle = curPl.getString("bname");
                nContent = curPl.getString("title") + "正在播放...";
            } else if (curPl != null && binfo != null && binfo.has("bname") && curPl.has("title")) {
                nTitle = binfo.getString("bname");
                nContent = curPl.getString("title") + "正在播放...";
            } else {
                nTitle = "广雅听书";
                nContent = "正在播放...";
            }
            nCover = null;
            // A cover is shown only when a downloaded file exists at external storage
            // /gytsdownload/cover/, followed by bid and the extension MaUtils takes from the cover
            // value.
            if (binfo != null && binfo.has("cover")) {
                String path = Environment.getExternalStorageDirectory()
                        + "/gytsdownload/cover/" + binfo.getString("bid")
                        + MaUtils.getFileExt(binfo.getString("cover"));
                if (MaUtils.fileIsExist(path)) {
                    nCover = path.replace("file://", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh RemoteViews is made for each prepared item, and its three buttons send
        // broadcasts that ServiceReceiver handles. All three PendingIntents use request code 0,
        // but their different actions keep them distinct.
        remoteViews = new RemoteViews(getPackageName(), R.layout.music_notification);
        remoteViews.setTextViewText(R.id.title_music_name, nTitle + "-" + nContent);

        if (nCover != null) {
            // 加载的封面图片要为bitMap格式
            remoteViews.setImageViewBitmap(R.id.songer_pic, BitmapFactory.decodeFile(nCover));
        }

        // 指定上一曲的广播
        Intent buttonLastIntent = new Intent(ServiceReceiver.NOTIFICATION_ITEM_BUTTON_LAST);
        // 点击上一曲之后发送广播
        PendingIntent pendButtonLastIntent = PendingIntent.getBroadcast(AudioService.this, 0, buttonLastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 给上一曲 注册点击事件
        remoteViews.setOnClickPendingIntent(R.id.last_music, pendButtonLastIntent);

        //指定播放的广播
        Intent buttonPlayIntent = new Intent(ServiceReceiver.NOTIFICATION_ITEM_BUTTON_PLAY);
        // 点击播放暂停之后发送广播
        PendingIntent pendButtonPlayIntent = PendingIntent.getBroadcast(AudioService.this, 0, buttonPlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 给播放暂停 注册点击事件
        remoteViews.setOnClickPendingIntent(R.id.paly_pause_music, pendButtonPlayIntent);

        //指定播放下一曲的广播
        Intent buttonNextIntent = new Intent(ServiceReceiver.NOTIFICATION_ITEM_BUTTON_NEXT);
        // 点击下一曲之后发送广播
        PendingIntent pendButtonNextIntent = PendingIntent.getBroadcast(AudioService.this, 0, buttonNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 给下一曲 注册点击事件
        remoteViews.setOnClickPendingIntent(R.id.next_music, pendButtonNextIntent);

        // Any value other than 2 selects the music_pause drawable in setPlayPauseBtn.
        sendNotification(3);
    }

    // 根据所传的状态来动态改变播放暂停按钮的图标
    private void setPlayPauseBtn(int pState) {
//pState==2暂停状态，同时改变
        if (pState == 2) {
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.music_play);
        } else {
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.music_pause);
        }
    }

    // 发送通知
    private void sendNotification(int pState) {
        // pState -1 means use the current state ordinal and -2 means leave the button icon as it
        // is; any other value goes to setPlayPauseBtn. Notification id 1 is reused, so each call
        // replaces the single ongoing notification. Tapping it opens MainActivity as a launcher
        // start.
        if (pState == -1) {
            pState = getState();
        }
        if (pState != -2) {
            setPlayPauseBtn(pState);
        }
        Intent notifyIntent = new Intent(AudioService.this, MainActivity.class);
        notifyIntent.setAction(Intent.ACTION_MAIN);
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(AudioService.this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // NotificationCompat.Builder 可以设置图标等参数
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AudioService.this);
        builder.setContentIntent(notifyPendingIntent).setContent(remoteViews).setSmallIcon(R.drawable.icon).setLargeIcon(icon).setOngoing(true)
               .setTicker(nTitle);
        // 创建并显示 Notification
        notifyManager.notify(1, builder.build());
    }

    //	停止当前定时
    private void cancelTimer() {
        // shutdown lets a tick that is already running finish but schedules no further ones.
        if (timerService != null) {
            timerService.shutdown();
            timerService = null;
        }
    }


    // 电话监听

    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Ringing pauses only if the player was playing and records that in orgPlaying. Returning
         * to idle restarts only in that case, so audio paused beforehand stays paused. Off-hook
         * changes nothing. These calls go straight to the player without setState, so the reported
         * state stays MEDIA_RUNNING during a call.
         */
        @Override
        // 电话状态发生变化的时候就会调用的方法
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 手机空闲状态
                    result = " 手机空闲起来了  ";
                    Log.d(TAG, "onCallStateChanged: orgPlaying2222" + orgPlaying);
                    if (orgPlaying) {
                        if (player != null) {
                            player.start();
                        }
                        orgPlaying = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 手机铃声响了状态
                    if (player != null && player.isPlaying()) {
                        orgPlaying = true;
                    }
                    Log.d(TAG, "onCallStateChanged: orgPlaying1111" + orgPlaying);
                    result = "  手机铃声响了，来电号码:" + incomingNumber;
                    if (orgPlaying)
                        player.pause();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 电话被挂起的时候的状态
                    result = " 电话被挂起了 ";
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
            Log.d(TAG, "onCallStateChanged: result" + result);
        }
    }

    /**
     * Receives the notification's last, play and next button broadcasts; onStartCommand registers
     * it once and onDestroy unregisters it.
     */
    public class ServiceReceiver extends BroadcastReceiver {
        // 通知栏按钮的广播动作
        public static final String NOTIFICATION_ITEM_BUTTON_LAST = "ServiceReceiver.last";
        public static final String NOTIFICATION_ITEM_BUTTON_PLAY = "ServiceReceiver.play";
        public static final String NOTIFICATION_ITEM_BUTTON_NEXT = "ServiceReceiver.next";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(NOTIFICATION_ITEM_BUTTON_LAST)) {
                Log.d(TAG, "onReceive: 上一首");
                //处理上一曲.
                try {
                    myBinder.prevPlayingAudio();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            } else if (action.equals(NOTIFICATION_ITEM_BUTTON_PLAY)) {
                Log.d(TAG, "onReceive: 暂停orgPlaying");
                //处理播放暂停
                try {
                    // 2 is the MEDIA_RUNNING ordinal: a running player is paused, and any other
                    // state goes to resumePlaying.
                    if (getState() == 2) {
                        myBinder.pausePlayingAudio("0");
                    } else {
                        myBinder.resumePlaying();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // The state is read after the call, which the 2-second debounce may have ignored.
                // If it is still running, 3 is sent (music_pause drawable); otherwise 2 is sent
                // (music_play drawable).
                AudioService.this.sendNotification((getState() == 2) ? 3 : 2);

            } else if (action.equals(NOTIFICATION_ITEM_BUTTON_NEXT)) {
                Log.d(TAG, "onReceive: 下一首");
                //处理下一曲
                try {
                    myBinder.nextPlayingAudio();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
