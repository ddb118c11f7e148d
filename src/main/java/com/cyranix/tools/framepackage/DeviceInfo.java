/*
 * Produces a device identifier string that is computed once and then reused. The value is kept in
 * a static cache shared by every instance and in shared preferences, so it survives restarts. The
 * first call derives a UUID from ANDROID_ID, else from the telephony device ID, else at random,
 * and stores it; later calls return the cached value.
 */
package com.cyranix.tools.framepackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfo {
	private Context m_pContext = null;
    public DeviceInfo(Context context){
    	m_pContext = context;
    }
    //缓存的设备ID
    protected static String cachedDeviceId;
    //获取当前设备的ID
    public String getDeviceId() {
        // Double-checked locking on the class. The outer check skips the lock once a value is
        // cached, and the inner check stops a thread that waited on the lock from computing the ID
        // again.
        if(cachedDeviceId == null) {
            synchronized (DeviceInfo.class) {
                if(cachedDeviceId == null) {
                    final SharedPreferences prefs = m_pContext.getSharedPreferences("gank_device_id.xml", 0);
                    cachedDeviceId = prefs.getString("gank_device_id", null);
                    if (cachedDeviceId == null) {
                        // SharedPrefercence并没有存储该ID的时候，先尝试
                        // 通过Secure.ANDROID_ID来生成一个UUID作为DeviceId。
                        // 如果ANDROID_ID是已知的重复值或取不到，则取设备的IMEI，转化成一个UUID。如果IMEI也取不到，那么就生成一个随机的UUID
                    	String androidId = Settings.Secure.getString(m_pContext.getContentResolver(),Settings.Secure.ANDROID_ID);
                        try {
                            // Null and the one ANDROID_ID value named here skip this branch. Any
                            // other value is hashed into a name-based UUID, so the same input
                            // always gives the same ID.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                cachedDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                            } else {
                            	// "phone" is the telephony system service name. If no device ID is
                            	// returned, a random UUID is used, which only stays stable because
                            	// it is persisted below.
                            	final String deviceId = ((TelephonyManager)m_pContext.getSystemService("phone")).getDeviceId();
                                cachedDeviceId = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // this should never happen
                            throw new RuntimeException(e);
                        }                    	
                        // commit writes synchronously, so the ID is stored before this returns.
                        // Later process starts then read it from preferences instead of deriving a
                        // new one.
                        prefs.edit().putString("gank_device_id", cachedDeviceId).commit();
                    }
                }
            }
        }
        Log.w("uuid", "uuid" + " : " +cachedDeviceId);
        return cachedDeviceId;
    }
}
