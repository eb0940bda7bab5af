// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; only the later com.tencent.mm.opensdk is).
// WeChat is not installed here: requests are built as the app builds them and are not sent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
