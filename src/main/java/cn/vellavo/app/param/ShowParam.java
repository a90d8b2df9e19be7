/*
 * Holds two public boolean flags, each false until set.
 */
package cn.vellavo.app.param;

public class ShowParam {
	
	//标志是否是没图产品版本
	public boolean noPic = false;
	//标志子列表是否有更多数据
	public boolean hasMore = false;
}
