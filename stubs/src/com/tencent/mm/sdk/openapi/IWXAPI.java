// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; only the later com.tencent.mm.opensdk is).
// WeChat is not installed here: requests are built as the app builds them and are not sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
