package com.cyranix.tools.framepackage;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameJNIPlatform {
	private static final int MIN_RSSI = -100;
	private static final int MAX_RSSI = -55;
	private static Cocos2dxActivity m_pkMainActivity;
	static int signalStrength;
	static int networkType;
	public static boolean isLandscape;
	public static boolean isDebug = false;
	private static String m_XinyanID = "";
	static private SingleGameData singleGameData = null;
	private static final String TAG = "odao";
	private static GameJNIPlatform instance;
	private static DeviceInfo m_DeviceInfo = null;
	public void init(Cocos2dxActivity context) {
		m_pkMainActivity = context;
		if (m_DeviceInfo == null)
	    {
              	m_DeviceInfo = new DeviceInfo(m_pkMainActivity);
	    }
	}

	
	
public static void ShowAndroidToast(String msg)
{
	Log.w("toastuser", "message + " + msg);
}
	public static void InstallInnerPackage(String fileName)
	{
	
		try {
			Runtime.getRuntime().exec("chmod 644 " + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		  File file = new File(fileName);
		if (!file.exists()) {
			Log.w("what", "fileName : " + fileName + "..not exist!!");
			return; 
		}

		try {
			Runtime.getRuntime().exec("chmod -R 755 " + file.getParent());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		m_pkMainActivity.startActivity(intent);
		
	
	}
	
	
	

	/*
	 * 退出游戏进程
	 */
	public static void GameExit() {
		Log.w("GameExit", "****************GameExit");
		System.exit(0);
	}

	/**
	 * 获取设备信息：设备ID、新颜ID和包版本组成的JSON
	 */
	public static String getDeviceInfo() {
		String deviceInfoString = m_DeviceInfo.getDeviceId();
		JSONObject mydevinfo = new JSONObject();
		try {
			mydevinfo.put("sDeviceId", deviceInfoString);
			mydevinfo.put("sXinyanId", m_XinyanID);
			String version = getInstance().getPackageVersion();
			mydevinfo.put("sPackageVersion", "V" + version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.w("what","deviceInfoString : " + mydevinfo.toString());
		return mydevinfo.toString();
	}
	
	public static int getSimYunYing(){
		return getProviders();
	}
	
	/**
	 * 打电话方法
	 */
	public static void callPhone(String phoneNum) {
		Log.w("fuck num", "phoneNum : " + phoneNum);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
		m_pkMainActivity.startActivity(intent);
	}
	
	
	/**
	 * 获取系统分辨率
	 */
	public static int getWidth() {
		int width =m_pkMainActivity.getResources().getDisplayMetrics().widthPixels;
	    return width;
	}
	
	public static int getHeight() {
		int height = m_pkMainActivity.getResources().getDisplayMetrics().heightPixels;
	    return height;
	}

	
	/**
	 * 获取当前包的版本名
	 */
	public static String getPackageVersion() {
		PackageManager packageManager = m_pkMainActivity.getPackageManager();
		PackageInfo packageInfo;
		String version="";
		try {
			packageInfo = packageManager.getPackageInfo(m_pkMainActivity.getApplication().getPackageName(), 0);
			packageInfo.applicationInfo.loadLabel(m_pkMainActivity.getPackageManager()).toString();
			version=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	
	}


	private static String getVersionName() throws PackageManager.NameNotFoundException  
	{  
		
		PackageManager packageManager = m_pkMainActivity.getPackageManager(); 
		String componentName = m_pkMainActivity.getPackageName() + "." + m_pkMainActivity.getLocalClassName();
	    new ComponentName(m_pkMainActivity.getPackageName(),componentName);
		PackageInfo packageInfo = packageManager.getPackageInfo(   m_pkMainActivity.getPackageName(), 0);  
		return packageInfo.versionName;

	} 

	/**
	 * 是否是横屏
	 */
	public static boolean isLandscape()
	{
		return isLandscape;
	}
	
	/**
	 * 是否是Debug模式（安卓）
	 */
	public static boolean isDebug()
	{
		return isDebug;
	}

	
	/**
	 * 获取单例
	 */
	public static GameJNIPlatform getInstance() {
		if (instance == null) {
			instance = new GameJNIPlatform();

		}
		return instance;
	}

	/******************************** Wifi模块 *********************************/

	/**
	 * 获取网络连接状态 0，无网络，1，wifi， 2，2g网络， 3，3g网络， 4，4g网络
	 */
	public static int getNetWorkStatus() {
		GameJNIPlatform.getInstance();
		int iNetconnType = GameJNIPlatform.getNetWorkType();

		Log.w("what", "iNetconnType : " + iNetconnType);

		return iNetconnType;

	}

	/**
	 * wifi : 1 2g : 2 3g : 3 4g : 4 无网络 : 0
	 */
	public static int getNetWorkType() {
		getSignalStrength();
		return networkType;
	}

	/**
	 * 获得网络信号强度 0——不能上网 1——能上网
	 */
	public static int getSignalStrength() {
		ConnectivityManager cm = (ConnectivityManager) m_pkMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		try {
			info = cm.getActiveNetworkInfo();

			if (null != info && info.isAvailable()) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI && info.isConnected()) {

					networkType = 1;
					WifiManager wm = (WifiManager) m_pkMainActivity.getApplicationContext()
							.getSystemService(Context.WIFI_SERVICE);
					if (wm != null) {
						WifiInfo wi = wm.getConnectionInfo();
						if (wi != null) {
							int rssi = wi.getRssi();
							if (rssi <= MIN_RSSI) {
								signalStrength = 0;
							} else if (rssi >= MAX_RSSI) {
								signalStrength = 100;
							} else {
								signalStrength = (rssi - MIN_RSSI) * 100 / (MAX_RSSI - MIN_RSSI);
							}
						}
					}
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					String strType = info.getExtraInfo();
					if (strType != null) {
						if (strType.contains("3g")) {
							networkType = 3;
						} else if (strType.contains("4g")) {
							networkType = 4;
						} else {
							networkType = 2;
						}
						signalStrength = 70;
					}
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_GSM:
						networkType = 2;
						return 1;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						networkType = 3;
						return 1;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						networkType = 4;
						break;
					default:
						break;
					}
					networkType = 4;
				}
				return 1;
			}
			networkType = 0;
			return 0;
		} catch (Exception e) {
			Log.i("DDZ", "getConnectivityState : Exception");
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取当前网络名称 *
	 */
	public static String getNetWork() {
		ConnectivityManager cm = (ConnectivityManager) m_pkMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		String typeName ;
		if (info != null && info.isAvailable()) {
			if (info.getTypeName().equals("WIFI")) {
				typeName = info.getTypeName();
			} else {
				typeName = info.getExtraInfo();
			}
			return typeName;
		}
		return null;
	}

	/** 获取当前所有网络列表（包括wifi和其他模式） **/
	public static List<String> getNetWorkList() {

		ConnectivityManager cm = (ConnectivityManager) m_pkMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infolist = cm.getAllNetworkInfo();
		List<String> typelist = new ArrayList<String>();
		String typeName ;
		if (infolist != null) {
			for (int i = 0; i < infolist.length; i++) {
				NetworkInfo info = infolist[i];
				if (info.getTypeName().equals("WIFI")) {
					typeName = info.getTypeName();
				} else {
					typeName = info.getExtraInfo();
				}
				if(typeName != null)
				{
					if(!typelist.contains(typeName)){
						typelist.add(typeName);
					}
				}
				
			}
		}
		return typelist;
	}

	public int getSignalStrength(int[] netpara) {
		return 1;
	}

	/**
	 * 字节数组转为十六进制字符串
	 */
	public static String byte2hex(byte[] bytes) {
		StringBuffer hexBuffer = new StringBuffer(bytes.length);
		for (byte value : bytes) {
			String hex = Integer.toHexString(value & 0xff);
			if (hex.length() == 1) {
				hexBuffer.append("0");
			}
			hexBuffer.append(hex);
		}
		return String.valueOf(hexBuffer);
	}

	/**
	 * 执行命令，返回第一行包含过滤字符串的输出，没有则返回null
	 */
	private static String callCmd(String cmd, String filter) {
		String result = "";
		String line;
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);
			while ((line = br.readLine()) != null && !line.contains(filter)) {
				Log.i("test", "line: " + line);
			}
			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取wifi下的IP地址
	 */
	public static String getIpAddress() {
		WifiManager wifiManager = (WifiManager) m_pkMainActivity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		if (ipAddress == 0) {
			return null;
		}
		return (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "."
				+ (ipAddress >> 24 & 0xff);
	}

	/**
	 * 获取本机IPv4地址，非wifi时取第一个非回环地址
	 */
	public static String getLocalIpAddress() {
		String ip = getNetWorkType() == 1 ? getIpAddress() : null;
		if (getIpAddress() == null || getNetWorkType() != 1) {
			try {
				Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
					while (addresses.hasMoreElements()) {
						InetAddress address = addresses.nextElement();
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							return address.getHostAddress().toString();
						}
					}
				}
				return ip;
			} catch (SocketException e) {
				Log.e("IpAddress", e.toString());
			}
		}
		return ip;
	}

	public static String getLocalMacAddress() {
		return getLocalMacAddressFromIp(m_pkMainActivity);
	}

	/**
	 * 通过busybox ifconfig获取MAC地址
	 */
	public static String getLocalMacAddressFromBusybox() {
		String result = "";
		String mac = callCmd("busybox ifconfig", "HWaddr");
		if (mac == null) {
			return mac;
		}
		if (mac.length() > 0 && mac.contains("HWaddr")) {
			result = mac.substring(mac.indexOf("HWaddr") + 6, mac.length() - 1);
			Log.i("test", "Mac:" + result + " Mac.length: " + result.length());
		}
		return result.trim().replaceAll(":", "");
	}

	/**
	 * 根据本机IP获取MAC地址，失败时用busybox或默认值
	 */
	public static String getLocalMacAddressFromIp(Context context) {
		String macAddress = "";
		if (getNetWorkType() == 1) {
			Log.i("getMacAddress()",
					((WifiManager) m_pkMainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress());
		}
		try {
			macAddress = byte2hex(NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()))
					.getHardwareAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (macAddress.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || macAddress.equals("000000000003")) {
			macAddress = "68dfdd99533d";
		}
		if ("".equals(macAddress)) {
			macAddress = getLocalMacAddressFromBusybox();
		}
		return "".equals(macAddress) ? "68dfdd99533d" : macAddress;
	}
	
	
	public static void StopGameAlreadyStart(String str_package_name)
	{
		 ActivityManager mActivityManager = (ActivityManager) m_pkMainActivity.getSystemService(Context.ACTIVITY_SERVICE);  
	        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1000);  
	        for(int i = 0; i < list.size(); i++) {  
		        if(str_package_name.equals(list.get(i).baseActivity.getPackageName())) {  
		                try
		        		{
		            	 mActivityManager.killBackgroundProcesses(str_package_name);
		            	
		        		}
		        		catch(Exception e){
		        			
		        		}
		        	
	        		return;
		              
		            }   
		    }
	}

	/*
	 * 判断游戏是否启动
	 */
	public static boolean isGameAlreadyStart(String str_package_name)
	{

		    ActivityManager mActivityManager = (ActivityManager) m_pkMainActivity.getSystemService(Context.ACTIVITY_SERVICE);  
		    boolean isAppRunning = false;  
	        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1000);  
	        for(int i = 0; i < list.size(); i++) {  
		        if(str_package_name.equals(list.get(i).baseActivity.getPackageName())) {  
		                isAppRunning = true; 
		                return isAppRunning;
		              
		            }   
		    }
		  
	    return isAppRunning; 
		
	}
	
	/**
	 * 获取运营商：1 移动，2 联通，3 电信，0 无法获取
	 */
	public static int getProviders() {
		return getProvidersName(m_pkMainActivity);
	}

	private static String getInfo() {
	    TelephonyManager tm = (TelephonyManager) m_pkMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
	    String imei = tm.getDeviceId();
	    return imei;
	}
	

	public static int getProvidersName(Context context) {
		int result = 0;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSimOperator();
			if (IMSI == null || IMSI.equals("")) {
				IMSI = telephonyManager.getSubscriberId();
			}
			if (IMSI != null && !IMSI.equals("")) {

			}
			if (IMSI != null) {
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
					result = 1;
				} else if (IMSI.startsWith("46001")) {
					result = 2;
				} else if (IMSI.startsWith("46003")) {
					result = 3;
				}
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取手机卡剩余内存（单位m）
	 */
	public static int getPhoneCardFreeSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		if (!isSDcardMounted()) // 判断没有插入内存卡或内存卡不可用时剩余内存为0
		{
			availableBlocks = 0;
		}
		return (int) (blockSize * availableBlocks / (1024 * 1024)); // M为单位
	}
	
	
	/**
	 * 获取SD卡剩余内存（单位m）
	 */
	public static int getSDCardFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (int) (blockSize * availableBlocks / (1024 * 1024));
	}

	public static boolean isSDcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 判断是否安装目标应用
	 */
	public static boolean isPackageAvilible(String packageName)
	{
		final PackageManager packageManager = m_pkMainActivity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		pName.contains(packageName);
		return pName.contains(packageName);
	}
public static void UnInstallPackage( String str_package_name)
{
		
		    if( isPackageAvilible( str_package_name))
		    {
		    	Intent intent = new Intent();   
		    	intent.setAction("android.intent.action.DELETE");  
		    	intent.setData(Uri.parse("package:" + str_package_name));
		    	m_pkMainActivity.startActivity(intent);
		    }
		
}

	/**
	 * 获取CPU型号信息
	 */
	private static String getCpuInfo() {   
	    String path = "/proc/cpuinfo";  
	    String line = "";  
	    String[] cpuInfo = {"", ""};   
	    String[] fields;  
	    try {  
	        FileReader fr = new FileReader(path);  
	        BufferedReader reader = new BufferedReader(fr, 8192);  
	        line = reader.readLine();  
	        fields = line.split("\\s+");  
	        for(int i = 2; i < fields.length; i++) {  
	            cpuInfo[0] += fields[i] + " ";   
	        }  
	        line = reader.readLine();  
	        fields = line.split("\\s+");  
	        cpuInfo[1] += fields[2];   
	        reader.close();  
	    } catch (IOException e) {   
	    }  
	    Log.i(TAG, "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
	    return cpuInfo[0];   
	}  
	
	
	
	
	public static boolean isTablet(){    
	    return  (m_pkMainActivity.getResources().getConfiguration().screenLayout 
                 & Configuration.SCREENLAYOUT_SIZE_MASK)  
                 >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
	}
	
	public static boolean startSingleGame(String packageName, String activityName) {
		Log.w("odlobby", "run start single game");
		try {
			
			boolean isHave = isPackageAvilible(packageName);
		            if (false == isHave)
		            {
		                return false;
		            }
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName+"://123123123"));
			intent.setPackage(packageName);
intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("UserAccount", singleGameData.getUserAccount());
			bundle.putString("UserNickName", singleGameData.getUserNickName());
			bundle.putString("UserAccountPassword", singleGameData.getUserAccountPassword());
			bundle.putString("UserId", singleGameData.getUserId());
			bundle.putString("UserScore", singleGameData.getUserScore());
			bundle.putString("Coin2Award", singleGameData.getCoin2Award());
			bundle.putString("CompeteScore", singleGameData.getCompeteScore());
			bundle.putString("AwardTicketNum", singleGameData.getAwardTicketNum());
			bundle.putString("Gender", singleGameData.getGender());
			bundle.putString("PhoneRechargePoint", singleGameData.getPhoneRechargePoint());
			bundle.putString("SiteId", singleGameData.getSiteId());
			bundle.putString("ChannelId", singleGameData.getChannelId());
			bundle.putString("LotteryCount", singleGameData.getLotteryCount());
			bundle.putString("ThirdParty", singleGameData.getThirdParty());
			bundle.putString("ConnectIP", singleGameData.getConnectIP());
			bundle.putString("ConnectPort", singleGameData.getConnectPort());
			bundle.putString("SpeacialAvatar", singleGameData.getAvatar());
			bundle.putString("SoundFlags", singleGameData.getSettingFlags());
			bundle.putString("SoundSettingPath", singleGameData.getSettingPath());
			bundle.putString("IsChannelPack", singleGameData.getChannelPack());
			bundle.putString("ChannelRate", singleGameData.getChannelRate());
			bundle.putString("LastGameID", singleGameData.getLastGameID());
			bundle.putString("LastServerID", singleGameData.getLastServerID());
			bundle.putString("iLobbyType", singleGameData.getLobbyType());
			intent.putExtra("StartFromLobby", true);
			intent.putExtra("StartBundle", bundle);
			


			Log.w("odlobby", "账号："  + bundle.getString("UserAccount") 
								+ " 昵称：" + bundle.getString("UserNickName")
								+ " 密码：" + "******"
								+ " ID：" + bundle.getString("UserId")
								+ " 积分：" + bundle.getString("UserScore")
								+ " 银券通：" + bundle.getString("Coin2Award")
								+ " 参赛券：" + bundle.getString("CompeteScore")
								+ " 奖品券：" + bundle.getString("AwardTicketNum")
								+ " 性别：" + bundle.getString("Gender")
								+ " 花费点：" + bundle.getString("PhoneRechargePoint")
								+ " 站点ID：" + bundle.getString("SiteId")
								+ " 渠道ID：" + bundle.getString("ChannelId") 
								+ " 大厅抽奖次数：" + bundle.getString("LotteryCount")
			                    + "第三方登陆" + bundle.getString("ThirdParty")
								+ "IP" + bundle.getString("ConnectIP")
								+ "Port" + bundle.getString("ConnectPort")
								+ "头像索引" + bundle.getString("SpeacialAvatar")
								+ "大厅类型" + bundle.getString("iLobbyType")
								);

			Log.w("odlobby", "启动apk:" + packageName);
			m_pkMainActivity.startActivity(intent);

			return true;
		} catch (Exception e) {
			Log.w("odlobby", "faild 启动apk:" + packageName + "  " + e.getMessage());
		}
		return false;
	}
	public static final void openGPS() { 
		Intent intent = new Intent(); 
		
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
		
		intent.addCategory("android.intent.category.ALTERNATIVE"); 
		
		intent.setData(Uri.parse("custom:3")); 
		
		try { 
			
			PendingIntent.getBroadcast(m_pkMainActivity, 0, intent, 0).send(); 
			
			} catch (PendingIntent.CanceledException e) { 
				
				e.printStackTrace(); 
				
			} 
	
	} 
	
	public static void passLoginInfo(String UserAccount,String UserNickName,String UserAccountPassword,
			String UserId,String UserScore,String Coin2Award,String CompeteScore,String AwardTicketNum,
			String Gender,String PhoneRechargePoint,String SiteId,String ChannelId,String LotteryCount,
			String ThirdParty,String ConnectIP,String ConnectPort,String Avatar,String settingFlags,
			String settingPath,String channelPack,String channelRate,String LastGameID,String LastServerID,String lobbyType) {

		if(null == singleGameData)
		{
			singleGameData = new SingleGameData();
		}
		singleGameData.setUserAccount(UserAccount);
		singleGameData.setUserNickName(UserNickName);singleGameData.setUserAccountPassword(UserAccountPassword);singleGameData.setUserId(UserId);
		singleGameData.setUserScore(UserScore);singleGameData.setCoin2Award(Coin2Award);singleGameData.setCompeteScore(CompeteScore);
		singleGameData.setAwardTicketNum(AwardTicketNum);singleGameData.setGender(Gender);singleGameData.setPhoneRechargePoint(PhoneRechargePoint);
		singleGameData.setSiteId(SiteId);singleGameData.setChannelId(ChannelId);singleGameData.setLotteryCount(LotteryCount);
		singleGameData.setThirdParty(ThirdParty);singleGameData.setConnectIP(ConnectIP);singleGameData.setConnectPort(ConnectPort);
		singleGameData.setAvatar(Avatar);singleGameData.setSettingFlags(settingFlags);singleGameData.setSettingPath(settingPath);
		singleGameData.setChannelPack(channelPack);singleGameData.setChannelRate(channelRate);singleGameData.setLastGameID(LastGameID);singleGameData.setLastServerID(LastServerID);
		singleGameData.setLobbyType(lobbyType);

		Log.w("odlobby", "账号："  + singleGameData.getUserAccount() 
				+ " 昵称：" + singleGameData.getUserNickName()
				+ " 密码：" + "******"
				+ " ID：" + singleGameData.getUserId()
				+ " 积分：" + singleGameData.getUserScore()
				+ " 银券通：" + singleGameData.getCoin2Award()
				+ " 参赛券：" + singleGameData.getCompeteScore()
				+ " 奖品券：" + singleGameData.getAwardTicketNum()
				+ " 性别：" + singleGameData.getGender()
				+ " 花费点：" + singleGameData.getPhoneRechargePoint()
				+ " 站点ID：" + singleGameData.getSiteId()
				+ " 渠道ID：" + singleGameData.getChannelId() 
				+ " 大厅抽奖次数：" + singleGameData.getLotteryCount()
	              + "第三方登录" + singleGameData.getThirdParty()
				+ "IP地址：" + singleGameData.getConnectIP()
				+ "Port:" + singleGameData.getConnectPort()
				+ "头像索引" + singleGameData.getAvatar()
				+ "设置标识 ：" + singleGameData.getSettingFlags()
				+ "设置路径：" + singleGameData.getSettingPath()
				+ "是否是渠道包：" + singleGameData.getChannelPack()
				+ "上次游戏ID" + singleGameData.getLastGameID()
				+ "上次服务器ID" + singleGameData.getLastServerID()
				+ "大厅类型" + singleGameData.getLobbyType()
				);
    }
 
	/**
	 * 获取手机型号（安卓）
	 */
	
	public static String getDeviceName() {
		String model = android.os.Build.MODEL; 
	    return model;
	}
	
	public static String getFactory() {
		String manufacturer = android.os.Build.MANUFACTURER;  
	    return manufacturer;
	}
	
	/**
	 * 获取手机系统版本（安卓）
	 */
	public static String getSdkVersion() {
		String SDK_INT=Build.VERSION.SDK; 
	    return SDK_INT;
	}
	
	
	/**
	 * 获取移动设备品牌（安卓）
	 */
	public static String getPhoneModel() {
		String brand = android.os.Build.BRAND; 
	    return brand;
	}


	/**
	 * 获取电量状态
	 */
	public static int getSystemBattery() {
		Intent batteryInfoIntent = m_pkMainActivity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryInfoIntent.getIntExtra("level", 0);
		int scale = batteryInfoIntent.getIntExtra("scale", 100);
		int percent = level*100/scale;
		Log.i("getSystemBattery", "percent is "+percent+"%");
	    return percent;
	}

	/**
	 * 设置新颜ID
	 */
	public static void setDeviceID(String XinyanID) {
		m_XinyanID = XinyanID;
	}
	
	/**
	 * 判断GPS或网络定位是否开启
	 */
    public static boolean isGpsOpen() {

        LocationManager locationManager
                = (LocationManager) m_pkMainActivity.getSystemService(Context.LOCATION_SERVICE);
        // GPS定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps||network;

    }
}
