/*
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi), which no registry serves:
 * its api hands each call on to the served OpenSDK (com.tencent.mm.opensdk).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId);
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return api.registerApp(id);
            }

            public boolean sendReq(PayReq req) {
                com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
                payReq.appId = req.appId;
                payReq.partnerId = req.partnerId;
                payReq.prepayId = req.prepayId;
                payReq.nonceStr = req.nonceStr;
                payReq.timeStamp = req.timeStamp;
                payReq.packageValue = req.packageValue;
                payReq.sign = req.sign;
                return api.sendReq(payReq);
            }
        };
    }
}
