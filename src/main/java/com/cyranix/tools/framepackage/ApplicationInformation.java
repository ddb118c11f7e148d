/*
 * Reads values from the application's manifest meta-data through an Activity held in a static
 * field. getInstance returns one shared object whose init stores that Activity, so init must run
 * before getApplicationXMLConfig or getPackageName, since both use the stored Activity.
 */
package com.cyranix.tools.framepackage;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

public class ApplicationInformation {
	private static ApplicationInformation instance=null;
    private static Activity activity;
	private ApplicationInformation(){
		
	}
	/**
	 * Returns the package name taken from the package manager's PackageInfo for this Activity's
	 * own package.
	 */
	private static String getPackageName() throws NameNotFoundException{
		PackageManager manager=activity.getPackageManager();
		PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
		return info.packageName;
	}	
	//根据xml中的指定名字获取相应的信息
	public static String getApplicationXMLConfig(String key,String defaultValue) {
		// Possible results: the meta-data value for key, defaultValue when the key or the whole
		// bundle is absent, "0" when appInfo is null, and "2" when the package lookup throws.
		Object msg = defaultValue;
		try {
			Log.d("what", "metaName : "+key + " methodName : " +defaultValue);
			ApplicationInfo appInfo = activity
					.getBaseContext()
					.getPackageManager()
					.getApplicationInfo(
							activity
									.getBaseContext().getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle =null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}else{
				msg = "0";
				Log.e("what", "channel == 0");
			}
			if(bundle != null){
				Log.e("what", "channel == start");
				// bundle.get returns any stored type, and the final toString turns it into text;
				// for example, integer meta-data 100 comes back as "100".
				msg = bundle.get(key);
				if (msg != null) {
					Log.e("what","channelStr == start" + msg.toString());
				}else{
					msg = defaultValue;
				}
			}
		} catch (NameNotFoundException e) {
			msg = "2";
		}
		Log.d("what", key + " : " + msg.toString());
		return msg.toString();
	}
	public static ApplicationInformation getInstance(){
		if(instance==null)
			instance=new ApplicationInformation();
		return instance;
	}
	public void init(final Activity act) {
		activity = act;
	}
}
