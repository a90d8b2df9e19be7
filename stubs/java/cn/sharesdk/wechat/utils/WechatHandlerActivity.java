// Stand-in for ShareSDK's WeChat callback screen: started with a WXMediaMessage in EXTRA_MESSAGE it passes it to
// onShowMessageFromWXReq when EXTRA_SHOW is true, to onGetMessageFromWXReq otherwise, and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_MESSAGE = "wx_message";
    public static final String EXTRA_SHOW = "wx_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message comes from this stub's own extras; ShareSDK's screen receives it from the
        // WeChat client through WeChat's SDK.
        WXMediaMessage msg = (WXMediaMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (msg != null) {
            if (getIntent().getBooleanExtra(EXTRA_SHOW, false)) {
                onShowMessageFromWXReq(msg);
            } else {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
