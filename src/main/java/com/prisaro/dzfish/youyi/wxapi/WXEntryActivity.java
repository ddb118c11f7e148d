/*
 * Receives the results the WeChat app sends back after a login or share request, turns them into
 * WechatSdk callbacks, and then closes itself. onCreate builds the IWXAPI with the login app ID
 * and gives it the launch intent, which calls onReq or onResp on this activity. onResp reports a
 * login result as JSON to WechatSdk.loginCallback and shows a toast, or maps a share result to
 * WechatSdk.shareCallback, then counts the call and finishes.
 */
package com.prisaro.dzfish.youyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obrozo.tools.TencentMtaSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivirix.wx.WechatSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";

    // Only the first response delivered to this activity is handled
    private int wxCallTimes = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("onReq ", "onReqxx : xxxxooooo");

        String wxAppID = WechatSdk.getInstance().getLoginAppID();
        api = WXAPIFactory.createWXAPI(this, wxAppID, false);
        // The counter is reset when the activity is created, so each new instance handles its own
        // first response.
        wxCallTimes = 0;
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only replaces the stored intent, so getIntent returns the newest one; the intent is
        // not passed to api.handleIntent here.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "onReq");
        Log.w("onReq ", "onReqxx : " + "onReq");
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Once a response has been counted, any later delivery is logged and ignored while the
        // activity is finishing.
        if (wxCallTimes > 0) {
            Log.w("onResp ", "wxCallTimes : " + wxCallTimes);
            return;
        }

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                //授权
                String message = "";
                JSONObject jsonObject_authcallback ;
                try {
                    jsonObject_authcallback =  new JSONObject();
                    jsonObject_authcallback.put("iErrCode", resp.errCode);
                    // On success, sCode holds the authorization code string; otherwise it repeats
                    // the numeric error code, so the receiver can get either type.
                    if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                        String code = ((SendAuth.Resp) resp).code;
                        jsonObject_authcallback.put("sCode", code);
                    }else{
                        jsonObject_authcallback.put("sCode", resp.errCode);
                    }
                    WechatSdk.loginCallback(jsonObject_authcallback);


                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        message = "授权成功";
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        message = "取消授权";
                        // Only a user cancel also records a custom analytics event, with id 31.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("eventName", "2_cancel_auth");
                        jsonObject.put("name", "2_cancel_auth");
                        jsonObject.put("id", 31);
                        TencentMtaSdk.getInstance().trackCustomEvent(jsonObject.toString());
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        message = "认证失败";
                    } else {
                        message = "登录失败";
                    }

                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享
                // The result is 200 when errCode is 0, and -1 when errCode is -2; any other
                // errCode, such as -4, keeps the default -2.
                int code_ = -2;
                if (resp.errCode == 0) {
                    code_ = 200;
                } else if (resp.errCode == -2) {
                    code_ = -1;
                }
                WechatSdk.shareCallback(code_);
                break;
        }

        // This runs for every response type, including ones that match no case, so the activity
        // always closes after its first response.
        wxCallTimes++;
        WXEntryActivity.this.finish();
    }

}
