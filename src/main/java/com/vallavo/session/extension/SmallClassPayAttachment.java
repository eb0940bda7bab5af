/*
 * An attachment with type code 22 that reports a paid order. parseData takes an order id and a
 * message from the incoming JSON, and packData returns null.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.log.Log;

import org.json.JSONObject;

public class SmallClassPayAttachment extends CustomAttachment {
    public int mOrderId;
    public String mMsg;
    public OrderInfo mOrderInfo;

    SmallClassPayAttachment() {
        super(22);
    }

    @Override
    protected void parseData(JSONObject data) {
        if(data != null){
            Log.debug("SmallClassPayAttachment--------data=" + data);
            // A missing or non-numeric orderId becomes -1. If data is null the field is never
            // assigned and stays 0.
            mOrderId = data.optInt("orderId", -1);
            // optString gives an empty string when the key is missing.
            mMsg = data.optString("msg");
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public String getContent() {
        return "订单付款成功了";
    }
}
