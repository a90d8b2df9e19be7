/*
 * Receives WeChat requests through the WechatHandlerActivity base. An app-message request with a
 * non-null message relaunches this app by its launch intent. A show-message request whose media is
 * a WXAppExtendObject displays that object's extInfo in a short Toast, and any other kind of
 * message is ignored.
 */
package cn.vellavo.app.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 处理微信发出的向第三方应用请求app message
     * <p>
     * 收到消息时打开本应用
     */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {

		if (msg != null) {
			Intent iLaunchMyself = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

    /**
     * 处理微信向第三方应用发起的消息
     *
     * 将应用的自定义信息以Toast展示出来
     */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The instanceof check keeps the cast below from throwing on other media types.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
