/*
 * Loads AudioPlugin on a fresh CordovaHost and returns the last message getAudioCode sent, or null
 * when it sent none.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;

import cn.vellavo.cordova.audio.AudioPlugin;

/** The Cordova host's part for AudioPlugin: its one action, as a web page calls it. */
public final class AudioPluginExample {
    private AudioPluginExample() {
    }

    /** getAudioCode's answer. */
    public static String run(Activity activity) {
        CordovaHost host = new CordovaHost(activity);
        return host.exec(host.load(new AudioPlugin()), "getAudioCode").last();
    }
}
