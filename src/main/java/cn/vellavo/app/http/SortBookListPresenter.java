/*
 * Chooses an endpoint from param.mt and parses the JSON answer into FindPageData. "cl" lists a
 * category by cid and page, "sj" lists mine with page fixed at 1, and "xf" lists mine by page.
 * parseData returns null for empty text, any "[]" in it, or a missing books field.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.FindPageData;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.StringUtils;

public class SortBookListPresenter extends BasePresenter<FindPageData> {

	public ApiParam param;

	public SortBookListPresenter(ApiParam param) {
		this.param = param;
	}

	@Override
	protected String getUrl() {
		// Any other mt value leaves the URL empty.
		String url = "";
		//查询不同的书籍
		if ("cl".equals(param.mt)) { //查询指定分类的图书
			url = Api.getFindUrl(param.mt, param.cid, param.page);
		} else if ("sj".equals(param.mt)) { //查询私教
			url = Api.getMineUrl(param.mt, param.uid, param.istdf,1);
		} else if ("xf".equals(param.mt)) { //查询学习中的书籍
			url = Api.getMineUrl(param.mt, param.uid, param.istdf,param.page);
		}

		LogUtils.i(url);

		return url;
	}

	@Override
	public FindPageData parseData(String json) {
		if (StringUtils.isEmpty(json)) return null;

		// Matches "[]" anywhere in the text, so an empty array in any field, not only books,
		// yields null.
		if (json.contains("[]")) return null;

		FindPageData data = JsonUtil.parseJson(json, FindPageData.class);

		if (data == null || data.books == null) return null;

		return data;
	}
}
