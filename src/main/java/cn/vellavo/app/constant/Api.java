/*
 * Builds the server URLs the app requests from a fixed set of hosts, with static helpers that fill
 * query parameters into format templates. Arguments go into the strings as given, with no URL
 * encoding, so callers must pass ready-to-use values.
 */
package cn.vellavo.app.constant;

import cn.vellavo.app.param.ApiParam;

public class Api
{

	public static final String ROOT = "http://m.listen-home.example";
	public static final String BASE_URL0 = "http://m.audio-books.example";
	public static final String BASE_URL1 = "http://m.audio-books.example/inc";
	/**
	 * Template with one %s for the endpoint name, so String.format(BASE_URL, "find") yields
	 * BASE_URL1 + "/api_find.asp".
	 */
	public static final String BASE_URL = BASE_URL1 + "/api_%s.asp";

	public static final String MP3_URL_OLD = "http://pp.old-audio.example";
	public static final String COVER_URL_OLD = "http://cover.old-audio.example";
	public static final String MP3_URL = "http://pp.audio-books.example:88";
	public static final String COVER_URL = "http://cover2.audio-books.example";
	public static final String AUDIO_URL = BASE_URL1 + "/audio.asp";

	public static String FIND_BASE_URL = String.format(BASE_URL, "find");

	public static String getFindUrl(String mt, int cid, int page)
	{
		// Example: mt "a", cid 3 and page 2 give FIND_BASE_URL + "?mt=a&cid=3&page=2".
		return String.format(FIND_BASE_URL + "?mt=%s&cid=%d&page=%d", mt, cid, page);
	}

	public static String UPDATE_BASE_URL = BASE_URL0 + "/up/";
	public static String UPDATE_CHECK_URL = UPDATE_BASE_URL + "update.asp";

	public static String MINE_BASE_URL = String.format(BASE_URL, "me_2018");

	public static String getMineUrl(String mt, int uid, int istdf, int pg)
	{
		return String.format(MINE_BASE_URL + "?mt=%s&uid=%d&istdf=%d&pg=%d", mt, uid, istdf, pg);
	}

	public static String BOOK_BASE_URL = String.format(BASE_URL, "book_2018");

	public static String getBookUrl(String mt, String pt, String bid, int pg)
	{
		return String.format(BOOK_BASE_URL + "?mt=%s&pt=%s&bid=%s&pg=%d", mt, pt, bid, pg);
	}
	public static final String soUrl = "http://so.audio-books.example/tools/json.aspx?ps=20&pi=%d&s=appv1&q=%s";

	public static String getSoUrl(String kw, int pg)
	{
		// Argument order follows the template, which has pi=%d before q=%s, so the page goes
		// first.
		return String.format(soUrl, pg, kw);
	}

	public static String getSoHintUrl(String kw)
	{
		// Spaces are removed from the keyword, so "a b" is sent as "ab".
		kw = kw.replace(" ", "");
		return String.format(String.format(BASE_URL, "so_2018") + "?kw=%s", kw);
	}

	public static String getFavUrl(String mt, String bcid, int uid, int istdf)
	{
		String res = "";
		// Only a type containing "fav" produces a URL, with mt sent as dt; any other type returns
		// an empty string.
		if (mt.contains("fav"))
			res = String.format(String.format(BASE_URL, "fav") + "?dt=%s&bcid=%s&istdf=%d&userid=%d", mt, bcid, istdf, uid);
		return res;
	}

	/**
	 * USER_BASE_URL is declared below, but as a static field it is set when the class initializes,
	 * before any call to this method.
	 */
	public static String getSignUrl(ApiParam param)
	{
		// The password is not part of the URL: UserPresenter sends it in the form body.
		return String.format(USER_BASE_URL + "?un=%s&act=%s&istdf=%d&qs=%s&an=%s&em=%s&meid=%s&alias=%s", param.un, param.act, param.istdf, param.qs, param.an, param.em, param.meid, param.alias);
	}

	//USER_BASE_URL
	public static String USER_BASE_URL = String.format(BASE_URL, "user_2018");

	public static String getAudioUrl(String aid, int uid, int istdf)
	{
		return String.format(AUDIO_URL + "?aid=%s&userid=%d&istdf=%d", aid, uid, istdf);
	}

	public static String getPayUrl(int payType)
	{
		// payType 1 selects the wxpay path; every other value selects aliws.
		return String.format(BASE_URL0 + "/%s/prepay_2018.php", payType == 1 ? "wxpay" : "aliws");
	}

	public static String getDownUrl()
	{
		return String.format(Api.BASE_URL, "batdown");
	}

}
