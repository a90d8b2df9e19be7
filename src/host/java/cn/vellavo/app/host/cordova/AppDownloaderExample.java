/*
 * Runs the app Downloader plug-in on a CordovaHost in the order a page would. The download service
 * is served first, so the plug-in's binding gets the same instance that later receives its start
 * intents. The plug-in is then loaded and its service starts are delivered. The four actions run
 * one after another on the bridge thread, with a wait before the resume.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

import cn.vellavo.app.downloader.Downloader;
import cn.vellavo.app.host.AppHost;

/**
 * The Cordova host's part for app/downloader/Downloader, which starts and binds app/DownloadService:
 * messageChannel, then downloadFile, downloadCancel and downloadResume.
 */
public final class AppDownloaderExample {
    private AppDownloaderExample() {
    }

    /** The callbacks of the four actions, in that order; the channel keeps receiving download events. */
    public static CordovaHost.Results[] run(Activity activity, JSONArray items, JSONObject book) {
        CordovaHost host = new CordovaHost(activity);
        // Must come before load, which is when the plug-in may bind; serve also creates the
        // service instance.
        host.serve(new Intent("cn.vellavo.app.DownloadService").setPackage(activity.getPackageName()));
        Downloader plugin = host.load(new Downloader());
        host.startServices();
        // Opened first so that its kept callback receives the events of the download that follows.
        CordovaHost.Results channel = host.exec(plugin, "messageChannel");
        CordovaHost.Results download = host.exec(plugin, "downloadFile", items, book);
        CordovaHost.Results cancel = host.exec(plugin, "downloadCancel");
        // The user resumes once the cancelled transfer's thread has ended: a download of xUtils that is still
        // starting cancels any newer one to the same file.
        AppHost.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(trace -> Arrays.stream(trace)
                .anyMatch(call -> call.getClassName().startsWith("org.xutils.http.HttpTask"))), 10000);
        // The wait gives up after 10 seconds, and downloadResume runs either way.
        return new CordovaHost.Results[]{channel, download, cancel, host.exec(plugin, "downloadResume")};
    }
}
