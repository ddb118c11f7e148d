/*
 * Billing stand-in for the zwx H5 pay library's order check (com.zwxpay.android.h5_library.manager),
 * which no registry serves: every order is NOTPAY, unless a test's own call to setPayState has set
 * another state.
 */
package com.zwxpay.android.h5_library.manager;

import android.app.Activity;

public class CheckOderManager {
    private static String payState = "NOTPAY";

    public interface QueryPayListener {
        void getPayState(String state);
    }

    public static void setPayState(String state) {
        payState = state;
    }

    public void checkState(Activity activity, String prepayId, QueryPayListener listener) {
        listener.getPayState(payState);
    }
}
