/*
 * Sets up global state once when the app process starts. onCreate first loads the default user and
 * the base context, because the image loader setup later reads gContext. It then starts the Meiqia
 * chat SDK, AppCache together with its services, MobSDK, the icon fonts, the image loader and
 * xUtils networking.
 */
package cn.vellavo.app.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.model.UserDao;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.IconFontModule;
import cn.vellavo.app.utils.LogUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.joanzapata.iconify.Iconify;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class GytsApp extends Application {
    /**
     * This placeholder is replaced by the stored default user in initVals.
     */
    public static UserBean curUser = new UserBean();
    private UserDao userDao = new UserDao(this);
    public static int pageFrom = 0;
    public static Context gContext;

    /**
     * Both static fields take the thread that initializes this class: the handler uses its looper
     * and gMainThreadId stores its id.
     */
    public static final Handler gHandler = new Handler();
    public static int gMainThreadId = android.os.Process.myTid();
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before the image loader is built below, since that builder is given gContext.
        initVals();//获取user信息
        MqInit();

        //全局缓存+服务
        AppCache.get().init(this);
        //MobSDK初始化
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        //字体图标
        Iconify.with(new IconFontModule());
        //图片加载
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(gContext).build());
        //接口请求
        x.Ext.init(this);
        // Debug output from xUtils is turned off right after its initialization.
        x.Ext.setDebug(false);

    }

    private void initVals() {
        //当前user信息
        GytsApp.curUser = userDao.queryDefault();
        Log.i("msm", "curUser: "+GytsApp.curUser.toString());

        //Context
        gContext = this.getBaseContext();
        FileUtils.setContext(gContext);
    }

    //美洽初始化
    private void MqInit() {
        // The success and failure callbacks only log, so a failed chat setup does not stop
        // startup.
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                LogUtils.i("MQ init success");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.i("MQ init failure");
            }
        });
    }
}
