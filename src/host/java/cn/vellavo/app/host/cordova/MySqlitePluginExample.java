/*
 * Loads MySqlitePlugin once on a fresh host and runs four list actions in order, passing the row
 * id only to delOne.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import cn.vellavo.cordova.mysqlite.MySqlitePlugin;

/** The Cordova host's part for MySqlitePlugin: a web page's download list, read and cleared. */
public final class MySqlitePluginExample {
    private MySqlitePluginExample() {
    }

    /** The answers of fetchAll, delOne (row id), fetchAllSimple and delAll, in that order. */
    public static List<String> run(Activity activity, String id) {
        CordovaHost host = new CordovaHost(activity);
        MySqlitePlugin plugin = host.load(new MySqlitePlugin());
        // Arrays.asList evaluates left to right and each exec blocks, so fetchAllSimple sees the
        // list after delOne; a null entry means that action sent nothing.
        return Arrays.asList(host.exec(plugin, "fetchAll").last(), host.exec(plugin, "delOne", id).last(),
                host.exec(plugin, "fetchAllSimple").last(), host.exec(plugin, "delAll").last());
    }
}
