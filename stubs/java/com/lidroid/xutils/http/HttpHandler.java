// Stand-in for xUtils 2: one running download; its callbacks run on the main thread, cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler<T> implements Runnable {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";/\\\\]+)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Call call;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callback;
    private volatile boolean cancelled;

    public HttpHandler(OkHttpClient client, String url, File target, boolean autoResume, boolean autoRename,
                       RequestCallBack<T> callback) {
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
        Request.Builder request = new Request.Builder().url(url);
        if (autoResume && target.length() > 0) request.header("Range", "bytes=" + target.length() + "-");
        call = client.newCall(request.build());
    }

    public void cancel() {
        cancelled = true;
        call.cancel();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        main.post(callback::onStart);
        try (Response response = call.execute()) {
            File file = target;
            // A resumed file that is already complete is answered with 416.
            if (!(response.code() == 416 && autoResume)) {
                if (!response.isSuccessful()) throw new HttpException("response status error code:" + response.code());
                file = save(response);
            }
            ResponseInfo<T> info = new ResponseInfo<>((T) file);
            main.post(() -> callback.onSuccess(info));
        } catch (IOException | HttpException e) {
            if (cancelled) {
                main.post(callback::onCancelled);
            } else {
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                main.post(() -> callback.onFailure(error, e.getMessage()));
            }
        }
    }

    private File save(Response response) throws IOException {
        boolean append = response.code() == 206;
        long current = append ? target.length() : 0;
        long length = response.body().contentLength();
        long total = length < 0 ? -1 : current + length;
        target.getParentFile().mkdirs();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target, append)) {
            byte[] buffer = new byte[8192];
            long lastUpdate = System.currentTimeMillis();
            progress(total, current);
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                // The one-second interval is fixed here, while xUtils takes it from the callback's
                // rate, which is one second unless changed.
                if (System.currentTimeMillis() - lastUpdate >= 1000) {
                    lastUpdate = System.currentTimeMillis();
                    progress(total, current);
                }
            }
            progress(total, current);
        }
        Matcher name = FILE_NAME.matcher(String.valueOf(response.header("Content-Disposition")));
        if (autoRename && name.find()) {
            File renamed = new File(target.getParentFile(), name.group(1));
            if (target.renameTo(renamed)) return renamed;
        }
        return target;
    }

    private void progress(long total, long current) {
        main.post(() -> callback.onLoading(total, current, false));
    }
}
