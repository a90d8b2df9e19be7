/*
 * Holds one shared OkHttp client for a connectivity check and for file downloads. downloadFile
 * streams the body into a temporary file, reports progress after each chunk, and renames the file
 * only after the whole body is written, so the final name never holds a partial file. Each request
 * ends with onSuccess or onFail, followed by onFinish.
 */
package cn.vellavo.app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.vellavo.app.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {

    /**
     * Shared so every download reuses one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 异步下载到 dir/fileName，先写临时文件，下载完整后再改名；回调在下载线程中执行
     */
    public static void downloadFile(String url, File dir, String fileName, HttpCallback<File> cb) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFail(e);
                cb.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the size is unknown, and progress then reports 0.
                    long total = body.contentLength();
                    dir.mkdirs();
                    File tmp = new File(dir, fileName + ".tmp");
                    in = body.byteStream();
                    out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        // 4096 of 16384 bytes gives 0.25.
                        cb.onProgress(total > 0 ? done * 1f / total : 0, total);
                    }
                    // Closed before renaming so all bytes are written to the temporary file.
                    out.close();
                    File file = new File(dir, fileName);
                    // renameTo returns false instead of throwing, so the failure is turned into an
                    // IOException for onFail.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                    cb.onSuccess(file);
                } catch (IOException e) {
                    cb.onFail(e);
                } finally {
                    // These closes run on every path, including a non-2xx status, and onFinish
                    // comes after them.
                    IOUtils.close(in);
                    IOUtils.close(out);
                    response.close();
                    cb.onFinish();
                }
            }
        });
    }
}
