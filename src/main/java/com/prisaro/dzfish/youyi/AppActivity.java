/*
 * Hosts the Cocos2d-x game surface and serves as the Android entry activity. onCreate records
 * itself in a static field, shows a launcher overlay, builds device info and initializes several
 * SDK singletons, and most lifecycle callbacks are forwarded to the SDKWrapper singleton. Static
 * helpers, callable without an instance reference, read that static activity and the cached
 * DeviceInfo to report device IDs, the manifest channel number and Wi-Fi state, and to show or
 * fade out the launcher view on the UI thread. Those helpers rely on onCreate having already run
 * as task root.
 */
package com.prisaro.dzfish.youyi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.cyranix.tools.framepackage.ApplicationInformation;
import com.cyranix.tools.framepackage.GameJNIPlatform;
import com.cyranix.update.framepackage.UpdateManager;
import com.obrozo.tools.ChannelSDK;
import com.obrozo.tools.DeviceInfo;
import com.obrozo.tools.PlatformMgr;
import com.obrozo.tools.SDKWrapper;
import com.obrozo.tools.TencentMtaSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Created once in onCreate and kept as a static across activity recreation; while it is null
     * both getters below return an empty string.
     */
    private static DeviceInfo m_DeviceInfo;
    /**
     * Set only when onCreate runs as task root; the static helpers dereference it without a null
     * check.
     */
    public static AppActivity instance = null;   
    /**
     * Non-null while the launcher overlay is attached; show and hide check it so the overlay is
     * neither added twice nor removed twice.
     */
    public static View launcherView = null;    
    public static String GetDeviceId(){
	    if (m_DeviceInfo != null){
	    	String deviceId = m_DeviceInfo.getDeviceId();
	    	Log.i("getDeviceId ", deviceId);
	    	return deviceId;
	    } 
	    return "";
    }
    
    public static String GetDeviceInfo(){
	    if (m_DeviceInfo != null){
	    	try
			{
	    		// Builds {"deviceId":…,"androidId":…,"imei":…}; a JSONException falls through to
	    		// the empty-string return below.
	    		JSONObject jsonOut = new JSONObject(); 
	    		String deviceId = m_DeviceInfo.getDeviceId();
		    	Log.i("getDeviceId ", deviceId);
				jsonOut.put("deviceId", deviceId);
				String androidID = m_DeviceInfo.getAndroidID();
		    	Log.i("getAndroidID ", androidID);
				jsonOut.put("androidId", androidID);
				String imei =  m_DeviceInfo.getImei();
		    	Log.i("getImei ", imei);
				jsonOut.put("imei", imei);
				return jsonOut.toString();
			}catch(JSONException e1){
				e1.printStackTrace();
			}
	    } 
	    return "";
    }  
 
    public static String getAppMetaData(Context context, String key) {
    	// Default returned when no context is given or the package info cannot be read.
    	String channelNumber = "203582";
	    if (context == null) {
	    	Log.i("getAppMetaData 1=", channelNumber);
	        return channelNumber;
	    }
	    try {
	        PackageManager pm = context.getPackageManager();
	        if (pm != null) {
	            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	            if (ai != null) {
	                if (null != ai.metaData) {
	                	// A missing key makes getString return null, which String.valueOf turns
	                	// into the text "null".
	                	channelNumber = String.valueOf(ai.metaData.getString(key));
	                }
	            }
	        }
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
    	Log.i("getAppMetaData 2=", channelNumber);
	    return channelNumber;
    }
    
    //渠道号
    public static int getAppChannel() {
		String ChannelID = getAppMetaData(instance.getBaseContext(), "ODAO_CHANNEL");
    	// Strips spaces and backslashes (the regex "\\\\" matches one backslash), e.g. " 12\3 "
    	// becomes "123"; a non-numeric result such as "null" makes parseInt throw
    	// NumberFormatException.
    	String tempString = ChannelID.replaceAll(" ", "").replaceAll("\\\\", "");
    	Log.i("getAppChannel", "channelNumber=" + tempString);
    	int platChannel = Integer.parseInt(tempString);
		return platChannel;
    }
    
    public static String intToIp(int i) {
    	return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    
    /**
     * Returns true only when Wi-Fi is enabled and its address equals the single literal below;
     * Wi-Fi off or any other address gives false.
     */
    public static boolean GetIpAddress(){
    	AppActivity context = instance;
    	WifiManager wifiManager =  (WifiManager) context.getSystemService(WIFI_SERVICE);
    	boolean isWifiOpen = wifiManager.isWifiEnabled(); //获取Wifi开关状态
		if (isWifiOpen) {
	    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    	String ipAdress = intToIp(wifiInfo.getIpAddress());
	    	Log.i("GetIpAddress success = ", ipAdress);
	    	if (ipAdress.equals("10.7.20.35")){
	    		return true;
	    	}
		}else{
			Log.i("GetIpAddress ", "fail");
		}
    	return false;
    }
    
    public static void showLauncher() {
    	
    	// View changes must happen on the UI thread, so the body is posted there; the null check
    	// keeps a second call from adding another overlay.
    	instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (launcherView == null) {
            		// Inflated with no parent, then added centered on top of the existing content
            		// at its own wrapped size.
            		launcherView = LayoutInflater.from(instance).inflate(R.layout.launcher,null);
            		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            		params.gravity = Gravity.CENTER;
            		instance.addContentView(launcherView, params);
            	}
            }
          });
	}
    
    public static void hideLauncher() {
    	instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (launcherView != null) {
            		// Fades from opaque to clear over 200 ms; fill-after keeps it transparent
            		// until it is actually removed.
            		AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    launcherView.startAnimation(animation);     
            	}
            }
          });
    	
    	// Removal waits 250 ms on a background thread, just past the 200 ms fade, then posts back
    	// to the UI thread; an interrupt cuts the wait short but still removes the view.
    	new Thread(new Runnable() {
         @Override
         public void run() {
             try {
                 Thread.sleep(250);
                 instance.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         if (launcherView != null) {
                       		 ((ViewGroup) launcherView.getParent()).removeView(launcherView);
                       		 // Clearing the field lets a later showLauncher inflate a fresh
                       		 // overlay.
                       		 launcherView = null;  
                       	 }
                     }
                 });
             } catch (InterruptedException e) {
            	 instance.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         if (launcherView != null) {
                       		 ((ViewGroup) launcherView.getParent()).removeView(launcherView);
                       		 launcherView = null; 
                       	 }
                     }
                 });
             }
         }
     }).start();
    }

	@Override  
    public Cocos2dxGLSurfaceView onCreateView() {  
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);  
        // RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;   
    }    
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }
    
    protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
		// When this activity is not the root of its task it returns before any setup, so instance,
		// DeviceInfo and the SDKs keep whatever state an earlier activity left.
		if (!isTaskRoot()) {
			return;
		}
        instance = this;
        
        // Posted to the UI thread before the SDKs initialize, so the overlay appears during
        // startup; it needs instance, which is set just above.
        showLauncher();
        // Being static, DeviceInfo is built only once per process even if the activity is
        // recreated.
        if (m_DeviceInfo == null)
        {
        	m_DeviceInfo = new DeviceInfo(this);
        } 
        SDKWrapper.getInstance().init(this);
        
        GameJNIPlatform.getInstance().init(this);      
        UpdateManager.getInstance().init(this);
        ApplicationInformation.getInstance().init(this);
        
        PlatformMgr.getInstance().init(this);
        
        TencentMtaSdk.getInstance().init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮

        // Also called after every permission result, so the request is saved again once
        // permissions may have changed.
        PlatformMgr.getInstance().saveAdvertisementReq();
        
        
        ChannelSDK.getInstance().init(this);
        
    }
    
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }
    
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }
    
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    } 
    
    /**
     * For save, start and restore the SDK hook runs before super; the other forwarded callbacks
     * call super first.
     */
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.i("权限获得", "权限获得");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the save from onCreate regardless of which permissions were granted or denied.
        PlatformMgr.getInstance().saveAdvertisementReq();
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }	        
}
