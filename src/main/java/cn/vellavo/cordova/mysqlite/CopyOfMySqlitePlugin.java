/*
 * A Cordova plugin that exposes download and playback records to JavaScript. initialize builds a
 * FileService and a PlayService from the application context, and execute dispatches on the action
 * name. fetchAll renders every filedownlog row as an HTML list fragment with a delete-all button,
 * delAll empties that table, and fetchPlay returns one playback record as "progress##size".
 */
package cn.vellavo.cordova.mysqlite;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CopyOfMySqlitePlugin extends CordovaPlugin {
    private Context context;
    private FileService fs;
    private PlayService ps;
    public static final String TAG = "MySqlitePlugin";
    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_FETCH_P="fetchPlay";
    public static final String ACTION_UPDATE_P="updatePlay";
    public static final String ACTION_FETCH="fetchAll";
    public static final String ACTION_DELALL="delAll";
    public TelephonyManager tm;
 
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The services are created here and not in a constructor because cordova is only available
        // after super.initialize; both hold the application context.
        this.context = this.cordova.getActivity().getApplicationContext();
        this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        fs = new FileService(context);
        ps=new PlayService(context);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        
        // Keys come from getData's LinkedHashMap, so items are rendered in ascending id order.
        if (ACTION_FETCH.equals(action)) {//获取所有下载项
            Map<String,Downing> datas = fs.getData();
            String str="<button onclick='delAll();'>delall</button><br>";
            for(String key : datas.keySet()){
                Downing downing = datas.get(key);//信息Pojo对象
                // The title is cut at its first "~~" and each "##" becomes "-" for display, so
                // "Song##01~~abc" shows as "Song-01".
                key=key.replaceAll("~~.*","").replace("##","-");
                Log.d(TAG, key);
                // progress becomes the CSS width percentage of the progress bar, so a progress of
                // 40 gives a bar 40% wide.
                str+="<li class=\"am-comment am-comment-flip am-comment-default\">" +
                "<a href=\"#link-to-user-home\"><img src=\"\" alt=\"\" class=\"am-comment-avatar\" width=\"48\" height=\"48\"></a>" +
                "<div class=\"am-comment-main\"><header class=\"am-comment-hd\"><div class=\"am-comment-meta\">"+key+"</div>" +
                "</header><div class=\"am-comment-bd\"><p><a href=\"#lurenyi\">" +downing.state
                +"</a> "+downing.size+"</p><div class=\"am-progress am-progress-xs\"><div class=\"am-progress-bar\" style=\"width: "+downing.progress+"%\"></div>" +
                "</div></div></div></li> ";
            }
            callbackContext.success(str);
        }
        else if(ACTION_DELALL.equals(action)){
            fs.deleteAll();
            callbackContext.success("清除成功！");
        }
        
        
        else if(ACTION_FETCH_P.equals(action)){
            // Only the entry stored under the key "" is read; because getData reads rows newest id
            // first and later puts overwrite earlier ones, that entry holds the lowest-id row with
            // this title.
            Playing playing=ps.getData().get("");
            String str=playing.progress+"##"+playing.size;
            callbackContext.success(str);
        }
        else if(ACTION_UPDATE_P.equals(action)){
            Playing playing=new Playing();
            playing.size="0m/0m";
            playing.progress=0;
            playing.curindex=0;
        }
        // Every action, including an unrecognised one, returns true.
        return true;
    }

}
