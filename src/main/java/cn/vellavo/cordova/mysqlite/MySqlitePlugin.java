/*
 * A Cordova plugin that connects JavaScript to the download log. initialize creates FileService
 * and PlayService from the application context, and execute dispatches on the action name.
 * fetchAll returns all rows as one delimited string, fetchAllSimple returns them as a JSON object
 * keyed by id, and delOne and delAll delete rows and show a Toast. Unknown actions return false,
 * so Cordova reports them itself. sortMapByKey gives a TreeMap copy ordered by MapKeyComparator.
 */
package cn.vellavo.cordova.mysqlite;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.Map;
import java.util.TreeMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySqlitePlugin extends CordovaPlugin {
    private Context context;
    private FileService fs;
    private PlayService ps;
    public static final String TAG = "MySqlitePlugin";
    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_FETCH="fetchAll";
    public static final String ACTION_DELALL="delAll";
    private static final String ACTION_DELONE = "delOne";
	public static final String ACTION_FETCH_SIMPLE = "fetchAllSimple";
    public TelephonyManager tm;
 
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.context = this.cordova.getActivity().getApplicationContext();
        this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        fs = new FileService(context);
        ps=new PlayService(context);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        
        if (ACTION_FETCH.equals(action)) {//获取所有下载项
            Map<String,Downing> datas = fs.getData();
            String str="";
            for(String key : datas.keySet()){
                Downing downing = datas.get(key);//信息Pojo对象
                // The same display cleanup as the HTML variant: the text from the first "~~"
                // onward is removed and "##" becomes "-".
                key=key.replaceAll("~~.*","").replace("##","-");//title
                // Each record is "state@@size@@progress@@title@@id" followed by "~~", for example
                // "done@@3m@@100@@Song-01@@7~~"; the cleanup above stops a title from adding a
                // record separator of its own.
                str+=downing.state+"@@"+downing.size+"@@"+downing.progress+"@@"+key+"@@"+downing.id+"~~";
            }
            callbackContext.success(str);
        }
        else if(ACTION_DELONE.equals(action)){
        	// args[0] is the row id as the page sends it; the row is deleted before the Toast is
        	// shown, and success carries no message.
        	fs.deleteById(args.getString(0));
        	Toast.makeText(context, "成功删除下载项！", Toast.LENGTH_LONG).show();
        	callbackContext.success();
        }
        else if(ACTION_DELALL.equals(action)){
            fs.deleteAll();
            Toast.makeText(context, "清除成功！", Toast.LENGTH_LONG).show();
            callbackContext.success();
        }
        
		else if (ACTION_FETCH_SIMPLE.equals(action)) {//获取所有下载项(简短--->因为没有title信息)
			Map<String,Downing> datas = fs.getDataSimple();
			JSONObject dls = new JSONObject();
			// Keys are id strings from getDataSimple, so the result looks like
			// {"7":{"state":...,"size":...,"progress":...}}.
			for(String key : datas.keySet()){//id键
                Downing downing = datas.get(key);//信息Pojo对象
                JSONObject dl = new JSONObject();
                dl.put("state", downing.state);
                dl.put("size", downing.size);
                dl.put("progress", downing.progress);
                dls.put(key, dl);
 			}
			callbackContext.success(dls);
		}
        else {
            // Returning false lets Cordova send its own invalid-action error to the caller.
            return false;
        }
        return true;
    }
    
    /**
     * Null or empty input returns null rather than an empty map; otherwise the result is a new
     * TreeMap holding the same entries, and the given map is left unchanged.
     */
    public static Map<String, Downing> sortMapByKey(Map<String, Downing> map) {  
        if (map == null || map.isEmpty()) {  
            return null;  
        }  
        Map<String, Downing> sortMap = new TreeMap<String, Downing>(new MapKeyComparator());  
        sortMap.putAll(map);  
        return sortMap;  
    }  


}
