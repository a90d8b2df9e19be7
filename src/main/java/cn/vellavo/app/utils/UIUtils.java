/*
 * Static helpers used across the app for resources, unit conversion, threading, image binding,
 * cover downloads, blurred backgrounds, favourites and activity launches. Most of them read the
 * app-wide context, handler and main-thread id held on GytsApp, so that class must be set up
 * before any call here. Background work goes through runONSonThread, and results come back to the
 * main thread through runOnUIThread. Cover files are named by FileUtils.getBookFileName and kept
 * in FileUtils.getBookDir; the loadBlurBg variants check for that file before asking CoverLoader
 * for a blurred image.
 */
package cn.vellavo.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.vellavo.app.R;
import cn.vellavo.app.application.AppCache;
import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.BookPageData;
import cn.vellavo.app.bean.DoResult;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.http.BookPresenter;
import cn.vellavo.app.http.DoFavPresenter;
import cn.vellavo.app.http.HttpCallback;
import cn.vellavo.app.http.HttpHelper;
import cn.vellavo.app.manager.DownManger;
import cn.vellavo.app.param.ApiParam;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;

public class UIUtils {

    /**
     * One builder is shared by every caller: memory and disk caching, exact stretched scaling and
     * RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    public static DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565);

    /**
     * Each call sets the loading placeholder and fade displayer on the shared builder before
     * building, so these two settings stay on the builder until the next call overwrites them.
     */
    public static DisplayImageOptions getImgOptions(int drawRes, int fadeTime) {
        return optionsBuilder.showImageOnLoading(drawRes).displayer(new FadeInBitmapDisplayer(fadeTime)).build();
    }


    public static Context getContext() {
        return GytsApp.gContext;
    }

    public static Handler getHandler() {
        return GytsApp.gHandler;
    }


    public static int getMainThreadId() {
        return GytsApp.gMainThreadId;
    }

    /**
     * 得到string.xml中的字符串
     *
     * @param rid
     * @return
     */
    public static String getString(int rid) {
        return getContext().getResources().getString(rid);
    }

    /**
     * 得到string.xml中的字符数组
     *
     * @param rid
     * @return
     */
    public static String[] getStringArray(int rid) {
        return getContext().getResources().getStringArray(rid);
    }

    /**
     * 得到资源中的图片
     *
     * @param rid
     * @return
     */
    public static Drawable getDrawable(int rid) {
        return getContext().getResources().getDrawable(rid);

    }

    /**
     * 得到资源中的颜色
     *
     * @param rid
     * @return
     */
    public static int getColor(int rid) {
        return getContext().getResources().getColor(rid);
    }


    public static ColorStateList getColorStateList(int rid) {
        return getContext().getResources().getColorStateList(rid);
    }

    /**
     * 得到资源中的尺寸
     *
     * @param rid
     * @return
     */
    public static int getDimen(int rid) {
        return getContext().getResources().getDimensionPixelSize(rid);
    }

