/*
 * Billing stand-in for the Baifubao wallet client's pay callback (com.baidu.paysdk.api), which no
 * registry serves.
 */
package com.baidu.paysdk.api;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);
}
