/*
 * Forwards custom analytics events to Tencent MTA's StatService. init stores the Activity in a
 * static field, registers lifecycle callbacks on its Application and starts the service.
 * trackCustomEvent then turns a JSON string into one key/value property and reports it under an
 * event name using that stored Activity. init must run first; until then the stored context is
 * still null.
 */
package com.obrozo.tools;

import android.app.Activity;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentMtaSdk
{
	private static TencentMtaSdk _instance = null;
	private static Activity _context = null;
	
	private static String _mtakey = "YOUR_MTA_APP_KEY";
	
	
	/**
	 * Lazily creates the shared instance on first call; callers reach the instance method init
	 * through it.
	 */
	public static TencentMtaSdk getInstance()
	{
		if (TencentMtaSdk._instance == null)
		{
			TencentMtaSdk._instance = new TencentMtaSdk();
		}
		return TencentMtaSdk._instance;
	}
	/**
	 * trackCustomEvent:到后台统计自定义事件
	 */
	public static void trackCustomEvent(String parmes)
	{
		Log.i("MTA", "trackCustomEvent : " + parmes);
		try
		{
			Properties properties = new Properties();

			// Expects text such as {"eventName":"share","name":"level","id":"3"}. A missing key or
			// malformed JSON throws JSONException, which is only logged, so the event is dropped.
			JSONObject json = new JSONObject(parmes);

			String eventName = json.getString("eventName");
			String name = json.getString("name");
			String id = json.getString("id");

			// The JSON "name" becomes the property key and "id" its value, so the example sends
			// level=3 under event "share".
			properties.setProperty(name, id);

			Log.i("eventName", "eventName : " + eventName);
			Log.i("name", "name : " + name);
			Log.i("id", "id : " + id);

			StatService.trackCustomKVEvent(_context, eventName, properties);
		}
		catch (JSONException e)
		{
			Log.i("MTA", "trackEvent params error");
		}
	}

	public void init(Activity context)
	{
		TencentMtaSdk._context = context;

		StatConfig.setDebugEnable(false);

		StatService.registerActivityLifecycleCallbacks(context.getApplication());
		// A failed start is only logged, while the lifecycle callbacks registered above stay in
		// place.
		try {
			//传入相应的appkey，进行初始化(第一个参数是Context,第二个是appKey，第三个是版本号)
			StatService.startStatService(context,_mtakey,"3.4.7");
			Log.i("MTA", "MTA初始化成功");
		} catch ( MtaSDkException e) {
			//MTA初始化失败
			Log.i("MTA", "MTA初始化失败" + e);
		}
	}
}
