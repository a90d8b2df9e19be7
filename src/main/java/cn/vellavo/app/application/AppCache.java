/*
 * Process-wide singleton for shared app state: live activities, the last intent that opened the
 * player, and binders to the audio and download services. init must be called with the
 * Application. It registers lifecycle callbacks that add and remove activities, starts and binds
 * AudioService, and binds DownService. The connection callbacks fill audioBinder and downBinder
 * later, so both stay null until the services connect. A separate static HTTP caching proxy for
 * audio is created lazily by getProxy.
 */
package cn.vellavo.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.vellavo.app.service.AudioService;
import cn.vellavo.app.service.DownService;
import cn.vellavo.app.utils.CoverLoader;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.UIUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.util.ArrayList;
import java.util.List;

public class AppCache {
    /**
     * Created on the first getProxy call and reused for every later call.
     */
    private static HttpProxyCacheServer proxy;

    public Context mContext;

    private AppCache(){
        // Runs on the first get() call, so UIUtils must be able to supply a context by then.
        mContext = UIUtils.getContext();
    };
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class only when get() first touches it, which creates
         * exactly one instance lazily and without explicit locking.
         */
        private static AppCache instance = new AppCache();
    }

    public static AppCache get() {
        return SingletonHolder.instance;
    }

    /**
     * Activities are appended when created and removed when destroyed, so the list stays in
     * creation order.
     */
    public List<Activity> mActivityStack = new ArrayList<>();

    /**
     * Starts empty; the list adapter replaces it with the intent each time a record is opened in
     * the player.
     */
    public Intent lastListenIntent = new Intent();

    //播放服务的代理类
    public AudioService.AudioBinder audioBinder = null;//播放控制器
    public ServiceConnection conn; //与AudioService的连接
    /**
     * The same intent is used for both startService and bindService, so both target AudioService.
     */
    public Intent asIntent = new Intent();
    //下载服务的代理类
    public DownService.DownBinder downBinder = null;
    private DownServiceConnection downConn; //与DownService的连接

    public void init(Application application) {
        CoverLoader.get().init(mContext);
        application.registerActivityLifecycleCallbacks(new ActivityLifecycle());

        initAudioService();
        initDownService();
    }

    private void initDownService() {
        Intent intent = new Intent();
        intent.setClass(mContext, DownService.class);
        // The null check means that repeated init calls do not bind the download service a second
        // time.
        if (downConn == null) {
            downConn = new DownServiceConnection();
            mContext.bindService(intent, downConn,
                    Context.BIND_AUTO_CREATE);
        }
    }

    private void initAudioService() {
        asIntent.setClass(mContext, AudioService.class);
        // Because the service is started as well as bound, it keeps running until it is stopped,
        // even after every binding is released.
        mContext.startService(asIntent);
        if (conn == null) {
            conn = new AudioServiceConnection();
            mContext.bindService(asIntent, conn,
                    Context.BIND_AUTO_CREATE);
        }
    }


    private class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

        private static final String TAG = "Activity";

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.i(TAG, "onCreate: " + activity.getClass().getSimpleName());
            mActivityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "onDestroy: " + activity.getClass().getSimpleName());
            mActivityStack.remove(activity);
        }
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    //音频播放的缓存代理生成
    private static HttpProxyCacheServer newProxy() {
        // Audio goes into FileUtils' audio cache directory, with file names taken from an MD5 hash
        // of the URL, and the cache holds at most 10 files.
        return new HttpProxyCacheServer.Builder(UIUtils.getContext())
                .cacheDirectory(FileUtils.getAudioCacheDir()).fileNameGenerator(new Md5FileNameGenerator())
                .maxCacheFilesCount(10)
                .build();
    }



    private class DownServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //连接成功，将后台服务的binder接口转换为服务中间人类
            downBinder = (DownService.DownBinder) service;
            Log.i("msm", "onServiceConnected: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

    private class AudioServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the first binder is kept; a later reconnection with a new binder does not
            // replace it.
            if (audioBinder == null) {
                //连接成功，将后台服务的binder接口转换为服务中间人类
                audioBinder = (AudioService.AudioBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

}
