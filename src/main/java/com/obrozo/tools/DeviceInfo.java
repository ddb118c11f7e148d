/*
 * Gathers device identifiers for the platform layer and caches each one after the first successful
 * read. getAndroidID and getImei keep per-instance caches, where an empty string means not yet
 * known. getDeviceId keeps one static id shared by all instances and saves it in
 * SharedPreferences, so it stays the same across launches. It builds that id from the Android ID
 * first, then the telephony device id, then a random UUID.
 */
package com.obrozo.tools;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prisaro.dzfish.youyi.AppActivity;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfo {

    private Context m_pContext = null;
    private String _imei = "";
    private String _androidID = "";
    public DeviceInfo(Context cocosActivity) {
        m_pContext = cocosActivity;
    }

    public  String getAndroidID() {
        String id = "";
        try {
            if(!_androidID.isEmpty())
                return _androidID;
            // A null from Settings leaves the cache empty, so the next call asks again.
            id = Settings.Secure.getString(m_pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(id != null)
                _androidID = id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  _androidID  ;
    }

    /**
     * Static, so every DeviceInfo instance shares one id once it is computed.
     */
    protected static String cachedDeviceId=null;

    public String getDeviceId() {
        // Double-checked: the outer test skips the lock on the common path, and the inner test
        // stops two threads from both generating and saving an id.
        if(cachedDeviceId != null) {
        } else {
            synchronized (AppActivity.class) {
                if(cachedDeviceId != null){
                } else {
                    SharedPreferences deviceIdPrefs = m_pContext.getSharedPreferences("gank_device_id.xml", Context.MODE_PRIVATE);
                    String id = deviceIdPrefs.getString("gank_device_id", null);
                    // A stored id wins, which keeps the value stable even if the Android ID or the
                    // permission changes later.
                    if(id != null) {
                        cachedDeviceId = id;
                    } else {
                        final String androidId = android.provider.Settings.Secure.getString(m_pContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                        try {
                            if(androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes gives a name-based UUID, so the same Android
                                // ID always maps to the same id.
                                cachedDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                            } else {
                                // 该android_id是已知的重复值或取不到，改用设备号，取不到时用随机UUID
                                String deviceId = null;
                                final TelephonyManager tm = (TelephonyManager) m_pContext.getSystemService(Context.TELEPHONY_SERVICE);
                                // The telephony id is read only when READ_PHONE_STATE is already
                                // granted; otherwise the random UUID path is taken.
                                if (ActivityCompat.checkSelfPermission(m_pContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    deviceId = tm.getDeviceId();
                                }
                                cachedDeviceId = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // The random UUID is stable only because it is saved here; commit writes
                        // synchronously, before the id is returned.
                        deviceIdPrefs.edit().putString("gank_device_id", cachedDeviceId).commit();
                    }
                }
            }
        }
        Log.w("uuid","uuid : "+cachedDeviceId);
        return cachedDeviceId;
    }

    //需要权限android.permission.READ_PHONE_STATE
    public String getImei() {
        // Returns the cached IMEI if known; otherwise each branch reads TelephonyManager and
        // caches any non-null value. On Android M and later without the permission, it requests it
        // with request code 8 and still reads at once, before the user answers. A resulting
        // exception lands in the catch, and "" is returned.
        String imei = "";
        try {
            if(!_imei.isEmpty())
                return _imei;
            final TelephonyManager tm = (TelephonyManager) m_pContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Runtime permission checks exist only from Android M; older versions grant the
            // permission at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(m_pContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AppActivity.instance,new String[]{ Manifest.permission.READ_PHONE_STATE}, 8);
                    imei = tm.getDeviceId();
                    if(imei != null)
                        _imei = imei;
                    Log.i("getImei 1",imei);
                    return _imei;
                }
                imei = tm.getDeviceId();
                if(imei != null)
                    _imei = imei;
                Log.i("getImei 2",imei);
                return _imei;
            }
            else
            {
                imei = tm.getDeviceId();
                if(imei != null)
                    _imei = imei;
                Log.i("getImei 3",imei);
                return _imei;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return _imei;
    }


}
