/*
 * Runs the same code check as class a on a plain worker thread, with guard checks first. Each
 * failed guard reports one fixed code and returns early: 2998 when there is no network, 2997 when
 * no path is stored for the uuId, and 2993 when the stored value is the "uuiderr" marker. Listener
 * callbacks, including the final one from a.b(cq, listener), come on this thread and not on the
 * main thread.
 */
package cn.jpush.sms.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.sms.c.j;
import cn.jpush.sms.c.n;
import cn.jpush.sms.listener.SmscheckListener;

public final class b extends Thread {
	private Context context;
	private String uuId;
	private String code;
	private SmscheckListener listener;
	
    public b(Context context,String uuId, String code, SmscheckListener listener) {
		this.listener = listener;
		this.uuId = uuId;
		this.code = code;
		this.context = context;
	}
    
    
	@Override
	public final void run() {
    	boolean isNetworkConnected = cn.jpush.sms.c.b.a(context);
    	if (!isNetworkConnected) {
    		listener.checkCodeFail(2998,"无网络");
    		Log.e("SmsCheckAction", "no network connected");
    		return;
		}
    	String validcodeUrl = n.a().a(uuId);
    	if(TextUtils.isEmpty(validcodeUrl)){
    		listener.checkCodeFail(2997,"请先获取验证码");
    		Log.e("SmsCheckAction", "please get code first");
    		return;
    	}
    	// The marker is matched exactly, so any other non-empty value is used as a request path.
    	if("uuiderr".equals(validcodeUrl)){
    		listener.checkCodeFail(2993,"验证码校验失败");
    		Log.e("SmsCheckAction", "get code err last");
    		return;
    	}
    	
    	cn.jpush.sms.a.a cq = a.b(uuId, code);
    	
    	j.a(cq);
		a.b(cq, listener);
	}
		
}
