/*
 * Fetches one page of search results for a keyword and turns the XML answer into a result bean.
 * getUrl strips certain characters from param.kw before building the URL. parseData converts the
 * XML to JSON with XmlToJson and maps it through JsonUtil. It returns an empty bean when the
 * server reports zero records and null when the text is empty or the result tree is missing.
 */
package cn.vellavo.app.http;

import cn.vellavo.app.bean.SoPageData;
import cn.vellavo.app.constant.Api;
import cn.vellavo.app.param.ApiParam;
import cn.vellavo.app.utils.JsonUtil;
import cn.vellavo.app.utils.LogUtils;
import cn.vellavo.app.utils.StringUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

/**
 * 做一些特殊处理，使集合为空的时候完美应对
 **/

public class SoListPresenter extends BasePresenter<SoPageData.SoResultBean> {

	public ApiParam param;

	public SoListPresenter(ApiParam param) {
		this.param = param;
	}

	@Override
	protected String getUrl() {
		// Removes braces, spaces, carets, angle brackets, backticks, the two-character pair
		// pipe-quote and the literal "%20", so a lone pipe or quote stays; the result is written
		// back into param.kw, so "a b%20c" becomes "abc" for later calls too.
		param.kw = param.kw.replaceAll("\\{|\\}| |\\^|<|>|\\|\"|\\`|%20", "");
		String url = Api.getSoUrl(param.kw, param.page);
		LogUtils.i(url);
		return url;
	}

	@Override
	public SoPageData.SoResultBean parseData(String xml) {
		if (StringUtils.isEmpty(xml)) return null;
		// forceList keeps doc a JSON array even when one result comes back, so the bean's list
		// still parses; the skipped tags are dropped from the JSON before mapping.
		String jsonString = new XmlToJson.Builder(xml).forceList("/searchresult/results/doc")
		.skipTag("/searchresult/params/syntax").skipTag("/searchresult/results/doc/url")
		.skipTag("/searchresult/results/doc/mobileurl")
		.skipTag("/searchresult/results/doc/customcontent")
		.skipTag("/searchresult/results/doc/contentpicurls")
		.skipTag("/searchresult/results/doc/sitename").skipTag("/searchresult/results/doc/cate1")
		.skipTag("/searchresult/results/doc/cate2").skipTag("/searchresult/results/doc/cate3")
		.skipTag("/searchresult/results/doc/cate4").skipTag("/searchresult/results/doc/cate5")
		.build().toString();

		// A plain text match on the serialized string value "0" gives an empty bean rather than
		// null, so callers can tell no hits apart from a failed parse.
		if (jsonString.indexOf("\"totalrecord\":\"0\"") > -1) {
			return new SoPageData.SoResultBean();
		}

		SoPageData data = JsonUtil.parseJson(jsonString, SoPageData.class);

		if (data == null || data.searchresult == null || data.searchresult.results == null) {
			return null;
		}
		return data.searchresult;
	}
}
