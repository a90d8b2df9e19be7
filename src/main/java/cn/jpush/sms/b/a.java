/*
 * Checks an SMS verification code against a server off the main thread and reports the outcome to
 * a SmscheckListener. doInBackground calls b(uuId, code), which looks up a path for the uuId,
 * POSTs {"code": code} as JSON to g.b plus that path, and turns the reply into a result object.
 * onPostExecute logs that result and hands it to b(cq, listener), which calls checkCodeSuccess for
 * code 2000 and checkCodeFail for anything else. Class b reuses both static b methods on its own
 * thread.
 */
package cn.jpush.sms.b;

import android.os.AsyncTask;

import cn.jpush.sms.c.g;
import cn.jpush.sms.c.i;
import cn.jpush.sms.c.j;
import cn.jpush.sms.c.n;
import cn.jpush.sms.listener.SmscheckListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class a extends AsyncTask {
	private String uuId;
	private String code;
	private SmscheckListener listener;

	public a(String uuId, String code, SmscheckListener smscheckListener) {
		this.listener = smscheckListener;
		this.uuId = uuId;
		this.code = code;
	}

	/**
	 * Any exception here, including one from the path lookup, ends up as code 2999 with a generic
	 * message.
	 */
	static cn.jpush.sms.a.a b(String uuId, String code) {
    	cn.jpush.sms.a.a cq = new cn.jpush.sms.a.a();
    	cq.a(uuId);
    	String validCodeUrl = null;
    	try {
			validCodeUrl = n.a().a(uuId);
			cq.b(validCodeUrl);
			String url = g.b + validCodeUrl;
			JSONObject data = new JSONObject();
			data.put("code", code);
			cq = a(cq, url, data.toString());
		} catch (Exception e) {
			e.printStackTrace();
			cq.a(2999);
			cq.c("其它未知错误");
		}
		return cq;
	}
	

	/**
	 * Only JSONException is caught here, so other exceptions propagate to the caller's catch and
	 * become 2999.
	 */
	private static cn.jpush.sms.a.a a(cn.jpush.sms.a.a codeInfo, String url, String data) {
		j.b("getCheckCodeWithUrl url :" + url);
		try {
			cn.jpush.sms.a.b request = new cn.jpush.sms.a.b(url);
			request.a("Android-Sms-Code-V1");
			// The length is the byte count in the platform default charset, which matches what
			// getBytes sends.
			request.a("Content-Length", String.valueOf(data.getBytes().length));
			request.a(15000);
			cn.jpush.sms.a.c response = i.a(request, data);

			if (response != null) {
				String result = response.a();
				j.b("check result:" + result);
				// A 401 is parsed like a 200, so its JSON body supplies the error code and
				// message.
				if (response.b() == 200 || response.b() == 401) {
					JSONObject resultJson = new JSONObject(result);
					// A missing is_valid_code counts as false, and the failure details come from
					// "error" if it is present, otherwise from the top-level code and content.
					// Both fall back to 2998.
					if (resultJson.optBoolean("is_valid_code", false)) {
						codeInfo.a(2000);
						codeInfo.c("验证成功");
					} else {
						JSONObject errorJson = resultJson.optJSONObject("error");
						if (errorJson != null) {
							codeInfo.a(errorJson.optInt("code", 2998));
							codeInfo.c(errorJson.optString("message", "验证失败"));
						} else {
							codeInfo.a(resultJson.optInt("code", 2998));
							codeInfo.c(resultJson.optString("content", "验证失败"));
						}
					}
				} else {
					// Any other status is copied as the code, with the raw body as the message.
					codeInfo.a(response.b());
					codeInfo.c(response.a());
					//服务器错误时改用备用地址重试
					if ((response.b() == 2998 || response.b() == 3001 || response.b() ==3003) && url.startsWith(g.b)) {
						j.b("will retry getCheckCodeWithUrl");
						// The new URL no longer starts with g.b, so the recursive call can retry
						// at most once.
						url = "https://sdk.sms.jiguang.cn/v2/sms/sms_code/"+codeInfo.d();

						return a(codeInfo, url, data);
					}
				}
			} else {
				codeInfo.a(2998);
				codeInfo.c("获取数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			codeInfo.a(2995);
			codeInfo.c("数据解析失败");
		}

		return codeInfo;
	}


	/**
	 * A null result or listener is only logged, and no callback fires.
	 */
	static void b(cn.jpush.sms.a.a cq, SmscheckListener listener) {
		if (cq == null) {
			j.a("detachCheckInfo codeinfo is null");
		} else if (listener == null) {
			j.a("detachCheckInfo smscheckListener is null");
		} else {
			int code = cq.a();

			if (code == 2000) {
				listener.checkCodeSuccess(cq.e());
			} else {
				listener.checkCodeFail(cq.a(), cq.e());
			}

		}
	}
	

	@Override
	protected final Object doInBackground(Object[] params) {
		return b(uuId, code);
	}


	/**
	 * Runs on the main thread, so listener callbacks from the AsyncTask path happen there.
	 */
	@Override
	protected final void onPostExecute(Object obj) {
		cn.jpush.sms.a.a cq = (cn.jpush.sms.a.a) obj;
		j.a(cq);
		b(cq, listener);
	}
}
