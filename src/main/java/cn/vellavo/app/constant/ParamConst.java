/*
 * Shared paging, query and update constants.
 */
package cn.vellavo.app.constant;

import cn.vellavo.app.utils.ScreenUtils;

/**
 * 其他常量
 */
public class ParamConst
{
	public static final String HTML_SPECIAL = "\\{|\\}| ||\\^|<|>|\\|\"|\\`|%20";
	public static final int PAGE_COUNT = 20;
	/**
	 * Computed once at class load as half the screen height from ScreenUtils.
	 */
	public static final int AUDIO_LIST_HEIGHT = ScreenUtils.getScreenHeight() / 2;
	public static long QUERY_COUNT = 10;
	public static int UPDATE_CIRCLE = 10;

}
