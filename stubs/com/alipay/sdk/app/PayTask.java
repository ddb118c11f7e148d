/*
 * Billing stand-in for the Alipay client's PayTask (com.alipay.sdk.app): the served client pays
 * through Alipay's servers, which no run here may reach. It answers every order unpaid
 * (resultStatus 4000), unless a test's own call to setResultStatus has set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "4000".equals(resultStatus) ? "unpaid" : "");
        result.put("result", "");
        return result;
    }
}
