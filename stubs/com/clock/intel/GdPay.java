/*
 * Sign-in and billing stand-in for the channel's SDK (com.clock.intel), which no registry serves.
 * Its init reports done (1). requestPay answers unpaid. Its login answers not signed in, unless a
 * test's own call to setLoginResult has set another answer.
 */
package com.clock.intel;

import android.app.Activity;
import android.content.Intent;

public class GdPay {
    public static final int REQUEST_CODE_PAY = 1;

    private static LgResult loginResult = new LgResult(401, "not signed in", null, null);

    public static void setLoginResult(LgResult result) {
        loginResult = result;
    }

    public static void init(Activity activity, GdInitListener listener, String appId, String sourceId) {
        listener.onInitFinish(1, "");
    }

    public static void login(Activity activity, OnLoginListener listener) {
        listener.onReslut(loginResult);
    }

    public static void requestPay(Activity activity, boolean isOnline, int amount, int count,
            String amountText, String productName, String orderId, int payType, String accountId,
            GdPayListener listener) {
        listener.onPayResult(REQUEST_CODE_PAY, Activity.RESULT_CANCELED,
                new Intent().putExtra("pay_result_id", "-1").putExtra("pay_result_msg", "unpaid"));
    }
}
