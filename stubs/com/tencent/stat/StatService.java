/*
 * Stand-in for Tencent's MTA analytics SDK (com.tencent.stat), which no registry serves. There is
 * no analytics server: it takes the app key at start and logs each event with its properties.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    public static final String TAG = "MtaStatService";

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static boolean startStatService(Context context, String appKey, String version)
            throws MtaSDkException {
        if (context == null || appKey == null || appKey.length() == 0) {
            throw new MtaSDkException("no context or app key");
        }
        Log.i(TAG, "start " + appKey + " " + version);
        return true;
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, eventId + " " + properties);
    }
}
