package com.aldalin.dlpaysdk.callback;

/**
 * The SDK's caller's end of a pay: a StringUtil RESULT_PAY_* code and its message.
 */
public interface DLCallBack {
    void dlPayResult(String code, String message);
}
