/*
 * Loads CopyOfMySqlitePlugin once on a fresh host and runs four actions on it without arguments,
 * keeping each action's last message.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import cn.vellavo.cordova.mysqlite.CopyOfMySqlitePlugin;

/** The Cordova host's part for CopyOfMySqlitePlugin: play progress and the download list as HTML. */
public final class CopyOfMySqlitePluginExample {
    private CopyOfMySqlitePluginExample() {
    }

    /** The answers of fetchPlay, updatePlay, fetchAll and delAll, in that order. */
    public static List<String> run(Activity activity) {
        CordovaHost host = new CordovaHost(activity);
        CopyOfMySqlitePlugin plugin = host.load(new CopyOfMySqlitePlugin());
        // Arrays.asList evaluates its arguments left to right, and each exec blocks until its
        // action returns. The actions therefore run in the listed order, and a later one sees what
        // an earlier one changed; a null entry means that action sent nothing.
        return Arrays.asList(host.exec(plugin, "fetchPlay").last(), host.exec(plugin, "updatePlay").last(),
                host.exec(plugin, "fetchAll").last(), host.exec(plugin, "delAll").last());
    }
}
