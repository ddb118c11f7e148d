package com.aldalin.dlpaysdk.net;

import com.aldalin.dlpaysdk.callback.DLCallBack;

public class UrlConstant {
    /**
     * Handed in by the SDK's caller before a pay starts; every end of a pay is reported to it.
     */
    public static DLCallBack callback;

    /**
     * Where AppUtil.sendData posts each pay's figures.
     */
    public static String statistics = "http://pay.example/sdk/v1.0/statistics";
}
