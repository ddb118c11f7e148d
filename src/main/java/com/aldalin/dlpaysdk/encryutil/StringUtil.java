/*
 * Holds four result codes, each with a user text under the same suffix; the codes are strings: "0"
 * for success, "1" for still in progress, and negative values for failure and cancel.
 */
package com.aldalin.dlpaysdk.encryutil;

/**
 * The result codes and messages that DLCallBack.dlPayResult receives.
 */
public class StringUtil {
    public static final String RESULT_PAY_SUCCESS = "0";
    public static final String RESULT_PAY_FAIL = "-1";
    public static final String RESULT_PAY_CANCLE = "-2";
    public static final String RESULT_PAY_ING = "1";

    public static final String USER_PAY_SUCCESS = "支付成功";
    public static final String USER_PAY_FAIL = "支付失败";
    public static final String USER_PAY_CANCLE = "支付取消";
    public static final String USER_PAY_ING = "支付处理中";
}
