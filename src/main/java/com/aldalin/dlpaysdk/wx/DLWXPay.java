/*
 * Turns a server JSON response into a WeChat payment request. It either launches a mini program
 * through the open SDK handle or sends an in-app PayReq through the older SDK handle. Each pay
 * method sets DLPayManager.isPaying before parsing, so the flag is set even when parsing fails or
 * the response reports an error. A response holding a "retcode" key is only logged with its
 * "retmsg", and a null response is logged as a request error. The constructor used decides which
 * handle is set, so only the matching pay method can send.
 */
package com.aldalin.dlpaysdk.wx;

import android.app.Activity;
import android.util.Log;

import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.util.AppUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

public class DLWXPay {
    private com.tencent.mm.sdk.openapi.IWXAPI api;
    private  com.tencent.mm.opensdk.openapi.IWXAPI miniApi;
    /**
     * Sets only miniApi, for use with wxMiniProgramPay.
     */
    public DLWXPay(Activity act,com.tencent.mm.opensdk.openapi.IWXAPI api) {
        Log.i("sdfsdf","init");
        this.miniApi  = api;
    }
    /**
     * Sets only api, for use with wxPay.
     */
    public DLWXPay(Activity act, com.tencent.mm.sdk.openapi.IWXAPI api) {
        this.api  = api;
    }

    public void wxMiniProgramPay(String data){
        DLPayManager.isPaying = "true";
        try {
            String errorMsg =null;
            if (data != null) {
                JSONObject json = new JSONObject(data);
                // Any response without "retcode" is treated as success; a missing key such as
                // "original_id" throws JSONException, which the catch below logs.
                if (!json.has("retcode")) {
                    // 未给出path时按appId和prepayId拼出小程序支付页路径
                    String path = "";
                    if(!json.has("path") ){
                        // For example, app_id "a1" and prepay_id "p9" give
                        // "pages/index/index?appId=a1&prepayId=p9".
                        path = "pages/index/index?appId="+json.getString("app_id") +"&prepayId="+json.getString("prepay_id");
                    }else{
                        path = json.getString("path");
                    }
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = json.getString("original_id");
                    req.path = path;
                    // Always opens the release build of the mini program named by original_id.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    miniApi.sendReq(req);
                } else {
                    errorMsg = "返回错误" + json.getString("retmsg");
                    AppUtil.LOG_DEBUG(errorMsg);
                }
            } else {
                errorMsg = "服务器请求错误";
                AppUtil.LOG_DEBUG(errorMsg);
            }
        } catch (Exception e) {
            // Errors are only logged; the caller gets no result and isPaying stays "true".
            AppUtil.LOG_ERROR("异常：" + e.getMessage());
        }
    }
    /**
     * Copies the server's signed fields into a PayReq unchanged and sends it through api, so the
     * signature must already match these exact values.
     */
    public void wxPay(String data) {
        DLPayManager.isPaying = "true";
        try {
            String errorMsg =null;
            if (data != null) {
                JSONObject json = new JSONObject(data);
                if (!json.has("retcode")) {
                    //微信支付
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    api.sendReq(req);
                } else {
                    errorMsg = "返回错误" + json.getString("retmsg");
                    AppUtil.LOG_DEBUG(errorMsg);
                }
            } else {
                errorMsg = "服务器请求错误";
                AppUtil.LOG_DEBUG(errorMsg);
            }
        } catch (Exception e) {
            AppUtil.LOG_ERROR("异常：" + e.getMessage());
        }
    }
}
