/*
 * Billing stand-in for the SwiftPass pay plugin (com.switfpass.pay), which no registry serves: the
 * trade type of a WeChat in-app pay.
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
