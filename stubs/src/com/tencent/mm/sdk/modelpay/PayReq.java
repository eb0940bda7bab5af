// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served; only the later com.tencent.mm.opensdk is).
// WeChat is not installed here: requests are built as the app builds them and are not sent.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
