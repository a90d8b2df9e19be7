package cn.vellavo.app.http;

import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.StringUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserPresenter extends BasePresenter<UserBean> {

	public ApiParam param;

	public UserPresenter(ApiParam param) {
		this.param = param;
	}

	@Override
	protected String getUrl() {
		String url = Api.getSignUrl(param);
		LogUtils.i(url);
		return url;
	}

	/**
	 * Posts the password in the form body rather than the logged URL; sign-in answers are always
	 * fetched fresh, so none is written to the cache.
	 */
	@Override
	public synchronized String getDataFromServer() {
		Map<String, String> form = new HashMap<>();
		form.put("pw", param.pw);
		try {
			return OkHttpUtils.post().url(getUrl()).params(form).build().execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public UserBean parseData(String json) {
		// An empty body gives a blank UserBean rather than null; only a failed parse returns null.
		if (StringUtils.isEmpty(json)) return new UserBean();

		UserBean data = JsonUtil.parseJson(json, UserBean.class);
		if (data == null) return null;

		return data;
	}
}
