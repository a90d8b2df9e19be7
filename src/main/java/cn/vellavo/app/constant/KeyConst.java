/*
 * String names used as Intent extra keys and query parameter names, plus channel and directory
 * names. A sender and a receiver must use the same constant for a value to round-trip.
 */
package cn.vellavo.app.constant;

/**
 * 其他常量
 */
public class KeyConst
{
	public static final String CHANNELNAME = "gyts2018-3.0.1";
	public static final String CHANNELID = "gyts2018";
	public static final String APP_DOWNLOAD_DIR = "download";
	public static final String APP_ROOT_DIR = "googleMarket";
	public static final String POS = "pos";
	public static final String UID = "uid";
	public static final String BID = "bid";
	public static final String BOOKINFO = "bookinfo";
	/**
	 * BottomPlayerFragment reads the chapter list stored under this key from AppCache's
	 * lastListenIntent as a serializable extra.
	 */
	public static final String CHAPLIST = "audiolist";
	public static final String LASTAUDIO = "lastaudio";
	public static final String SPLASHACTIVITY = "SplashActivity";
	public static String UPDATE_SUFFIX = "@reset";
	public static final String ICON = "icon";
	public static final String KW = "kw";
	public static final String FROMPAGE = "frompage";
	public static final String PLAY_MODE = "play_mode";
	public static final String ISTDF = "istdf";
	public static final String ALIAS = "alias";
	/**
	 * Equals "mt", the same name Api's builders use for the page-type query parameter.
	 */
	public static final String PAGE_TYPE = "mt";
	public static final String SID = "sid";
	public static final String AUDIOINFO = "audioinfo";
	public static final String DOWNED = "downed";
	public static final String PROXYURL = "proxyurl";
	public static final String LOCALPATH = "localPath";
	public static final String ACTION = "action";
	public static final String MEID = "meid";
	public static final String DNUM = "from";
}
