// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; only the later com.tencent.mm.opensdk is).
// WeChat is not installed here: requests are built as the app builds them and are not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    // No WeChat app to hand requests to: registering and sending both report failure, so a share
    // is not made and a payment stays unpaid.
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
