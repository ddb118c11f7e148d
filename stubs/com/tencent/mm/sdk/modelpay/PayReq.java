/*
 * Stand-in for the old WeChat SDK's pay request (com.tencent.mm.sdk.modelpay), which no registry
 * serves; WXAPIFactory's api hands it on as the served OpenSDK's PayReq.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
