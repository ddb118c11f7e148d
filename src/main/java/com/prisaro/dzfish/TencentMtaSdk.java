/*
 * Wraps a statistics SDK from com.tencent.stat behind a lazily created singleton. init stores the
 * activity, registers lifecycle callbacks on its application and starts the service. The static
 * trackCustomEvent later uses that stored activity to send one key-value event parsed from a JSON
 * string, so init must run before any tracking call.
 */
package com.prisaro.dzfish;

import android.app.Activity;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentMtaSdk {
	private static Activity _context;
	private static String _mtakey = "YOUR_MTA_APP_KEY";
	private static TencentMtaSdk _instance = null;
	public static TencentMtaSdk getInstance() {
		if (_instance == null) {
			_instance = new TencentMtaSdk();
		}
		return _instance;		
	}
	
    public void init(Activity context)
	{
    	// Kept static so the static trackCustomEvent can reach the activity without an instance.
    	_context = context;
		StatConfig.setDebugEnable(false);
    	StatService.registerActivityLifecycleCallbacks(context.getApplication());
		try {
            StatService.startStatService(context, _mtakey, "3.4.7");
            Log.i("MTA","MTA初始化成功");
        } catch (MtaSDkException e) {
            // MTA初始化失败
        	Log.i("MTA","MTA初始化失败" + e);
        }
    }
	
	/**
	 * Expects JSON with string fields eventName, name and id, e.g.
	 * {"eventName":"buy","name":"item","id":"7"} sends event buy with property item=7; a missing
	 * field throws JSONException, which is only logged, so no event is sent.
	 */
	public static void trackCustomEvent(String params)
    {
		Log.i("MTA", "trackCustomEvent : " + params);
        try {
        	Properties prop = new Properties();
        	JSONObject jsonObject = new JSONObject(params);
        	String eventName = jsonObject.getString("eventName");
        	String name = jsonObject.getString("name");
        	String id = jsonObject.getString("id");
        	prop.setProperty(name,id);
        	Log.i("eventName", "eventName : " + eventName);
        	Log.i("name", "name : " + name);
        	Log.i("id", "id : " + id);
        	StatService.trackCustomKVEvent(_context, eventName, prop);
        }catch(JSONException e){   
            Log.i("MTA", "trackEvent params error");
        }
    }
}
