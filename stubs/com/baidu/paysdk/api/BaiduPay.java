/*
 * Billing stand-in for the Baifubao wallet client (com.baidu.paysdk.api), which no registry serves:
 * it answers every order unpaid (PAY_FAIL), unless a test's own call to setStateCode has set
 * another answer.
 */
package com.baidu.paysdk.api;

import android.content.Context;

public class BaiduPay {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_PAYING = 1;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_FAIL = 3;

    private static BaiduPay instance;
    private static int stateCode = PAY_FAIL;

    public static BaiduPay getInstance() {
        if (instance == null) {
            instance = new BaiduPay();
        }
        return instance;
    }

    public static void setStateCode(int code) {
        stateCode = code;
    }

    public void doPay(Context context, String orderInfo, PayCallBack callBack) {
        callBack.onPayResult(stateCode, stateCode == PAY_FAIL ? "unpaid" : "");
    }
}
