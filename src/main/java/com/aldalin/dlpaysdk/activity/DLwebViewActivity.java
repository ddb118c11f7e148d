/*
 * Hosts a checkout web page in a WebView and connects it to native payment flows, reporting each
 * outcome through UrlConstant.callback and DLPayManager's static fields. onCreate loads cashUrl
 * plus "/0" and exposes a JavaScript object named "dopay", whose startPayWay overloads send the
 * chosen method to an SDK wrapper, to an external app, or back into the WebView through the
 * main-thread handler. Results come back through resulthandler, onActivityResult, the page's
 * callback method, the back key, and onResume. onResume either polls a saved prepay_id or asks the
 * page to run payResult(). Static fields keep the shared state between these callbacks, and most
 * terminal paths stamp payResultCallbackTime, set DLPayManager.payResult, call dlPayResult and
 * AppUtil.sendData, then finish().
 */
package com.aldalin.dlpaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.alipay.DLAlipay;
import com.aldalin.dlpaysdk.bfb.DLpayBFB;
import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;
import com.aldalin.dlpaysdk.wx.DLWXPay;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class DLwebViewActivity extends Activity {
    /**
     * Created by loadDialg when a page starts and set back to null by dissDialog, so null means no
     * dialog is currently held.
     */
    protected ProgressDialog progressDialog;

    private WebView webView;

    private String cashUrl;
    /**
     * Points at the most recently created instance, assigned in onCreate and returned by getDlv;
     * it is static, so other classes can reach the running activity.
     */
    private static DLwebViewActivity dlv;

    /**
     * Cut out of a "zwx" pay URL in the four-argument startPayWay; onResume polls its order state
     * only while isPaying is true.
     */
    private static String prepay_id;
    /**
     * Guards the "zwx" H5 flow. It is set after the H5 view is posted, so a repeated call returns
     * early, and it is cleared when onResume's order query answers or when the activity is
     * destroyed.
     */
    private static boolean isPaying;
    /**
     * Stored by the WeChat branches of startPayWay from the app id they register.
     */
    private static String payAppid;

    public static DLwebViewActivity getDlv() {
        return dlv;
    }

    /**
     * Set when shouldOverrideUrlLoading lets the WebView load a URL itself. If no prepay_id poll
     * applies, the next onResume clears it and runs the page's payResult() script once.
     */
    private static boolean canReq;

    public static String getPayResultCallbackTime() {
        return payResultCallbackTime;
    }

    public static String getPayAppid() {
        return payAppid;
    }

    public static void setPayAppid(String payAppid) {
        DLwebViewActivity.payAppid = payAppid;
    }

    /**
     * Stamped in onCreate as milliseconds in decimal text when the checkout page opens.
     */
    private static String payShowTime;

    public static String getPayShowTime() {
        return payShowTime;
    }

    public static void setPayShowTime(String payShowTime) {
        DLwebViewActivity.payShowTime = payShowTime;
    }

    /**
     * Milliseconds since the epoch as decimal text, restamped each time a result or page callback
     * arrives.
     */
    public static String payResultCallbackTime;

    /**
     * Ends the pay as failed when no app could open its pay link.
     */
    static void payAppFailed() {
        // Unlike most terminal paths, this one does not call finish(), so the checkout page stays
        // on screen after the failure is reported.
        payResultCallbackTime = System.currentTimeMillis() + "";
        DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
        UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "应用异常");
        AppUtil.sendData();
    }

    /**
     * Dismisses the dialog and drops the reference, so the next loadDialg builds a new one; a
     * second call does nothing.
     */
    public void dissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void loadDialg() {
        if (null == progressDialog) {
            // The dialog is indeterminate and not cancelable, so the user cannot close it; it
            // stays until onPageFinished calls dissDialog.
            progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Shows a non-cancelable alert whose single button only dismisses it. The page callback uses
     * it for errCode "3", which keeps the payment open.
     */
    public void showDialog(String title, String msg, String btn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DLwebViewActivity.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Values the page passes as payWay. They are compared with TextUtils.equals, so a null payWay
     * matches none of them and nothing is started.
     */
    private String alpaycode = "alipay";
    private String bfbCode = "bfb";
    private String wechatCode = "wechat";
    private String qqCode = "4000000001";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is the one shouldOverrideUrlLoading uses for weixin-style links.
        // Returning from such an app asks the page to check the result through payResult() instead
        // of finishing here.
        if (requestCode == 20) {
            webView.loadUrl("javascript:payResult()");
            return;
        }
        // For any other request, a missing result Intent is reported as a failure.
        if (data == null) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

            AppUtil.sendData();
            finish();
            return;
        }
        String payResultString = data.getExtras().getString("pay_result");

        // The comparison ignores case, so "SUCCESS" and "success" both count as a success.
        if (payResultString.equalsIgnoreCase("success")) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);

        } else if (payResultString.equalsIgnoreCase("fail")) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

        } else if (payResultString.equalsIgnoreCase("cancel")) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);

        } else {
            // Any other pay_result value returns without reporting or finishing, so the activity
            // stays open.
            return;
        }
        AppUtil.sendData();
        finish();
    }

    /**
     * The handler is built while the framework constructs the activity on the main thread.
     * JavaScript interface methods run on a WebView thread, so they post URLs here and
     * webView.loadUrl runs on the main thread. Only msg.obj is read.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            webView.loadUrl(msg.obj.toString());
        }
    };

    /**
     * Passed to DLAlipay and DLpayBFB. A cancel does not finish: the page's cancelPay() runs, so
     * the user can pick another method. Fail and success are reported as they are. Any other code
     * is reported as in progress, with the raw code passed through as the first argument.
     */
    private DLPayResulthandler resulthandler = new DLPayResulthandler() {
        @Override
        protected void onResult(String payResult, String str) {
            payResultCallbackTime = System.currentTimeMillis() + "";

            if (TextUtils.equals(StringUtil.RESULT_PAY_CANCLE, payResult)) {
                webView.loadUrl("javascript:cancelPay()");
                return;
            } else if (payResult.equals(StringUtil.RESULT_PAY_FAIL)) {
                DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

            } else if (payResult.equals(StringUtil.RESULT_PAY_SUCCESS)) {
                DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);

            } else {
                DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
                UrlConstant.callback.dlPayResult(payResult, StringUtil.USER_PAY_ING);
            }
            AppUtil.sendData();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView, which is why the WebView is attached only at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        payShowTime = System.currentTimeMillis() + "";
        // The launching Intent must carry a Bundle extra "bundle" holding the "cashUrl" string.
        cashUrl = getIntent().getBundleExtra("bundle").getString("cashUrl");
        dlv = this;

        webView = new WebView(this);

        // JavaScript must be on for the page to call the "dopay" bridge, and DOM storage lets the
        // checkout page keep local state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setDomStorageEnabled(true);
        // Exposed to page scripts as window.dopay. Only the @JavascriptInterface methods are
        // callable, and the page selects an overload by how many arguments it passes.
        webView.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void startPayWay(String payWay, String paydata) {
                        // Alipay and bfb go to SDK wrappers that answer through resulthandler.
                        // WeChat and qqCode load paydata as a URL in this WebView, which then
                        // passes through shouldOverrideUrlLoading. Any other payWay only stamps
                        // the time.
                        DLPayManager.payTypeCertainTime = System.currentTimeMillis() + "";

                        if (TextUtils.equals(payWay, alpaycode)) {
                            DLPayManager.payType = "alipay_sdk";
                            new DLAlipay(DLwebViewActivity.this, resulthandler).aliPay(paydata);
                        } else if (TextUtils.equals(payWay, bfbCode)) {
                            DLPayManager.payType = "bfb_sdk";
                            new DLpayBFB(DLwebViewActivity.this, resulthandler).BFBPay(paydata);
                        } else if (TextUtils.equals(payWay, wechatCode) || TextUtils.equals(payWay, qqCode)) {
                            if (TextUtils.equals(payWay, wechatCode)) {
                                DLPayManager.payType = "wechat";
                                // When WeChat is not installed, failure is reported before any URL
                                // is loaded.
                                if (!AppUtil.isWeixinAvilible(DLwebViewActivity.this)) {
                                    payResultCallbackTime = System.currentTimeMillis() + "";
                                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
                                    DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                                    AppUtil.sendData();
                                    finish();
                                    return;
                                }
                            } else if (TextUtils.equals(payWay, qqCode)) {
                                DLPayManager.payType = "qq";
                            }

                            Message message = new Message();
                            message.obj = paydata;
                            handler.sendMessage(message);
                        }
                    }

                    @JavascriptInterface
                    public void startPayWay(String payWay, String paydata, String flag) {
                        // flag is parsed with Integer.parseInt for the alipay branch, so it must
                        // be an integer string. WeChat is handled only when flag is "1"; any other
                        // flag stops after setting payType.
                        DLPayManager.payTypeCertainTime = System.currentTimeMillis() + "";
                        if (TextUtils.equals(payWay, alpaycode)) {
                            DLPayManager.payType = "alipay";

                            Message message = new Message();
                            message.what= Integer.parseInt(flag);
                            message.obj = paydata;
                            handler.sendMessage(message);
                        } else if (TextUtils.equals(payWay, wechatCode)) {
                            DLPayManager.payType = "wechat_sdk";
                            if (flag.equals("1")) {
                                if (!AppUtil.isWeixinAvilible(DLwebViewActivity.this)) {
                                    payResultCallbackTime = System.currentTimeMillis() + "";
                                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
                                    DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                                    AppUtil.sendData();
                                    finish();
                                    return;
                                }
                                try {
                                    // paydata must be JSON with "status". For status "0",
                                    // "token_id" and "app_id" are also read. For example,
                                    // {"status":"0","token_id":"t1","app_id":"wx1"} builds a
                                    // RequestMsg with token t1 and app id wx1 and stores wx1 as
                                    // payAppid.
                                    JSONObject obj = new JSONObject(paydata);
                                    boolean tag = obj.getString("status").equalsIgnoreCase("0");
                                    if (tag) {
                                        RequestMsg msg = new RequestMsg();
                                        msg.setTokenId(obj.getString("token_id"));
                                        msg.setTradeType(MainApplication.WX_APP_TYPE);
                                        String appid = obj.getString("app_id");
                                        AppUtil.LOG_DEBUG("APPID:  " + appid);
                                        msg.setAppId(appid);
                                        setPayAppid(appid);
                                        PayPlugin.unifiedAppPay(DLwebViewActivity.this, msg);
                                    } else {
                                        DLPayManager.payType = "wechat_sdk";
                                        payResultCallbackTime = System.currentTimeMillis() + "";
                                        UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
                                        DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                                        AppUtil.sendData();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    payResultCallbackTime = System.currentTimeMillis() + "";
                                    DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
                                    AppUtil.sendData();
                                    finish();
                                }

                            }
                        }
                    }

                    @JavascriptInterface
                    public void callback(String errCode, String errDesc) {
                        // The page reports results here. errCode "0" is ignored and "3" only shows
                        // errDesc. "2" means success and "4" means failure, and any other code,
                        // null included, is reported as in progress; those three cases finish the
                        // activity.
                        payResultCallbackTime = System.currentTimeMillis() + "";
                        if (!TextUtils.equals("0", errCode)) {
                            if (TextUtils.equals("3", errCode)) {
                                showDialog("", errDesc, "确定");
                            } else {
                                if (TextUtils.equals("2", errCode)) {
                                    DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
                                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);

                                } else if (TextUtils.equals("4", errCode)) {
                                    DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
                                } else {
                                    DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
                                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
                                }

                                AppUtil.sendData();
                                finish();
                            }
                        }
                    }

                    @JavascriptInterface
                    public void startPayWay(String payWay, String data, String appId, String type) {
                        // Only the wechat payWay is handled here. type "0" is the H5 path and type
                        // "1" is the SDK path; any other type only stamps the time.
                        if (TextUtils.equals(payWay, wechatCode)) {
                            if (!AppUtil.isWeixinAvilible(DLwebViewActivity.this)) {
                                payResultCallbackTime = System.currentTimeMillis() + "";
                                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
                                DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                                AppUtil.sendData();
                                finish();
                            } else {
                                DLPayManager.payTypeCertainTime = System.currentTimeMillis() + "";
                                if (type.equals("0")) {
                                    DLPayManager.payType = "wechat";
                                    if (data.contains("zwx")) {
                                        if (isPaying) {
                                            return;
                                        }
                                        // Takes the text between "prepay_id=" and "&type". For
                                        // example, "...?prepay_id=abc123&type=1" gives "abc123",
                                        // because indexOf finds "prepay_id" and ten characters are
                                        // skipped. Both markers must be present.
                                        prepay_id = data.substring(data.indexOf("prepay_id") + "prepay_id=".length(), data.indexOf("&type"));
                                        // The H5 view is shown on the UI thread because this
                                        // bridge method runs on a WebView thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new WebViewManager(DLwebViewActivity.this, true).showWebView(data);
                                            }
                                        });
                                        isPaying = true;

                                    } else {
                                        // Payment URLs without "zwx" load in this WebView through
                                        // the handler and reach shouldOverrideUrlLoading.
                                        Message message = new Message();
                                        message.obj = data;
                                        handler.sendMessage(message);
                                    }
                                } else if (type.equals("1")) {

                                    // 小程序支付流程，带original_id参数
                                    if (data.contains("original_id")) {
                                        DLPayManager.payType = "wechat_sdk";
                                        // The newer opensdk API is used when the data carries
                                        // "original_id". Both branches register appId before
                                        // paying and store it through setPayAppid.
                                        IWXAPI api = WXAPIFactory.createWXAPI(DLwebViewActivity.this, appId, false);
                                        api.registerApp(appId);
                                        setPayAppid(appId);
                                        new DLWXPay(DLwebViewActivity.this, api).wxMiniProgramPay(data);
                                    } else {
                                        DLPayManager.payType = "wechat_sdk";
                                        // Payments without original_id use the older
                                        // com.tencent.mm.sdk API.
                                        com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(DLwebViewActivity.this, appId);
                                        api.registerApp(appId);
                                        setPayAppid(appId);
                                        new DLWXPay(DLwebViewActivity.this, api).wxPay(data);
                                    }
                                }
                            }
                        }
                    }
                },
                "dopay");
        webView.setWebViewClient(new WebViewClient() {

            // The request is cancelled on any certificate error, so that page never loads.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Weixin schemes and URLs containing "alipay" or "qq" go to external apps through
                // ACTION_VIEW, and returning true keeps the WebView from loading them. The checks
                // run in order, so a URL containing both "alipay" and "qq" takes the alipay
                // branch.
                if (url == null || url.equals("") || url.startsWith("weixin") || url.contains("alipay") || url.contains("qq")) {
                    if (url.contains("alipay")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (Throwable e) {
                            payAppFailed();
                        }
                    } else if (url.contains("qq")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (Throwable e) {
                            payAppFailed();
                        }
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivityForResult(intent, 20);
                        } catch (Throwable e) {
                            payAppFailed();
                        }
                    }
                    return true;
                } else {
                    // Marks that the page moved on, so the next onResume asks the page for a
                    // result.
                    canReq = true;
                    return super.shouldOverrideUrlLoading(webView, url);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with onPageStarted so the loading dialog covers each page load.
                dissDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadDialg();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 不显示页面的 alert 弹窗
                result.confirm();
                return true;
            }
        });

        // "/0" is appended to the given URL; for example, a cashUrl ending in "/cash" loads
        // ".../cash/0".
        webView.loadUrl(cashUrl + "/0");
        setContentView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dissDialog();
        // Clearing isPaying lets a later instance start a new "zwx" flow. prepay_id is left as it
        // is, but onResume polls it only while isPaying is true.
        isPaying = false;
    }

    /**
     * Back first walks the WebView history. On the first page it reports a cancel and finishes.
     * The back key is consumed in both cases, and other keys get default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                payResultCallbackTime = System.currentTimeMillis() + "";
                DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);

                AppUtil.sendData();
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on return from an external app. An active "zwx" flow queries the order: SUCCESS maps to
     * success, NOTPAY to in progress, CLOSED to cancel, and anything else to failure, then the
     * activity finishes. Without such a flow, a pending canReq runs payResult() once. Any
     * exception thrown in this block is caught and ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isPaying && prepay_id != null && !prepay_id.equals("")) {
                new CheckOderManager().checkState(this, prepay_id, new CheckOderManager.QueryPayListener() {
                    @Override
                    public void getPayState(String state) {
                        payResultCallbackTime = System.currentTimeMillis() + "";
                        if ("SUCCESS".equalsIgnoreCase(state)) {
                            DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
                            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);

                        } else if ("NOTPAY".equalsIgnoreCase(state)) {
                            DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
                            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
                        } else if ("CLOSED".equalsIgnoreCase(state)) {
                            DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
                            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
                        } else {
                            DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

                        }
                        isPaying = false;
                        AppUtil.sendData();
                        finish();
                    }
                });
            } else {
                if (canReq) {
                    canReq = false;
                    webView.loadUrl("javascript:payResult()");
                }
            }
        } catch (Throwable e) {
        }
    }
}
