/*
 * Billing stand-in for the SwiftPass pay plugin (com.switfpass.pay.activity), which no registry
 * serves. As on a device, its answer reaches the calling activity's onActivityResult on the UI
 * thread, as the "pay_result" extra: always "fail" (unpaid).
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    public static final int REQUEST_CODE_PAY = 0x2001;

    public static void unifiedAppPay(final Activity activity, RequestMsg msg) {
        final Intent data = new Intent().putExtra("pay_result", "fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAY, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
