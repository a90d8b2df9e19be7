/*
 * Loads the cordova Downloader plug-in and runs downloadFile with the given message. It then
 * delivers the service starts the plug-in queued and returns the action's last message.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;

import cn.vellavo.cordova.downloader.Downloader;

/**
 * The Cordova host's part for cordova/downloader/Downloader: downloadFile with its "@@@" message, then
 * Android starts the DownloadService it asked for.
 */
public final class DownloaderExample {
    private DownloaderExample() {
    }

    /** downloadFile's answer. */
    public static String run(Activity activity, String message) {
        CordovaHost host = new CordovaHost(activity);
        String answer = host.exec(host.load(new Downloader()), "downloadFile", message).last();
        // The plug-in only queues its startService; nothing reaches the service until this runs.
        host.startServices();
        return answer;
    }
}