    /**
     * 把px->dp
     *
     * @param px
     * @return
     */
    public static float px2dp(int px) {
        // Divides by the display density: 300 px at density 3.0 gives 100.0 dp.
        return px / getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 把dp->px
     *
     * @param dp
     * @return
     */
    public static int dp2px(float dp) {
        // The cast truncates rather than rounds: 3 dp at density 2.75 is 8.25, which gives 8 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    public static int sp2px(float spValue) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 sp at a scaledDensity of 1.5
        // is 22.5, plus 0.5 is 23.0, which gives 23 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * inflate 布局
     *
     * @param rid
     * @return
     */
    public static View inflate(int rid) {
        // Passing a null root means the layout's own root layout params are not applied.
        return View.inflate(getContext(), rid, null);
    }

    public static View inflate(int rid, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view; the caller attaches it.
        return LayoutInflater.from(getContext()).inflate(rid, parent, false);
    }

    /**
     * Compares the kernel thread id of the caller with the id stored by the application at
     * start-up.
     */
    public static boolean isRunOnUIThread() {
        int mainTid = getMainThreadId();
        int myTid = android.os.Process.myTid();
        return mainTid == myTid;
    }

    /**
     * On the main thread the runnable runs at once, before this method returns; on any other
     * thread it is queued on the shared handler and runs later.
     */
    public static void runOnUIThread(Runnable r) {
        if (isRunOnUIThread()) {
            r.run();
        } else {
            getHandler().post(r);
        }
    }

    // One pool for all background work; idle threads end after a minute.
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    public static void runONSonThread(Runnable r) {
        executorService.execute(r);
    }

    public static void bindImage(String imgUrl, ImageView iv, int drawRid, int fadeTime) {
        ImageLoader.getInstance().displayImage(imgUrl, iv, getImgOptions(drawRid, fadeTime));
    }

    /**
     * Uses the empty-page drawable as the loading placeholder with the caller's fade time.
     */
    public static void bindImage(String imgUrl, ImageView iv, int fadeTime) {
        ImageLoader.getInstance().displayImage(imgUrl, iv, getImgOptions(R.drawable.ic_empty_page, fadeTime));
    }

    public static void bindImage(String imgUrl, ImageView iv) {
        // Same as the overload above with a fixed 500 ms fade.
        ImageLoader.getInstance().displayImage(imgUrl, iv, getImgOptions(R.drawable.ic_empty_page, 500));
    }

    public static void bindImage(String imgUrl, ImageView iv, ImageSize size) {
        // Passes only a target size, so the shared options built above are not used here.
        ImageLoader.getInstance().displayImage(imgUrl, iv, size);
    }

    public static void bindImageByGlide(Activity act, String imgUrl, ImageView iv) {
        // Glide will not start a load for a destroyed Activity, so the call returns early; the
        // default cover is shown only when the load fails.
        if (act.isDestroyed()) return;
        Glide.with(act).load(imgUrl).asBitmap()
                .error(R.drawable.default_cover)
                .into(iv);
    }

    public static void tip(String msg) {
        ToastCompat.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断应用是否拥有该权限
     *
     * @param pm
     * @return
     */
    public static boolean checkPermission(String pm) {
        // True only when the permission is granted; a denied or unknown permission gives false.
        return ContextCompat.checkSelfPermission(getContext(), pm) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取disk缓存的cache目录
     *
     * @param context
     * @return
     */
    public static String getDiskCachePath(Context context) {
        String cachePath;
        // Uses the app's external cache when storage is mounted or built in; otherwise it falls
        // back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        /**返回私有目录下的cache文件夹或专为存储cache的外部文件夹，程序卸载后cache文件夹也会被删除**/
        return cachePath;
    }

    /**
     * 处理喜欢或不喜欢请求
     *
     * @param dt  喜欢 或者 不喜欢
     * @param bid 专辑id
     */
    public static void doFavOnServer(final String dt, final String bid) {
        // The user fields are read on the calling thread, before the request is handed to the
        // background pool.
        ApiParam param = new ApiParam().setFavApiParam(dt, bid,
                GytsApp.curUser.userid,
                GytsApp.curUser.istdf);
        UIUtils.runONSonThread(() -> {
            DoFavPresenter presenter = new DoFavPresenter(param);
            // Runs the request on the pool thread; a null result is treated as a network failure.
            DoResult doResult = presenter.getData(true);
            // The toast and the reset of pageFrom to 0 happen on the main thread, and after the
            // reset jumpToPage does nothing.
            runOnUIThread(() -> {
                tip(doResult != null ? doResult.msg : "网络连接失败！");
                GytsApp.pageFrom = 0;
            });
        });
    }

    public static void downloadAlbum(String url, String filename) {
        // A local file URL is not downloaded as is; the book data is fetched on a background
        // thread and its cover URL is downloaded instead.
        if (url.contains("file:///")) {
            runONSonThread(() -> {
                ApiParam bookParam = new ApiParam().setBookApiParam("book", filename,
                        1, 0);
                BookPresenter presenter = new BookPresenter(bookParam, getContext());
                // When the data, its info or its cover is null, nothing is downloaded.
                BookPageData bookData = presenter.getData(false);
                //下载封面图片
                if (bookData != null && bookData.binfo != null && bookData.binfo.cover != null) {
                    doDownCover(bookData.binfo.cover, filename);
                }
            });
        } else {
            // A remote URL is passed straight to the download on the calling thread.
            doDownCover(url, filename);
        }
    }

    private static void doDownCover(String covUrl, String filename) {
        File dir = new File(FileUtils.getBookDir());
        // The file is saved under the book directory with the given name, which is the name the
        // loadBlurBg variants look for.
        HttpHelper.downloadFile(covUrl, dir, filename, new HttpCallback<File>() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(File s) {

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    public static void loadBlurBg(String bid) {
        // Only runs in portrait; in landscape no blurred image is requested.
        if (!checkPortrait()) return;
        String filename = FileUtils.getBookFileName(bid);
        File coverFile = new File(FileUtils.getBookDir(), filename);
        if (coverFile.exists() && checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The blurred bitmap returned here is not used; only the CoverLoader request is made.
            CoverLoader.get().loadBlur(new BookBean().setBid(bid));
        }
    }

    public static boolean checkPortrait() {
        //屏幕方向
        Configuration cnf = getContext().getResources().getConfiguration();
        return cnf.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void loadBlurBg(File albumFile, String bid, View bgView) {
        if (!checkPortrait()) return;
        if (albumFile.exists() && checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The bitmap from CoverLoader is set as the view background through DrawableUtils,
            // with dark_grey passed along with it.
            Bitmap bitmap = CoverLoader.get().loadBlur(new BookBean().setBid(bid));
            //图片已经是模糊的图片
            Drawable bgDrawable = DrawableUtils.
                    getBlurDrawable(getContext(), bitmap, R.color.dark_grey);
            bgView.setBackground(bgDrawable);
        }
    }

    public static void loadBlurBg(String bid, String coverUrl) {
        if (!checkPortrait()) return;
        String filename = FileUtils.getBookFileName(bid);
        File coverFile = new File(FileUtils.getBookDir(), filename);
        //文件未下载且封面图片地址不为空时,先下载封面图片
        if (!coverFile.exists() && !TextUtils.isEmpty(coverUrl)) {
            // The download does not blur the cover afterwards; a later call finds the file and
            // takes the else branch.
            downloadAlbum(coverUrl, filename);
        } else {
            // Also reached when the file is missing and the URL is empty, so CoverLoader is asked
            // even without a local cover.
            CoverLoader.get().loadBlur(new BookBean().setBid(bid));
        }
    }

    /**
     * 跳转到某一个页面
     */
    public static void jumpToPage() {
        // Chooses the follow-up action by the stored pageFrom value; 0 or any value not listed
        // does nothing.
        switch (GytsApp.pageFrom) {
            case 122:
                AppCache.get().audioBinder.CheckVip();
                break;
            case 123:
                DownManger.getInstance().checkCanDown();
                break;
            case 124:
                EventBus.getDefault().post(MessageEvent.getInstance().set(127, 0));
                break;
        }
    }

    /**
     * 跳转到某一个页面
     *
     * @param cls 跳转到目的activity
     */
    public static void startActivity(Class cls) {
        Intent intent = new Intent(getContext(), cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context that
        // is not an Activity, so the helper can launch from the app-wide context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static void startActivity(Class cls, String actType, int type) {
        Intent intent = new Intent(getContext(), cls);
        // actType is the extra's key and type its int value, which the target activity reads under
        // the same key.
        intent.putExtra(actType, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 获取当前应用程序版本号version code
     */
    public static int getVerCode() {
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packageInfo;
        int VersionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            VersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the package lookup throws, so 0 means the version could not be read.
        return VersionCode;
    }
}
