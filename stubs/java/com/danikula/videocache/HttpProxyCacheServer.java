// Stand-in for AndroidVideoCache (com.danikula:videocache): a caching HTTP proxy on 127.0.0.1 that streams
// a URL to the player while it writes the cache file, and serves complete files from the cache.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> caching = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        maxCacheFilesCount = builder.maxCacheFilesCount;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            pool.execute(this::acceptClients);
        } catch (IOException e) {
            Log.e(TAG, "proxy not started", e);
        }
    }

    /**
     * A fully cached URL gives its file's uri when allowCachedFileUri is set; otherwise the proxy's
     * address for the URL, or the URL itself when the proxy is not running.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (allowCachedFileUri && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (serverSocket == null || serverSocket.isClosed()) return url;
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) listeners.put(url, list = new CopyOnWriteArrayList<>());
            if (!list.contains(listener)) list.add(listener);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void acceptClients() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            }
        } catch (IOException e) {
            Log.e(TAG, "proxy stopped", e);
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String path = in.readLine().split(" ")[1];
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
            }
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            long offset = range == null ? 0 : Long.parseLong(range.replaceAll("^bytes=(\\d+)-.*$", "$1"));
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            File file = cacheFile(url);
            if (file.exists()) {
                serveCached(url, file, offset, out);
            } else if (offset == 0 && caching.add(url)) {
                try {
                    fetch(url, null, out, file);
                } finally {
                    caching.remove(url);
                }
            } else {
                fetch(url, range, out, null);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "request not served: " + e);
        }
    }

    private void serveCached(String url, File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        file.setLastModified(System.currentTimeMillis());
        writeHead(out, offset > 0 ? "206 Partial Content" : "200 OK", length - offset, URLConnection.guessContentTypeFromName(file.getName()),
                offset > 0 ? "bytes " + offset + "-" + (length - 1) + "/" + length : null);
        try (InputStream in = new FileInputStream(file)) {
            in.skip(offset);
            copy(in, out, null, null, null, -1);
        }
        notifyListeners(url, file, 100);
    }

    /**
     * Streams the URL to the client. With a target the body is also written to a temporary file that
     * becomes the target once complete; a broken transfer leaves no cache file.
     */
    private void fetch(String url, String range, OutputStream out, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) conn.setRequestProperty("Range", range);
        int code = conn.getResponseCode();
        long length = conn.getContentLength();
        writeHead(out, code + " " + conn.getResponseMessage(), code >= 400 ? 0 : length, conn.getContentType(),
                conn.getHeaderField("Content-Range"));
        if (code >= 400) {
            conn.disconnect();
            return;
        }
        File temp = target == null ? null : new File(target.getPath() + ".download");
        try (InputStream in = conn.getInputStream()) {
            if (temp == null) {
                copy(in, out, null, null, null, -1);
                return;
            }
            cacheRoot.mkdirs();
            long copied;
            try (OutputStream cache = new FileOutputStream(temp)) {
                copied = copy(in, out, cache, url, temp, length);
            }
            if ((length < 0 || copied == length) && temp.renameTo(target)) {
                notifyListeners(url, target, 100);
                trimCache();
            }
        } finally {
            if (temp != null) temp.delete();
        }
    }

    private long copy(InputStream in, OutputStream out, OutputStream cache, String url, File temp, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        int percent = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            if (cache != null) cache.write(buffer, 0, n);
            out.write(buffer, 0, n);
            copied += n;
            if (cache != null && length > 0 && copied * 100 / length > percent && copied < length) {
                percent = (int) (copied * 100 / length);
                notifyListeners(url, temp, percent);
            }
        }
        return copied;
    }

    private static void writeHead(OutputStream out, String status, long length, String type, String contentRange) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\nAccept-Ranges: bytes\r\n");
        if (length >= 0) head.append("Content-Length: ").append(length).append("\r\n");
        if (type != null) head.append("Content-Type: ").append(type).append("\r\n");
        if (contentRange != null) head.append("Content-Range: ").append(contentRange).append("\r\n");
        out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("UTF-8"));
    }

    private void notifyListeners(String url, File file, int percent) {
        List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.get(url);
        }
        if (list == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CacheListener listener : list) listener.onCacheAvailable(file, url, percent);
        });
    }

    /** Keeps the most recently used maxCacheFilesCount files. */
    private void trimCache() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null || files.length <= maxCacheFilesCount) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - maxCacheFilesCount; i++) files[i].delete();
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        /**
         * With no count given, the cache has no limit here, unlike the library, which by default
         * keeps at most 512 MB in total.
         */
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            // This is always the internal cache folder here, while the library by default prefers
            // the external cache folder when it can use it.
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
