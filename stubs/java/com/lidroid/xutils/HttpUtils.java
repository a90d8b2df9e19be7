// Stand-in for xUtils 2 (com.lidroid.xutils): file downloads over OkHttp 3.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import okhttp3.OkHttpClient;

public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * autoResume continues a partly written target with a Range request; autoRename renames the finished
     * file to the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>(client, url, new File(target), autoResume, autoRename, callback);
        // Each call starts a new thread here, while xUtils runs its downloads on a shared thread
        // pool.
        new Thread(handler, "HttpUtils").start();
        return handler;
    }
}
