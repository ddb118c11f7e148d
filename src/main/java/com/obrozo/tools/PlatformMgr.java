/*
 * Static platform helpers for the game: channel ids from manifest meta-data, device identifiers
 * through DeviceInfo, the current IP address, and an advertising report sent as an HTTP POST. init
 * must run first, since most methods read the stored activity or DeviceInfo. saveAdvertisementReq
 * runs on its own thread and chains DeviceInfo reads, the channel lookup, an MD5 of the device id
 * and ReqHttp.
 */
package com.obrozo.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.prisaro.dzfish.youyi.AppActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformMgr {
    private static PlatformMgr _instance = null;
    private static AppActivity m_pkActivity = null;
    private static DeviceInfo m_DeviceInfo = null;

    /**
     * Endpoints are public static fields, so other code can replace them before a request.
     */
    public static  String saveAdvertisement = "http://mcfg.gameserver.example/saveAdvertisement.do?";
    public static  String sendMqMessage = "http://mq.gameserver.example/mqMessage/sendMqMessage.do?";
    public void init (AppActivity pkActivity) {
        m_pkActivity = pkActivity;
        // DeviceInfo is created only once; later init calls replace the activity but keep the
        // first DeviceInfo and its context.
        if(m_DeviceInfo == null)
            m_DeviceInfo = new DeviceInfo(pkActivity);
    }

    public static PlatformMgr getInstance() {
        if(_instance == null) {
            _instance = new PlatformMgr();
        }
        return _instance;
    }


    public static void hideLauncher() {
        m_pkActivity.hideLauncher();
    }

    public static void showLauncher() {
        m_pkActivity.showLauncher();
    }

    public static String getLongChannel()
    {
        String channelName = "ODAO_LONG_CHANNEL";
        // Strips spaces and backslashes from the meta-data value; when the key is missing,
        // getAppMetaData returns "null", which passes through unchanged.
        String channelNumber = getAppMetaData(m_pkActivity.getBaseContext(),channelName).replaceAll(" ","").replaceAll("\\\\","");
        Log.i("getAppChannel","channelNumber=" + channelNumber);
        return  channelNumber;
    }

    public static int getShortChannel()
    {
        String channelName = "ODAO_CHANNEL";
        String channelNumber = getAppMetaData(m_pkActivity.getBaseContext(),channelName).replaceAll(" ","").replaceAll("\\\\","");
        Log.i("getAppChannel","channelNumber=" + channelNumber);
        // parseInt throws NumberFormatException when the cleaned value is not a decimal int, such
        // as "null" for a missing key.
        return  Integer.parseInt(channelNumber);
    }
    /**
     * Returns JSON with deviceId, androidId and imei, or "" before init or on a JSON error.
     */
    public static String GetDeviceInfo(){
        if(m_DeviceInfo != null){
            try {
                JSONObject jsonObject = new JSONObject();
                String deviceID = m_DeviceInfo.getDeviceId();
                Log.i("getDeviceId ",""+deviceID);
                jsonObject.put("deviceId", deviceID);
                String androidId = m_DeviceInfo.getAndroidID();
                Log.i("getAndroidID ",""+androidId);
                jsonObject.put("androidId", androidId);
                String imei = m_DeviceInfo.getImei();
                Log.i("getImei ",""+imei);
                jsonObject.put("imei", imei);
                String str = jsonObject.toString();
                return str;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    public static String GetDeviceId(){
        if(m_DeviceInfo != null){
            String deviceID = m_DeviceInfo.getDeviceId();
            Log.i("getDeviceId ",""+deviceID);
            return deviceID;
        }
        return "";
    }
    public static String GetIpAddress(){

        Context context  = m_pkActivity;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // Returns "" when no network is connected or its type is neither mobile nor Wi-Fi.
        if (activeNetwork != null  &&  activeNetwork.isConnected())
        {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                try {
                    // On mobile data, returns the first non-loopback IPv4 address on any
                    // interface; IPv6 addresses are skipped.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                String ip = inetAddress.getHostAddress();
                                if(inetAddress instanceof Inet4Address){
                                    Log.i("4G GetIpAddress ",""+ip);
                                    return ip;
                                }

                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            }
            else if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            {
                //取得wifi管理器
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                //获取连接信息
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo packs the address into an int with the first octet in the lowest byte.
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);
                Log.i("Wifi GetIpAddress ",""+ip);
                return ip;
            }

        }

        return "";
    }
    // 将获取的int转为真正的ip地址
    public static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ( i >> 24 & 0xFF) ;
    }
    // POST请求
    public static void ReqHttp(String url,String param) {
        // Sends param as the POST body to url; setDoOutput makes an HTTP URLConnection use POST,
        // and opening the input stream fetches the response. Failures are logged and swallowed,
        // and the finally block closes both streams.
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            Log.i("ReqHttp",url+param);
            URL resUrl = new URL(url);

            URLConnection conn = resUrl.openConnection();

            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();


            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        } catch (Exception e) {
            Log.i("发送 POST 请求出现异常！","");
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally{
            try{
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
    }

    public static void saveAdvertisementReq() {
        // Runs on a new thread because Android forbids network I/O on the main thread.
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String idfa = "";
                idfa = m_DeviceInfo.getImei();
                // With no IMEI available, nothing is sent.
                if(idfa == "")
                    return;
                String param = "";
                // Values are appended as is, with no URL encoding.
                param += "channelId="+ PlatformMgr.getLongChannel() ;
                param += "&idfa=" +idfa;
                param += "&android=" + m_DeviceInfo.getAndroidID();
                String deviceID = m_DeviceInfo.getDeviceId();
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    byte[] result = md5.digest(deviceID.getBytes());
                    String deviceIDMD5 = byteArrayToString(result);
                    param += "&machineCode=" + deviceIDMD5;
                    param += "&extend={}";
                    ReqHttp(saveAdvertisement,param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        networkThread.start();


    }

    /**
     * Joins each byte as an unsigned decimal with no separator, so {0x01, (byte)0xFF} gives
     * "1255".
     */
    public static String byteArrayToString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            sb.append(byteToNumString(b[i]));
        return sb.toString();
    }

    /** 将byte按无符号数转换成十进制字符串
     * @param b
     * @return 十进制字符串
     */
    private static String byteToNumString(byte b)
    {

        int _b = b;

        if (_b < 0)
        {
            // Maps the signed range back to 0..255: -1 becomes 255 and -128 becomes 128.
            _b = 256 + _b;
        }

        return String.valueOf(_b);
    }
    /**
     * With a null context the hard-coded default is returned; a missing package or meta-data
     * bundle also keeps the default.
     */
    public static String getAppMetaData(Context ctx, String key) {
        String resultData = "203582";
        if (ctx == null ) {
            Log.i("getAppMetaData 1=",resultData);
            return resultData;
        }
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {

                        // Bundle.getString returns null when the key is missing or its value is
                        // not a String, for example a purely numeric meta-data value, and
                        // String.valueOf turns that null into "null".
                        resultData = String.valueOf(applicationInfo.metaData.getString(key));
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("getAppMetaData 2=",resultData);
        return resultData;
    }


}
