/*
 * Loads one response per subclass URL. It reads a cached copy from the app cache directory when
 * that copy is fresh, and otherwise fetches the response with a blocking HTTP call. getData runs
 * the flow: readCache first, then getDataFromServer, which stores a non-empty body through
 * writeCache, then the subclass's parseData. The cache file is named by the MD5 of getUrl and
 * starts with an expiry time in milliseconds. parseData can receive null when neither the cache
 * nor the network gives anything.
 */
package cn.vellavo.app.http;

import android.util.Log;

import cn.vellavo.app.constant.ActionConst;
import cn.vellavo.app.utils.IOUtils;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.MD5Util;
import cn.vellavo.app.utils.MessageEvent;
import cn.vellavo.app.utils.StringUtils;
import cn.vellavo.app.utils.UIUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<T> {

    /**
     * Set as a side effect of each cache-file lookup in getCacheFile, and empty until the first
     * lookup.
     */
    public String cachePath = "";

    /**
     * Array,Obj,String... 获取主要数据，和缓存
     * 在子线程操作
     */
    public T getData(boolean toClearCache) {
        EventBus.getDefault().post(MessageEvent.getInstance().set(ActionConst.NET_STATE_CHANGE, 0));
        String cache = "";
        Log.i("msm", "toClearCache: " + toClearCache);
        LogUtils.i(!toClearCache + "：不清除--不到清除时间：" + (!ifClearCache()));
        // The cache is read only when no refresh is forced and the file was modified in the last
        // 24 hours. readCache then also applies the 30-minute expiry stored on the first line, so
        // a fresh write is served for 30 minutes.
        if (!toClearCache && !ifClearCache()) {
            cache = readCache();
        }
        if (!StringUtils.isEmpty(cache)) {
//出现Not Found 则表示404
            if (Pattern.compile("<h2>Not Found</h2>").matcher(cache).find()) {
                cache = "";
            }
        }

//        缓存为空、要求清除或到了清除时间，就获取网络数据
        if (toClearCache || StringUtils.isEmpty(cache) || ifClearCache()) {
            cache = getDataFromServer();
        }
        return parseData(cache);
    }


    /**
     * 这里要检查缓存是否过期，是否到了清除时间
     */
    public boolean ifClearCache() {
        File cacheFile = getCacheFile();
        // A missing file has lastModified 0, so elapsed is huge and the check says clear. Example:
        // a file written 25 hours ago gives 90,000,000 ms, which is over the 86,400,000 limit.
        long lastModified = cacheFile.lastModified();
        long elapsed = System.currentTimeMillis() - lastModified;
        return elapsed > 1000 * 60 * 60 * 24;

    }

    /**
     * 这里真正的去联网
     */
    public synchronized String getDataFromServer() {
        // The method is synchronized on the presenter, so concurrent calls on one instance run one
        // after another. It returns null for an empty body or an IOException.
        LogUtils.i("getDataFromServer: ");
        try {
            String data = "";
            data = OkHttpUtils.get().url(getUrl()).build().execute().body().string();
            if (!StringUtils.isEmpty(data)) {
                writeCache(data);
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void writeCache(String result) {
        File cacheFile = getCacheFile();
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(cacheFile);
//            先写入过期的时间的  30分钟过期
            long currentTimeMillis = System.currentTimeMillis() + 1000 * 60 * 30;
            fileWriter.write(currentTimeMillis + "\n");
//                再写数据
            fileWriter.write(result);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fileWriter);
        }
    }

    public String readCache() {
        File cacheFile = getCacheFile();

//        判断是否存在：
        if (cacheFile.exists()) {
//            当前时间是否小于第一行记录的过期时间，
//            如果小于则未过期。
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(cacheFile));
//                先取出第一行
                String s = bufferedReader.readLine();
//                判断，比较是否过期
                long l = Long.parseLong(s);
                long currentTimeMillis = System.currentTimeMillis();
                boolean outDate = l < currentTimeMillis;
                if (outDate) {
//                    过期了，不能读缓存
                } else {
//                        没有过期
                    StringBuffer stringBuffer = new StringBuffer();
//                        读取剩下的数据
                    String str = "";
                    // Reads to the end of the file; each line keeps its line break.
                    while (true) {
                        str = bufferedReader.readLine();
                        if (str == null) {
                            break;
                        } else {
                            stringBuffer.append(str).append('\n');
                        }
                    }

                    return stringBuffer.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(bufferedReader);
            }
        }
        // Null covers a missing file, an expired entry and any read error.
        return null;
    }

    private File getCacheFile() {
        File cacheDir = UIUtils.getContext().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        //根据当前请求的url每一个文件
        File cacheFile = new File(cacheDir, getMd5Url());
        cachePath = cacheFile.getAbsolutePath();
        return cacheFile;
    }

    /**
     * Hashes any URL the same way the no-argument form hashes getUrl.
     */
    public String getMd5Url(String url) {
        return MD5Util.md5(url);
    }

    public String getMd5Url() {
        return MD5Util.md5(getUrl());
    }

    protected abstract String getUrl();

    protected String getUrls() {
        return null;
    }

    /**
     * 解析成 array,obj,String...
     */
    public abstract T parseData(String result);
}
