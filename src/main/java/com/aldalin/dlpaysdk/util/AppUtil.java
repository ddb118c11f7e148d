/*
 * Logs under one tag, checks whether WeChat is installed, and makes two blocking form POSTs over
 * HttpURLConnection. sendData reports the current pay's figures, read from DLPayManager and
 * DLwebViewActivity, to the statistics address on a fresh thread. PayResult asks the pay server
 * for an order's state. Both build their bodies with encode, which turns null into an empty value,
 * and both send through post, which returns the trimmed answer text.
 */
package com.aldalin.dlpaysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.activity.DLwebViewActivity;
import com.aldalin.dlpaysdk.net.UrlConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppUtil {
    private static final String TAG = "DLPaySDK";

    public static void LOG_DEBUG(String msg) {
        Log.d(TAG, msg);
    }

    public static void LOG_ERROR(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Whether WeChat's package is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name, so the
            // catch block gives the not-installed answer.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts the pay's figures to UrlConstant.statistics on a worker thread. They are read here, so
     * a pay that starts meanwhile does not mix into them.
     */
    public static void sendData() {
        // Unset fields are still sent, with an empty value; for example, order "order1" with no
        // payType yet begins mchntOrderNo=order1&payType=&payResult=.
        final String params = "mchntOrderNo=" + encode(DLPayManager.getMchntOrderNo())
                + "&payType=" + encode(DLPayManager.payType)
                + "&payResult=" + encode(DLPayManager.payResult)
                + "&payStartTime=" + encode(DLPayManager.getPayStartTime())
                + "&payShowTime=" + encode(DLwebViewActivity.getPayShowTime())
                + "&payTypeCertainTime=" + encode(DLPayManager.payTypeCertainTime)
                + "&payResultCallbackTime=" + encode(DLwebViewActivity.getPayResultCallbackTime())
                + "&appid=" + encode(DLwebViewActivity.getPayAppid());
        new Thread(new Runnable() {
            public void run() {
                try {
                    post(UrlConstant.statistics, params);
                } catch (IOException e) {
                    // A failed post is only logged: it is not retried, and nothing reaches the
                    // caller.
                    LOG_ERROR("sendData: " + e);
                }
            }
        }).start();
    }

    /**
     * Asks the pay server at url for the order's state and returns its answer text. With no answer
     * it returns "-1", which the callers take as a failed pay. Blocks: call it off the UI thread.
     */
    public static String PayResult(String url, String orderNo) {
        try {
            return post(url, "orderNo=" + encode(orderNo));
        } catch (IOException e) {
            LOG_ERROR("PayResult: " + e);
            return "-1";
        }
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static String post(String url, String params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Each wait is capped at ten seconds, the connect and each read separately, so a silent
        // server ends in an IOException rather than a hang.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(params.getBytes("UTF-8"));
        out.close();
        // For an HTTP error status, getInputStream throws IOException, so callers see a failure,
        // not the server's error page.
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder answer = new StringBuilder();
        String line;
        // readLine drops line breaks, so an answer of several lines is joined into one before it
        // is trimmed.
        while ((line = in.readLine()) != null) {
            answer.append(line);
        }
        in.close();
        return answer.toString().trim();
    }
}
