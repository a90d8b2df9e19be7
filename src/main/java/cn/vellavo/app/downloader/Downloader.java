/*
 * Cordova plugin that lets JavaScript drive a separately running download service. initialize
 * starts and binds the service over AIDL and registers a broadcast receiver. execute turns JS
 * actions into cancel, resume or start calls on the bound proxy, and for a start it first saves
 * the requested items to the database through DownDao. Progress arrives as "downstate.receiver"
 * broadcasts, which DownReceiver parses and forwards through sendEventMessage to the callback that
 * JS registered with the "messageChannel" action. onDestroy unregisters the receiver and unbinds.
 */
package cn.vellavo.app.downloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteConstraintException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.vellavo.app.IDownloadService;
import cn.vellavo.app.dao.DownDao;
import cn.vellavo.app.po.Downing;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Downloader extends CordovaPlugin {

    private static final String TAG = "cn.vellavo Downloader";
    private static final Object ACTION_DOWNLOADCANCEL = "downloadCancel";
    private static final Object ACTION_DOWNLOADRESUME = "downloadResume";
    private static final Object ACTION_DOWNLOADFILE = "downloadFile";
    /**
     * Callback kept open from the last "messageChannel" call; events are dropped while it is null.
     */
    private CallbackContext messageChannel;
    private Context context;
    private DownDao downDao;
    private IntentFilter intentFilter;
    private DownReceiver downReceiver;
    private JSONArray dlItems = null;
    private JSONObject binfo = null;
    /**
     * Volatile because it is written in conn's onServiceConnected and polled by the wait loop in
     * bindDownService.
     */
    private volatile IDownloadService bindService = null;
    /**
     * Set only after registerReceiver succeeds, so onDestroy unregisters only a receiver that was
     * registered.
     */
    private boolean dreceiverRegistered = false;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        context = cordova.getActivity().getApplicationContext();
        downDao = new DownDao(context);
        try {
            binfo = new JSONObject("{}");
            dlItems = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Relies on context having been set just above, since binding and receiver registration
        // both use it.
        bindDownService();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The application context that initialize registered and bound with, and that onDestroy
        // also uses.
        context = cordova.getActivity().getApplicationContext();
        PluginResult.Status status = PluginResult.Status.OK;
        // Action names are held as Object constants, but equals still compares them with the
        // action by string content.
        if (ACTION_DOWNLOADCANCEL.equals(action)) {
            try {
                bindService.downCancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ACTION_DOWNLOADRESUME.equals(action)) {
            try {
                bindService.downResume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ACTION_DOWNLOADFILE.equals(action)) {
            // Each item must carry id, title and src, and the book info must carry bid and bname.
            dlItems = args.getJSONArray(0); //Index 0: download items JSONArray
            binfo = args.getJSONObject(1); //Index 1: book info JSONObject
            Downing downingN;
            JSONObject dl;
            // Keyed by item id, so a repeated id keeps only the last item; an item missing a field
            // is logged and left out of the map.
            HashMap<Integer, Downing> dlMap = new HashMap<>();
            for (int i = 0; i < dlItems.length(); i++) {
                try {
                    dl = dlItems.getJSONObject(i);
                    downingN = new Downing(binfo.getString("bid"), dl.getInt("id"), binfo.getString("bname"), dl.getString("title"), dl.getString("src"));
                    dlMap.put(dl.getInt("id"), downingN);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                downDao.save(dlMap);
            } catch (SQLiteConstraintException e) {
                ;
            } finally {
                // Being in finally, downStart runs even when the save hits a constraint conflict,
                // for example for items already stored.
                try {
                    bindService.downStart();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The status is never changed from OK, so JS always gets a success result here.
            callbackContext.sendPluginResult(new PluginResult(status, "开始下载"));
        } else if (action.equals("messageChannel")) {
            this.messageChannel = callbackContext;
        }
        // Returns true for every action, including unrecognised ones, so Cordova never reports an
        // invalid action.
        return true;
    }

    public boolean getBindSuccess() {
        return bindService != null;
    }

    //    下载事件监听器
    public class DownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds the state as JSON text; text that fails to parse is logged and no
            // event is sent.
            String downstate = intent.getStringExtra("downstate");
            try {
                JSONObject ds = new JSONObject(downstate);
                Log.d("downstate--张三", "来自于服务: " + downstate);
                sendEventMessage("status", ds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void bindDownService() {
        Intent intent = new Intent();
        intent.setAction("cn.vellavo.app.DownloadService");
        intent.setPackage("cn.vellavo.app");
        Log.d(TAG, "bindDownService: 启动 downservice");
        // Starting as well as binding keeps the service running after unbind; BIND_AUTO_CREATE
        // creates it if it is not yet running.
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        // Spins until onServiceConnected stores the proxy in bindService.
        while (!getBindSuccess()) {
        }
//            注册recevier，用来监控下载状态
        intentFilter = new IntentFilter();
        intentFilter.addAction("downstate.receiver");
        downReceiver = new DownReceiver();
        context.registerReceiver(downReceiver, intentFilter);
        dreceiverRegistered = true;
    }

    /**
     * Create a new plugin result and send it back to JavaScript
     *
     * @param action     事件名
     * @param actionData 事件数据
     */
    void sendEventMessage(String action, JSONObject actionData) {
        // For action "status" this builds {"action":"status","status":{...}}; a null actionData
        // leaves out the second key.
        JSONObject message = new JSONObject();
        try {
            message.put("action", action);
            if (actionData != null) {
                message.put(action, actionData);
            }
        } catch (JSONException e) {
            LOG.e(TAG, "Failed to create event message", e);
        }

        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, message);
        // Keeps the JS callback registered so later events can reuse it.
        pluginResult.setKeepCallback(true);
        if (messageChannel != null) {
            messageChannel.sendPluginResult(pluginResult);
        }

    }

    @Override
    public void onDestroy() {
        // 注销接收器并解绑下载Service.
        if (dreceiverRegistered) {
            context.unregisterReceiver(downReceiver);
        }
        if (conn != null) {
            context.unbindService(conn);
        }
        super.onDestroy();
    }

    //服务链接实例
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取服务对象
            bindService = IDownloadService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; bindService keeps the previous proxy.
            Log.v("hjz", "onServiceDisconnected  A");
        }
    };
}
