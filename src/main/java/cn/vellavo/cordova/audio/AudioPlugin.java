/*
 * Exposes one Cordova action that returns the SIM's country code to JavaScript. initialize caches
 * the telephony service, and execute reads getSimCountryIso from it, logs it and hands it to the
 * success callback.
 */
package cn.vellavo.cordova.audio;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class AudioPlugin extends CordovaPlugin {

	public static final String TAG = "AudioPlugin";
	public static final String ACTION_GET_CARRIER_CODE = "getAudioCode";
	
	public TelephonyManager tm;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		
		// tm stays null until initialize has run, so execute depends on this call having happened
		// first.
		tm = (TelephonyManager) this.cordova.getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Other action names fall through and still return true, with no callback invoked.
		if(ACTION_GET_CARRIER_CODE.equals(action)) {
			String carrier = tm.getSimCountryIso();
			Log.d(TAG, carrier);
			callbackContext.success(carrier);
		}
		return true;
	}

}
