// Stand-in for the Meiqia chat SDK: there is no chat service, so init always fails.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {
    public static void init(Context context, String appKey, OnInitCallback onInitCallback) {
        onInitCallback.onFailure(-1, "客服服务不可用");
    }
}
