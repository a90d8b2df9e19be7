package cn.vellavo.app.host.cordova;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.vellavo.app.downloader.Downloader;

/**
 * The Cordova host's part for app/downloader/Downloader, which starts and binds app/DownloadService:
 * messageChannel, then downloadFile, downloadCancel and downloadResume one after another.
 */
public final class AppDownloaderExample {
    private AppDownloaderExample() {
    }

    /** The callbacks of the four actions, in that order; the channel keeps receiving download events. */
    public static CordovaHost.Results[] run(Activity activity, JSONArray items, JSONObject book) {
        CordovaHost host = new CordovaHost(activity);
        host.serve(new Intent("cn.vellavo.app.DownloadService").setPackage(activity.getPackageName()));
        Downloader plugin = host.load(new Downloader());
        host.startService();
        return new CordovaHost.Results[]{host.exec(plugin, "messageChannel"), host.exec(plugin, "downloadFile", items, book),
                host.exec(plugin, "downloadCancel"), host.exec(plugin, "downloadResume")};
    }
}
