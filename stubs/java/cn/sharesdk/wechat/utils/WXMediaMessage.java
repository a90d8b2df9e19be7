// Stand-in for the WeChat SDK message handed to WechatHandlerActivity.
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
    public IMediaObject mediaObject;

    public interface IMediaObject extends Serializable {
    }
}
