/*
 * Runs one Alipay payment per aliPay call on its own thread and maps the client's resultStatus to
 * a StringUtil code: 9000 is success, 8000 in progress, 6001 cancel, and anything else, a missing
 * status included, is failure.
 */
package com.aldalin.dlpaysdk.alipay;

import android.app.Activity;

import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order through the Alipay client, off the UI thread, and hands its answer to the handler
 * as a StringUtil code.
 */
public class DLAlipay {
    private Activity activity;
    private DLPayResulthandler handler;

    public DLAlipay(Activity activity, DLPayResulthandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void aliPay(final String orderInfo) {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                String status = result.get("resultStatus");
                String code;
                if ("9000".equals(status)) {
                    code = StringUtil.RESULT_PAY_SUCCESS;
                } else if ("8000".equals(status)) {
                    code = StringUtil.RESULT_PAY_ING;
                } else if ("6001".equals(status)) {
                    code = StringUtil.RESULT_PAY_CANCLE;
                } else {
                    code = StringUtil.RESULT_PAY_FAIL;
                }
                // The memo goes on as it is and may be null; the handler posts both values to the
                // main looper, so onResult runs on the UI thread.
                handler.sendResult(code, result.get("memo"));
            }
        }).start();
    }
}
