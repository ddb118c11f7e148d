/*
 * Bridges a Cocos2d-x game to the GdPay channel SDK through static state. init must run first,
 * because it stores the activity that login, pay and exit all use. Login runs from u8Login to the
 * GdPay callback, then through doGetTokenAndOpenId and onLoginResult into m_strRes, which the game
 * polls with getLoginRes. Pay parses the order JSON on the UI thread and hands it to
 * GdPay.requestPay, whose result is only logged. exit calls back into JavaScript on the GL thread.
 */
package com.obrozo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.clock.intel.GdInitListener;
import com.clock.intel.GdPay;
import com.clock.intel.GdPayListener;
import com.clock.intel.LgResult;
import com.clock.intel.OnLoginListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDK {

    /**
     * Placeholder credentials passed to GdPay.init.
     */
    private static  String appid = "YOUR_APP_ID";
    private static  String sourceid = "YOUR_SOURCE_ID";
    /**
     * Holds the last login result JSON until getLoginRes takes it; an empty string means none is
     * pending.
     */
    private static  String m_strRes = "";
    /**
     * Static so the UI-thread runnable can read it; a second u8Pay call before that runnable runs
     * overwrites it, and both runnables then use the newer order.
     */
    private static String OrderJsonStr = "";
    private static Cocos2dxActivity m_pkActivity = null;

    private static ChannelSDK _instance = null;

    /**
     * Lazy singleton with no synchronization, so it should be reached from one thread.
     */
    public static ChannelSDK getInstance() {

        if(_instance == null) {
            _instance = new ChannelSDK();
        }
        return _instance;
    }
    /**
     * Both channel id getters return an empty string.
     */
    public static String getChannelId()
    {
        return  "";
    }

    public static String getShortChannelId() {
        return  "";
    }

    public static void exit() {
        // With an empty argument the JavaScript handler is called with no arguments.
        final String script = String.format("cc.odao.ChannelSDK.onLeaveGame( %s );","");
        // Script evaluation has to happen on the GL thread, where the Cocos2d-x JavaScript engine
        // runs; m_pkActivity must already be set by init.
        m_pkActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                } catch (Exception e) {

                }
            }
        });
    }
    /**
     * Read-and-clear: a second call returns "" until another login result arrives, so each result
     * is handed over once.
     */
    public static String getLoginRes()
    {
        String res = m_strRes;
        m_strRes = "";
        return res;
    }

    public static void u8Login(String siteID, String MD5DeviceId) {

        Log.w("setU8ExtensionData", "**********u8Login******siteID:" + siteID + ", MD5DeviceId:" + MD5DeviceId);
        GdPay.login(m_pkActivity, new OnLoginListener() {
            @Override
            public void onReslut(LgResult lgResult) {
                int  code = lgResult.getCode();
                // Only code 200 counts as success; any other code shows the SDK message in a
                // toast.
                if (code == 200) {
                    String openId = lgResult.getOpenId();//玩家标识
                    String tokenId = lgResult.getTokenId();//玩家标识令牌
                    String msg = lgResult.getMsg();
                    // Only openId reaches the result JSON; tokenId is passed on but not stored.
                    getInstance().doGetTokenAndOpenId(tokenId, openId);
                    Log.w("登录成功","openId: "+openId);
                } else {
                    String msg = lgResult.getMsg();
                    Toast.makeText(m_pkActivity,"msg: "+msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Wraps openId as {"openid": ...} and passes it on to onLoginResult.
     */
    public void doGetTokenAndOpenId(String tokenId, String openId) {

        try {
            JSONObject jsThing = new JSONObject();
            jsThing.put("openid", openId);

            getInstance().onLoginResult(jsThing.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onLoginResult(String jsonResult) {
        Log.d("U8SDK", "The sdk login result is " + jsonResult);
        final String script = String.format("cc.odao.ChannelSDK.onU8SDKLoginOnResp( %s );",jsonResult);
        // Stored here for getLoginRes to hand to the game.
        m_strRes = jsonResult;
    }
    public static void u8Pay(String orderJsonStr) {
        OrderJsonStr = orderJsonStr;
        m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    JSONObject orderInfo = null;
                    try {
                        Log.w("u8Pay", OrderJsonStr);
                        orderInfo = new JSONObject(OrderJsonStr);

                        // The amount is passed both as an int and as its decimal string, so 600
                        // also gives "600".
                        int amount = orderInfo.getInt("amount");  //金额
                        String amount_in = amount+"";
                        String productName = orderInfo.getString("productName");  //商品名称
                        String orderID = orderInfo.getString("orderID");  //订单号
                        String accountID = orderInfo.getString("orderID");


                        GdPay.requestPay(m_pkActivity, false, amount, 1, amount_in,
                                productName, orderID, 1, accountID, new GdPayListener() {
                                    @Override
                                    public void onPayResult(int requestCode, int resultCode, Intent data) {
                                        Log.w("u8Pay result", "requestCode:"+requestCode+"  resultCode:"+resultCode);
                                        // A null Intent ends the callback after logging only the
                                        // two codes.
                                        if (data == null) {
                                            return;
                                        }
                                        Log.w("u8Pay result", "data");
                                        Bundle bundle = data.getExtras();
                                        if (bundle != null) {
                                            Log.w("u8Pay result", "bundle");
                                            // Appending "" turns a missing extra into the text
                                            // "null", so Log never receives null.
                                            String error_code = bundle.getString("pay_result_id") + "";
                                            String error_msg = bundle.getString("pay_result_msg") + "";
                                            Log.w("u8Pay error_code", error_code);
                                            Log.w("u8Pay error_msg", error_msg);
                                        }

                                    }
                                });
                    } catch (JSONException e) {
                        // A malformed or incomplete order JSON stops the payment here; GdPay is
                        // never called.
                        e.printStackTrace();
                    }

            }
        });
    }

    /**
     * Must run before any static method here, since they all read m_pkActivity.
     */
    public void init(Cocos2dxActivity pkActivity) {
        Log.w("u8SDK_Init","****************u8SDK_Init");
        m_pkActivity = pkActivity;
        GdPay.init(m_pkActivity, new GdInitListener() {
            @Override
            public void onInitFinish(int i, String s) {
                Toast toast = null;
                // The first callback argument selects the toast: 0 is failure with the SDK
                // message, 1 is success, and any other value is an unknown error.
                if (i == 0) {
                    toast = Toast.makeText(m_pkActivity, "初始化失败！" + s, Toast.LENGTH_LONG);
                } else if (i == 1) {
                    toast = Toast.makeText(m_pkActivity, "初始化成功!", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(m_pkActivity, "未知异常，请联系开发！", Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public boolean onUpdateStart() {
                return false;
            }

            @Override
            public boolean onUpdateEnd() {
                return false;
            }
        }, appid, sourceid);
    }
}
