/*
 * Holds one process-wide Handler in a static field; set and get lock on the class, so threads see
 * the latest value.
 */
package cn.vellavo.cordova.downloader;

import android.os.Handler;

public class HandlerManager {
		private static Handler handler; 

	public HandlerManager(){
	 
	}
 
	public static void setHandler(Handler _handler){
		synchronized(HandlerManager.class){
			handler = _handler;
		}
	}

	public static Handler getHandler() {
		synchronized(HandlerManager.class) {
			return handler;
		}
	}

}
