/*
 * Each host owns one HandlerThread. run() posts work to it and blocks the calling thread until the
 * work finishes, so the test's main thread, and with it the main looper, stays idle during every
 * load and exec. exec turns its arguments into JSON text, calls the plug-in's execute and collects
 * what it sends in a Results, which can keep growing after exec returns when the plug-in answers
 * from other threads. serve and startServices route the plug-ins' bindService and startService
 * calls to one service instance from AppHost.
 */
package cn.vellavo.app.host.cordova;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import cn.vellavo.app.host.AppHost;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Cordova host's part without a web page: plug-ins get a CordovaInterface over an activity and are
 * initialised and executed on a bridge thread with a Looper of its own, as a WebView's JavaBridge thread
 * does; execute's outcome is answered as PluginManager answers it. Also Android's part for the services
 * the plug-ins start and bind.
 */
public final class CordovaHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CordovaInterface cordova;
    private final Handler bridge;

    public CordovaHost(Activity activity) {
        cordova = new CordovaInterfaceImpl(activity);
        // A new thread per host; its looper serves every load and exec of this host.
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.start();
        bridge = new Handler(thread.getLooper());
    }

    /** Initialises the plug-in. Here and in exec the main looper doesn't run, as if it were busy. */
    public <T extends CordovaPlugin> T load(T plugin) {
        // Uses the plug-in's simple class name as its service name, with no web view and empty
        // preferences.
        run(() -> plugin.privateInitialize(plugin.getClass().getSimpleName(), cordova, null, new CordovaPreferences()));
        return plugin;
    }

    /** Executes one action. */
    public Results exec(CordovaPlugin plugin, String action, Object... args) {
        Results results = new Results();
        run(() -> {
            try {
                // The arguments become JSON array text: exec(p, "delOne", "1") passes ["1"].
                if (!plugin.execute(action, new JSONArray(Arrays.asList(args)).toString(), results)) {
                    // A false return means the action is unknown, answered with INVALID_ACTION.
                    results.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                }
            } catch (JSONException e) {
                results.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
            } catch (Exception e) {
                // Any other exception becomes an error result carrying its message, so a plug-in
                // failure never makes exec throw.
                results.error(e.getMessage());
            }
        });
        return results;
    }

    /**
     * Android's part for a service that is started and bound: bindService with this intent hands over the
     * binder of the instance that startServices() starts (Robolectric's own binding would use another), at
     * once, as the busy main thread can't deliver it.
     */
    public void serve(Intent intent) {
        ComponentName name = app.getPackageManager().resolveService(intent, 0).serviceInfo.getComponentName();
        // AppHost.running creates or finds the instance that deliverStartedServices later gives
        // start intents to, so the bound binder and the started service belong to one object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, AppHost.running(intent).onBind(intent));
        // bindService then calls onServiceConnected during the call itself rather than through the
        // main looper, which doesn't run while the bridge thread works.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /** Android's part for the services the app started, as AppHost does it between looper pumps. */
    public void startServices() {
        AppHost.deliverStartedServices();
    }

    private void run(Runnable work) {
        FutureTask<Void> task = new FutureTask<>(work, null);
        bridge.post(task);
        try {
            // Blocks until the work has run; anything the work throws arrives as
            // ExecutionException and is rethrown unchecked.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A CallbackContext that keeps what the plug-in sends; as in Cordova, nothing after a final result. */
    public static final class Results extends CallbackContext {
        /**
         * Guarded by this object's lock, since plug-ins may send from several threads.
         */
        private final List<PluginResult> sent = new ArrayList<>();
        /**
         * Set by the first result without keepCallback.
         */
        private boolean done;

        Results() {
            super("host", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            if (done) return;
            // A kept progress event leaves done false; a final OK after it sets done and is still
            // recorded.
            done = !result.getKeepCallback();
            sent.add(result);
        }

        /** The messages sent so far: strings as sent, other values as JSON. */
        public synchronized List<String> messages() {
            List<String> out = new ArrayList<>();
            for (PluginResult r : sent) {
                // Strings are taken raw rather than in getMessage's JSON form.
                out.add(r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage());
            }
            return out;
        }

        /** The last message sent, or null when none was. */
        public synchronized String last() {
            List<String> all = messages();
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }
    }
}
