/*
 * Starts a Baifubao payment from a new thread. When BaiduPay calls back, it turns the state code
 * into a StringUtil code and posts that code, with the wallet's description, to the handler.
 */
package com.aldalin.dlpaysdk.bfb;

import android.app.Activity;

import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.api.PayCallBack;

/**
 * Pays an order through the Baifubao wallet, off the UI thread, and hands its answer to the
 * handler as a StringUtil code.
 */
public class DLpayBFB {
    private Activity activity;
    private DLPayResulthandler handler;

    public DLpayBFB(Activity activity, DLPayResulthandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void BFBPay(final String orderInfo) {
        new Thread(new Runnable() {
            public void run() {
                // doPay answers through this callback, on whatever thread BaiduPay picks;
                // sendResult posts to the main looper, so the caller's onResult still runs on the
                // UI thread.
                BaiduPay.getInstance().doPay(activity, orderInfo, new PayCallBack() {
                    public void onPayResult(int stateCode, String payDesc) {
                        String code;
                        if (stateCode == BaiduPay.PAY_SUCCESS) {
                            code = StringUtil.RESULT_PAY_SUCCESS;
                        } else if (stateCode == BaiduPay.PAY_PAYING) {
                            code = StringUtil.RESULT_PAY_ING;
                        } else if (stateCode == BaiduPay.PAY_CANCEL) {
                            code = StringUtil.RESULT_PAY_CANCLE;
                        } else {
                            // Any code other than success, paying or cancel counts as failure,
                            // unknown codes included.
                            code = StringUtil.RESULT_PAY_FAIL;
                        }
                        handler.sendResult(code, payDesc);
                    }
                });
            }
        }).start();
    }
}
