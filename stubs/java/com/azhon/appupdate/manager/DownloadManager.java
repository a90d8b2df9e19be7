// Stand-in for the app-update library (com.azhon:appupdate): the new-version dialog, then the APK download
// into the external cache folder with progress, a notification and the install page.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager instance;

    private Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode;
    private String apkVersionName = "";
    private String apkSize = "";
    private String authorities;
    private String apkDescription = "";
    private volatile boolean downloading;
    private volatile boolean cancelled;

    /** The dialog is shown on the context given to the latest call. */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Shows the new-version dialog when apkVersionCode is above the installed versionCode. */
    public void download() {
        if (apkVersionCode <= installedVersionCode()) {
            log("no newer version: " + apkVersionCode);
            if (showNewerToast) Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        OnButtonClickListener buttonListener = configuration.getButtonClickListener();
        // This is a plain AlertDialog with fixed texts, unlike the library, which shows its own
        // styled update dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + apkVersionName)
                .setMessage((TextUtils.isEmpty(apkSize) ? "" : "新版本大小：" + apkSize + "\n\n") + apkDescription)
                .setCancelable(!configuration.isForcedUpgrade())
                .setPositiveButton("升级", (dialog, which) -> {
                    buttonListener.onButtonClick(OnButtonClickListener.UPDATE);
                    startDownload();
                });
        if (!configuration.isForcedUpgrade()) {
            builder.setNegativeButton("取消", (dialog, which) -> buttonListener.onButtonClick(OnButtonClickListener.CANCEL));
        }
        AlertDialog dialog = builder.show();
        if (configuration.getDialogButtonTextColor() != -1) {
            Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            update.setTextColor(configuration.getDialogButtonTextColor());
            // The background is a fixed holo blue here and is set only together with a text
            // colour, while the library takes it from its own dialogButtonColor option.
            update.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
        }
    }

    /** Stops a running download; the listener's cancel() follows. */
    public void cancel() {
        cancelled = true;
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startDownload() {
        if (downloading) return;
        downloading = true;
        cancelled = false;
        Context app = context.getApplicationContext();
        File apk = new File(app.getExternalCacheDir(), apkName);
        OnDownloadListener listener = configuration.getOnDownloadListener();
        log("download " + apkUrl + " to " + apk);
        post(() -> {
            listener.start();
            notifyProgress(app, 0);
        });
        // A plain thread runs the download here, unlike the library, which downloads in its own
        // service.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                long done = configuration.isBreakpointDownload() ? apk.length() : 0;
                if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
                int code = conn.getResponseCode();
                // 416: the file from an earlier download is already complete.
                if (code != 416) {
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("download failed, HTTP " + code);
                    }
                    if (code == HttpURLConnection.HTTP_OK) done = 0;
                    int max = (int) (done + conn.getContentLength());
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk, done > 0)) {
                        byte[] buffer = new byte[8192];
                        int lastPercent = -1;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            if (cancelled) {
                                log("download cancelled");
                                post(() -> {
                                    notificationManager(app).cancel(NOTIFY_ID);
                                    listener.cancel();
                                });
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = max > 0 ? (int) (done * 100 / max) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                int progress = (int) done;
                                post(() -> {
                                    listener.downloading(max, progress);
                                    notifyProgress(app, percent);
                                });
                            }
                        }
                    }
                }
                log("download done: " + apk);
                post(() -> finish(app, apk, listener));
            } catch (IOException e) {
                Log.e(TAG, "download error", e);
                post(() -> {
                    notifyText(app, "下载出错", null);
                    listener.error(e);
                });
            } finally {
                downloading = false;
            }
        }, TAG).start();
    }

    private void finish(Context app, File apk, OnDownloadListener listener) {
        Intent install = installIntent(app, apk);
        notifyText(app, "下载完成，点击安装", PendingIntent.getActivity(app, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
        listener.done(apk);
        if (configuration.isJumpInstallPage()) app.startActivity(install);
    }

    /** Uses the FileProvider of authorities when the app declares one, a file uri otherwise. */
    private Intent installIntent(Context app, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= 24 && authorities != null
                && app.getPackageManager().resolveContentProvider(authorities, 0) != null) {
            uri = FileProvider.getUriForFile(app, authorities, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }

    private void notifyProgress(Context app, int percent) {
        if (!configuration.isShowNotification()) return;
        show(app, builder(app).setContentText("正在下载 " + percent + "%")
                .setProgress(100, percent, false).setOngoing(true));
    }

    private void notifyText(Context app, String text, PendingIntent intent) {
        if (!configuration.isShowNotification()) return;
        show(app, builder(app).setContentText(text).setContentIntent(intent).setAutoCancel(true));
    }

    private NotificationCompat.Builder builder(Context app) {
        return new NotificationCompat.Builder(app, CHANNEL_ID).setSmallIcon(smallIcon).setContentTitle(apkName)
                .setOnlyAlertOnce(true);
    }

    private void log(String message) {
        if (configuration.isEnableLog()) Log.d(TAG, message);
    }

    private void show(Context app, NotificationCompat.Builder builder) {
        NotificationManager manager = notificationManager(app);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    private static NotificationManager notificationManager(Context app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
