package com.aldalin.dlpaysdk.activity;

/**
 * The pay now under way. The SDK's caller sets the order number and the time it started the pay
 * (System.currentTimeMillis() as text) before it starts DLwebViewActivity or NoViewActivity; the
 * activities set the rest, and AppUtil.sendData reports it all.
 */
public class DLPayManager {
    public static String isPaying;
    public static String payResult;
    public static String payType;
    public static String payTypeCertainTime;

    private static String mchntOrderNo;
    private static String payStartTime;

    public static String getMchntOrderNo() {
        return mchntOrderNo;
    }

    public static void setMchntOrderNo(String mchntOrderNo) {
        DLPayManager.mchntOrderNo = mchntOrderNo;
    }

    public static String getPayStartTime() {
        return payStartTime;
    }

    public static void setPayStartTime(String payStartTime) {
        DLPayManager.payStartTime = payStartTime;
    }
}
