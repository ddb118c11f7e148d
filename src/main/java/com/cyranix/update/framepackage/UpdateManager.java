/*
 * Runs one resumable APK download and its installation for an Android activity, with all state
 * held in one shared singleton. startDownLoad stores the target in instance fields and checks the
 * network. startDownLoading then picks a storage folder and loads this app's record from the cash
 * data file, and either installs a package that is already complete or starts a downloadTask
 * thread. That thread fetches the missing byte range with a FileDownloadThread, saves progress to
 * the record after each poll, and posts byte counts to a main-looper Handler, which sends percents
 * to the delegate and, at 100, settles the record and launches the installer. init must run first,
 * since most methods use the stored activity and handler.
 */
package com.cyranix.update.framepackage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.cyranix.update.framepackage.update.XXUpdateAppCashData;
import com.cyranix.update.framepackage.update.XXXmlUpdateService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UpdateManager implements UpdateInterface  {
	
	/**
	 * Created lazily by getInstance, which also makes it the default delegate.
	 */
	private static UpdateManager instance = null;
	
	//current update cash data;
	private String currAppId = "0";
	private String currVersion = "0";
	private String apkDownloadUrlStr;
	/**
	 * Empty until a download folder is resolved; every package and cash data path is this string
	 * joined directly to a file name.
	 */
	private String odaoFloderPath = "";
	private String cashDataFilePath = "";
	private String maxAppCount = "";
	private String localFileName = ""; //下载安装的文件名称，包括后缀
	
	
	//mem Data;
	private int downloadedSize = 0;
    /**
     * Total size reported by the server; 0 means not yet known, and startDownLoad resets it so
     * each task asks the server again.
     */
    private int fileSize = 0;

    
	/**
	 * Set by init; used for toasts, system services, GL and UI thread posts, and the install
	 * intent.
	 */
	private static Cocos2dxActivity startActivity = null;
	//delegate;
	private static UpdateInterface updateInterface;
    /**
     * True while a downloadTask is running its loop; cleared by stopCurrentDownloadTask,
     * reConnectDown and the handler at 100 percent.
     */
    private Boolean m_isDownLoading = false;
    /**
     * Set before the thread starts, so a second startDownLoad is refused even before run sets
     * m_isDownLoading; clearing it asks the loop to stop.
     */
    private boolean downloadTaskIsRunning = false;
    private boolean needReConnect = false;
    
    private Handler handler;
	
	
	//常用变量；
	static int downloadPercent = 0;
	
	//down load mode;
	static int downloadMode=0;
	
	/**
	 * True only when packageIsExisted finds a matching, complete record and the package file on
	 * disk.
	 */
	public static boolean IsDownloadSuccess(String apkDownloadUrlStr, String apkVersion, String appId)
	{
		boolean result = false;
		result = UpdateManager.getInstance().packageIsExisted( apkDownloadUrlStr,  apkVersion, appId);
		return(result);
	}
	
	
	/**
	 * Sets both counts to 1, so getCurrentPersent reports 1 * 1.0 / 1 * 100 = 100 although no
	 * transfer ran.
	 */
	private void forceDownloadEnd() {
		downloadedSize = 1;
		fileSize = 1;
	}
	
	/**
	 * Asks the server for the content length; URLConnection gives -1 when the length is unknown.
	 */
	public static int getFileSize(String urlPath) throws IOException {
    	URL url = new URL(urlPath);
    	URLConnection conn = url.openConnection();
    	int fileSize = conn.getContentLength();
    	return fileSize;
	}

	public static UpdateManager getInstance()
	{
		if(instance == null)
		{
			instance = new UpdateManager();
			updateInterface= instance;
		}
		return instance;
	}
	
	private UpdateManager()
	{
	}
	
	/**
	 * Refuses while a download is active or flagged, and otherwise overwrites the current target.
	 * Without a network it shows a toast and calls reConnectDown, whose timer calls this method
	 * again with the same values.
	 */
	public static void startDownLoad(String appId, String apkVersion,String apkDownloadUrlStr, String localName, String maxCount, int d_mode)
	{
		if( !UpdateManager.getInstance().isDownloading()&& !UpdateManager.getInstance().downloadTaskIsRunning)
		{			
			UpdateManager.getInstance().currAppId = appId;
			UpdateManager.getInstance().currVersion = apkVersion;
			UpdateManager.getInstance().apkDownloadUrlStr = apkDownloadUrlStr;
			UpdateManager.getInstance().fileSize = 0;
			UpdateManager.getInstance().maxAppCount = maxCount;
			downloadMode = d_mode;
			UpdateManager.downloadPercent = 0;
			if(localName.equals("")) {
				int startIndex = apkDownloadUrlStr.lastIndexOf("/") + 1;//+1的含义：去掉后边跟着的“/”，从1开始
				int endIndex = apkDownloadUrlStr.length();//应该就是以.apk结尾
				UpdateManager.getInstance().localFileName = apkDownloadUrlStr.substring(startIndex, endIndex);
			}
			else {
				UpdateManager.getInstance().localFileName = localName;
			}
			
			Log.w("what", "path:" + apkDownloadUrlStr + "," + localName);
			OdaoTools.print( startActivity, 5, "安装包的名称为:" + UpdateManager.getInstance().localFileName);

			if( UpdateManager.getInstance().isOpenNetWork() ){
				UpdateManager.getInstance().startDownLoading(apkVersion,maxCount);
			}else{
				getInstance().showToast("没有可用的网络");
				getInstance().reConnectDown();
			}
		}
		else
		{
			UpdateManager.getInstance().showToast("当前有任务在下载...");
		}
	}

	/**
	 * If no download path is found, progress is forced to 100 and no thread starts. A version
	 * change resets the record in memory, and the running task writes it out later. A complete
	 * record with zeroed counts installs the existing file and ends; any other complete record is
	 * cleared so the download runs again.
	 */
	private void startDownLoading(String apkVersion, String maxCount) {
		//check storage...
		String path = UpdateTools.getDownloadPath(startActivity);
		if(path == null) {
			showToast("SD卡存储以及手机存储空间不足");
			forceDownloadEnd();
			return;
		} else {
			odaoFloderPath = path;
		}
		OdaoTools.print(startActivity, 5, "下载路径为：" + odaoFloderPath);
		
		cashDataFilePath = odaoFloderPath + UpdateTools.FileProp.DOWNLOAD_CASH_DATA_FILE_NAME;
		//判断缓存文件是否存在
		File cashDataFile = new File(cashDataFilePath);
		// The folder is chmodded only when the cash data file is newly created here.
		if(!cashDataFile.exists()) {
			try {
				cashDataFile.createNewFile();
			} catch (IOException e) {
				OdaoTools.print(startActivity, 5, "缓存文件：" + cashDataFilePath + "创建失败");
				e.printStackTrace();
			}
			//设置文件友好度
			String chmod = "chmod -R 755 " + odaoFloderPath;
			try {
				Runtime.getRuntime().exec(chmod);
			} catch (IOException e) {
				OdaoTools.print(startActivity, 5, "create cash data => error when change file's mode : " + cashDataFilePath);
				e.printStackTrace();
			}
		}
		// cashDataFilePath must be set before this call, which passes it to the service, so the
		// lookup below matches this folder.
		parseCashData();
		XXUpdateAppCashData updateAppCashData = XXXmlUpdateService.getInstance().getAppCashData(currAppId);
		if(updateAppCashData == null) {
			updateAppCashData = new XXUpdateAppCashData();
			updateAppCashData.setAppId(currAppId);
			updateAppCashData.setAppVersion(currVersion);
			XXXmlUpdateService.getInstance().setAppCashData(updateAppCashData);
		}
		//判断当前需要下载的文件和缓存文件的版本是否一致，不一致缓存文件清空从头下载，下载之前如果要将缓存文件删除
		if(! apkVersion.equals(updateAppCashData.getAppVersion())) {
			OdaoTools.print(startActivity, 5, "缓存版本号:" + updateAppCashData.getAppVersion() + " 当前版本号:" + apkVersion);
			updateAppCashData.setCashData("0");
			updateAppCashData.setIsDownlaod("0");
			updateAppCashData.setFileSize("0");
			updateAppCashData.setAppVersion(apkVersion);
		}
		else {
			//如果该版本已经下载完毕，直接调用installapk安装
			if(updateAppCashData.getIsDownlaod().equals("1")) {
				OdaoTools.print(startActivity, 5, "版本号:" + updateAppCashData.getAppVersion() + " 已经下载完毕，开始安装");
				// The handler zeroes both counts when it marks a download complete, so "1" with
				// non-zero counts is a record it did not finish; the file is deleted and fetched
				// again.
				if(updateAppCashData.getCashData().equals("0") && updateAppCashData.getFileSize().equals("0")) {
					if(installApk(localFileName)) {
						// Marks progress as full so getCurrentPersent reports 100 for the
						// installed package.
						forceDownloadEnd();

						if(updateInterface != null){
							updateInterface.downloadEnd();
						}
						return;
					}
				} else {
					File file = new File(odaoFloderPath + localFileName);
					if(file.exists()) {
						file.delete();
					}
				}
				// Reached when installApk found no file or the counts were not zero; the reset is
				// written at once so the new task starts clean.
				updateAppCashData.setCashData("0");
				updateAppCashData.setFileSize("0");
				updateAppCashData.setIsDownlaod("0");
				writeCashData();
			}
		}
		OdaoTools.print(startActivity, 5, "准备下载");
		downloadTaskIsRunning = true;
		downloadTask dt = new downloadTask( apkDownloadUrlStr, odaoFloderPath + localFileName);
		dt.start();
	}

	/**
	 * Called after every progress poll and every reset, so the record on disk follows progress
	 * closely.
	 */
	private void writeCashData() {
		XXXmlUpdateService.getInstance().writeAppDownloadCashData(cashDataFilePath);
	}


	/**
	 * Default delegate behaviour: logs completion on the GL thread.
	 */
	@Override
	public void downloadEnd() {
		startActivity.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				OdaoTools.print(startActivity, 5, "下载完成.");
			}
		});
	}

	/**
	 * Stores the percent on the GL thread, so code on that thread reads downloadPercent without
	 * crossing threads.
	 */
	@Override
	public void downloading(final int persent) {
		startActivity.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				try{
					UpdateManager.downloadPercent = persent;
				}catch(Exception e)	{
					OdaoTools.print(startActivity, 6, "下载异常 : " + e.getMessage());
				}
			}
		});
	}
	
	

	/**
	 * Ignores appId and returns 0.
	 */
	public int getCurrentDownLoadSize(String appId) {
		int val = 0;
		return val;
	}
	
	
	/**
	 * Only the current app has a value. For example, 512 of 2048 bytes gives 512 * 1.0 / 2048 *
	 * 100 = 25.0, then 25. A zero fileSize returns 0 before dividing.
	 */
	public int getCurrentPersent(String appId) {
		int val = 0;
		if(currAppId.equals(appId) ) {
			if(fileSize == 0) {
				return 0;
			}
			Double d = downloadedSize * 1.0/ fileSize *100;
			val = d.intValue();
		}
		return val;
	}

	/**
	 * Ignores appId and returns 0.
	 */
	public int getMainSize(String appId) {
		int val = 0;
		return val;
	}

	/**
	 * Free system memory in bytes, as availMem in ActivityManager.MemoryInfo.
	 */
	public long getMemSurplusCapacity(){
		ActivityManager localActivityManager =(ActivityManager)startActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		localActivityManager.getMemoryInfo(mi);  
		return mi.availMem;
	}

	/**
	 * Path of the app's internal files directory, or null if the activity gives none.
	 */
	public String getNativeStoryPath(){
		 File flies = startActivity.getFilesDir();
	    	if(flies!=null){
	    		return flies.getPath();
	    	}
		return null;
	}
	
	/**
	 * Whole megabytes free on external storage. For example, 1000 blocks of 4096 bytes give
	 * 4096000 / 1024 / 1024 = 3, because integer division drops the fraction.
	 */
	public long getSDFreeSize(){
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// 返回 MB
		return (freeBlocks * blockSize) / 1024 / 1024; 
	}

	/**
	 * Must run before any download or install call. The handler is bound to the main looper, so
	 * handleMessage and the delegate calls it makes run on the UI thread.
	 */
	public void init(Cocos2dxActivity activity) {
		startActivity = activity;
		handler = new Handler(startActivity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				
				// arg1 and arg2 come from updateHandler, and messages are sent only after the task
				// sees a positive fileSize. 1023 of 1024 gives 99.9, cut to 99, so only a full
				// count reaches 100.
				Double d = msg.arg1 * 1.0/ msg.arg2 *100;
				int percent = d.intValue();
				
				if(percent == 100) { //下载完成
					
					XXUpdateAppCashData updateAppCashData = XXXmlUpdateService.getInstance().getAppCashData(currAppId);
					if(updateAppCashData == null) {
						updateAppCashData = new XXUpdateAppCashData();
						updateAppCashData.setAppId(currAppId);
						updateAppCashData.setAppVersion(currVersion);
						XXXmlUpdateService.getInstance().setAppCashData(updateAppCashData);
					}
					
					OdaoTools.print(startActivity, 5, "下载结束，已经下载的文件大小为：" + downloadedSize + " 文件的总大小为：" + fileSize);
					// 100 can also come from a slight overrun: 1025 of 1024 gives 100.09, cut to
					// 100. That case is marked not downloaded and the partial file is deleted.
					if(downloadedSize != fileSize) {
						updateAppCashData.setIsDownlaod("0");
						File file = new File(odaoFloderPath + localFileName);
						if(file.exists()) {
							file.delete();
						}
					}
					else {
						updateAppCashData.setIsDownlaod("1"); //下载好将配置文件中的isDownload改为1
					}
					// Counts are zeroed in both cases; IsDownlaod "1" with zero counts is the
					// state that later calls treat as ready to install.
					updateAppCashData.setCashData("0");			  //缓存设置为0；
					updateAppCashData.setFileSize("0");           //文件大小记录为0
					
					writeCashData();
					
					// If the file was just deleted, installApk shows its not-found toast and
					// returns false.
					installApk(localFileName);
					
					if(updateInterface != null){
						updateInterface.downloadEnd();
					}
					// Only this flag is cleared here; the task clears downloadTaskIsRunning itself
					// when run ends.
					m_isDownLoading = false;
				}
				else {
					if(updateInterface != null){
						updateInterface.downloading(percent);
					}
				}
				
			};
		};
	}

	/**
	 * Returns true once the install intent is sent. Before that, the folder gets mode 755 so the
	 * package installer, a separate process, can read the file through its file URI.
	 */
	public Boolean installApk(String installFileName) {
		File apkFile = new File(odaoFloderPath+installFileName);
		if(apkFile.exists()){
			OdaoTools.showToast(startActivity,installFileName+"准备安装", 1);
			String chmod = "chmod -R 755 " + odaoFloderPath;
			try {
				Runtime.getRuntime().exec(chmod);
			} catch (IOException e) {
				OdaoTools.print(startActivity, 5, "installApk => error when change file's mode : "+odaoFloderPath+installFileName);
				e.printStackTrace();
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
			startActivity.startActivity(intent);
			return true;
		} else {
			OdaoTools.showToast(startActivity, installFileName+"文件下载出错或没有找到，可以重新下载哦！", 1);
			return false;
		}
	}

	/**
	 * If the URL equals the current download URL, localFileName is used, which may be a custom
	 * name; otherwise the last URL segment is. The folder is looked up again if it is unset, or if
	 * the SD card is mounted but the folder is gone. Without a cash file, a record or a matching
	 * version, it logs and returns.
	 */
	public void installDownloadedApk(String apkDownloadUrlStr, String apkVersion, String appId) {
		int index = apkDownloadUrlStr.lastIndexOf("/") + 1;
		String apkFileName = apkDownloadUrlStr.equals(this.apkDownloadUrlStr) ? localFileName : apkDownloadUrlStr.substring(index, apkDownloadUrlStr.length());
		if(!odaoFloderPath.equals("")) {
			//如果SD卡在，但是存储数据文件夹不存在需要重新获取路径
			if(UpdateTools.isSDcardMounted()) {
				File file = new File(odaoFloderPath);
				if(!file.exists()) {
					String path = UpdateTools.getDownloadPath(startActivity);
					if(path == null) {
						OdaoTools.print(startActivity, 5, "获取下载路径失败");
						return ;
					} else {
						odaoFloderPath = path;
					}
				}
			}
		}
		else {
			String path = UpdateTools.getDownloadPath(startActivity);
			if(path == null) {
				OdaoTools.print(startActivity, 5, "获取下载路径失败");
				return ;
			} else {
				odaoFloderPath = path;
			}
		}
		OdaoTools.print(startActivity, 5, "下载路径为：" + odaoFloderPath);
		
		cashDataFilePath = odaoFloderPath + UpdateTools.FileProp.DOWNLOAD_CASH_DATA_FILE_NAME;
		File cashDataFile = new File(cashDataFilePath);
		if(!cashDataFile.exists()) {
			OdaoTools.print(startActivity, 5, "数据缓存文件：" + cashDataFilePath + " 没有找到");
			return ;
		}
		else {
			parseCashData();
		}
		XXUpdateAppCashData updateAppCashData = XXXmlUpdateService.getInstance().getAppCashData(appId);
		if(updateAppCashData == null) {
			OdaoTools.print(startActivity, 5, "没有应用ID为：" + appId + " 的缓存数据");
			return ;
		}
		//版本好不一致不能进入下一步，需要先进行下载；
		if(!apkVersion.equals(updateAppCashData.getAppVersion())) {
			OdaoTools.print(startActivity, 5, "应用ID为：" + appId + " 的缓存数据版本号为：" + updateAppCashData.getAppVersion() + " 需要下载的版本号为：" + apkVersion);
			return;
		}
		else {
			// Same rule as in startDownLoading: install only when counts are zero; otherwise clear
			// the record and write it.
			if(updateAppCashData.getIsDownlaod().equals("1")) {
					if(updateAppCashData.getCashData().equals("0") && updateAppCashData.getFileSize().equals("0")) {
						if(installApk(apkFileName)) {
							return;
						}
					}
					else {
						File file = new File(odaoFloderPath + apkFileName);
						if(file.exists()) {
							file.delete();
						}
					}
				updateAppCashData.setCashData("0");
				updateAppCashData.setFileSize("0");
				updateAppCashData.setIsDownlaod("0");
				writeCashData();
			}
			else {
				// An unfinished record is left as it is, so a later startDownLoad resumes from its
				// saved count.
				OdaoTools.print(startActivity, 5, apkFileName + "有缓存数据，可以继续下载，缓存数据大小为：" + updateAppCashData.getCashData());
			}
		}
	}
	
	public Boolean isDownloading(){
		return m_isDownLoading;
	}
	
	/**
	 * Needs an active network that reports both available and connected.
	 */
	public Boolean isOpenNetWork(){
		ConnectivityManager conMan = (ConnectivityManager)startActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if( conMan.getActiveNetworkInfo()==null ){
			return false;
		}else if( conMan.getActiveNetworkInfo().isAvailable() &&conMan.getActiveNetworkInfo().isConnected()){
			return true;
		}else{
			return false;
		}
	}

	public boolean isSDCardExisted(){
		boolean exist = false;
		String sdcardExist = Environment.getExternalStorageState();
		if(sdcardExist.equals(Environment.MEDIA_MOUNTED)){
			exist = true;
		}
		return exist;
	}
	
	/**
	 * Resolves the folder and the record as installDownloadedApk does, but only reports. It
	 * returns true only for a matching version, IsDownlaod "1", file size "0" and an existing
	 * file.
	 */
	public boolean packageIsExisted(String apkDownloadUrlStr, String apkVersion, String appId) {
		int index = apkDownloadUrlStr.lastIndexOf("/") + 1;
		String apkFileName = apkDownloadUrlStr.equals(this.apkDownloadUrlStr) ? localFileName : apkDownloadUrlStr.substring(index, apkDownloadUrlStr.length());
		if(!odaoFloderPath.equals("")) {
			//如果SD卡在，但是存储数据文件夹不存在需要重新获取路径
			if(UpdateTools.isSDcardMounted()) {
				File file = new File(odaoFloderPath);
				if(!file.exists()) {
					String path = UpdateTools.getDownloadPath(startActivity);
					if(path == null) {
						OdaoTools.print(startActivity, 5, "获取下载路径失败");
						return false;
					} else {
						odaoFloderPath = path;
					}
				}
			}
		}
		else {
			String path = UpdateTools.getDownloadPath(startActivity);
			if(path == null) {
				OdaoTools.print(startActivity, 5, "获取下载路径失败");
				return false;
			} else {
				odaoFloderPath = path;
			}
		}
		OdaoTools.print(startActivity, 5, "下载路径为：" + odaoFloderPath);
		
		cashDataFilePath = odaoFloderPath + UpdateTools.FileProp.DOWNLOAD_CASH_DATA_FILE_NAME;
		File cashDataFile = new File(cashDataFilePath);
		if(!cashDataFile.exists()) {
			OdaoTools.print(startActivity, 5, "数据缓存文件：" + cashDataFilePath + " 没有找到");
			return false;
		}
		else {
			parseCashData();
		}
		XXUpdateAppCashData updateAppCashData = XXXmlUpdateService.getInstance().getAppCashData(appId);
		if(updateAppCashData == null) {
			OdaoTools.print(startActivity, 5, "没有应用ID为：" + appId + " 的缓存数据");
			return false;
		}
		//版本好不一致不能进入下一步，需要先进行下载；
		if(!apkVersion.equals(updateAppCashData.getAppVersion())) {
			OdaoTools.print(startActivity, 5, "应用ID为：" + appId + " 的缓存数据版本号为：" + updateAppCashData.getAppVersion() + " 需要下载的版本号为：" + apkVersion);
			return false;
		}
		else {
			if(updateAppCashData.getIsDownlaod().equals("1")) {
				File file = new File(odaoFloderPath + apkFileName);
				if(updateAppCashData.getFileSize().equals("0")) {
					if(!file.exists()) {
						OdaoTools.print(startActivity, 5, odaoFloderPath + apkFileName + "文件没有找到");
						return false;
					}
					else {
						OdaoTools.print(startActivity, 5, apkFileName + "可以直接安装");
						return true;
					}
				} else {
					// These changes stay in memory; nothing is written to the cash file here.
					updateAppCashData.setCashData("0");
					updateAppCashData.setIsDownlaod("0");
					return false;
				}
			}
			else {
				OdaoTools.print(startActivity, 5, apkFileName + "有缓存数据，可以继续下载，缓存数据大小为：" + updateAppCashData.getCashData());
				return false;
			}
		}
		
	}

	public void parseCashData() {
		XXXmlUpdateService.getInstance().readAppDownloadCashData(cashDataFilePath);
	}
	
	/**
	 * Clears the downloading flag and starts a timer thread that checks the network after 1 second
	 * and then every 2 seconds. When a connection is found, the timer cancels itself and restarts
	 * the download with the stored target.
	 */
	public void reConnectDown() {
		needReConnect = true;
		m_isDownLoading = false;
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if( UpdateManager.getInstance().isOpenNetWork() ) {
					needReConnect = false;
					getInstance().showToast("网络重新连接成功.");
					timer.cancel();
					// localFileName goes in as localName, so a custom file name survives the
					// restart.
					UpdateManager.getInstance().startDownLoad(currAppId, currVersion, apkDownloadUrlStr, localFileName,maxAppCount, UpdateManager.downloadMode);
					
				}
			}
		}, 1000, 2000);
	}
	
	/**
	 * Resets the ids to "0" and both counts to zero; the URL, folder and flags stay as they are.
	 */
	public void resetDownloadData(){
		fileSize = 0;
		currAppId = "0";
		currVersion = "0";
		fileSize = 0;
		downloadedSize = 0;
	}
	
	public void setUpdateDelegate(UpdateInterface delegate){
		this.updateInterface = delegate;
	}
	
	
	/**
	 * Posts to the UI thread, so the timer and download threads can call it.
	 */
	public void showToast(final String str){
		startActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast toast = Toast.makeText(startActivity, str, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Worker thread for one download. It runs the byte-range fetch, polls its progress, saves it,
	 * and reports it until done, stopped or offline.
	 */
	public class downloadTask extends Thread {
		
		String downloadUrl;
		String savePath;
		
		/**
		 * Bytes still missing, that is fileSize minus the count saved before this run.
		 */
		private int blockSize;
		
		public downloadTask(String url, String path){
			this.downloadUrl = url;
			this.savePath = path;
		}
		
		@Override
		public void run() {
			m_isDownLoading = true;
			try {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();
				
				Log.w("what", "url: " + downloadUrl + ", fileName: " + savePath);
				
				// Reopens the connection every 2 seconds until the server reports a positive
				// length, so progress division never sees zero.
				while(fileSize <= 0) {
					fileSize = conn.getContentLength();
					Thread.sleep(2000);
					conn = url.openConnection();
				}
				
				XXUpdateAppCashData updateAppCashData = XXXmlUpdateService.getInstance().getAppCashData(currAppId);
				if(updateAppCashData == null) {
					updateAppCashData = new XXUpdateAppCashData();
					updateAppCashData.setAppId(currAppId);
					updateAppCashData.setAppVersion(currVersion);
					XXXmlUpdateService.getInstance().setAppCashData(updateAppCashData);
				}
				// Count saved in the record; a non-numeric value throws here, and the catch below
				// ends the task.
				int currCount = Integer.parseInt(updateAppCashData.getCashData());
				File file = new File(savePath);
				//中途由于网络原因中断下载，上次下载的文件大小和当前下载的文件大小不一致，需要重新下载，必须将之前的文件删除
				//如果缓存数据出现问题，有可能比例服的文件大，这个时候也需要从头下载；
				if(fileSize != Integer.parseInt(updateAppCashData.getFileSize())) {

					// A record reset to "0" by startDownLoading always lands here because fileSize
					// is positive now, so a new version starts at byte 0.
					OdaoTools.print(startActivity, 5, "当前准备下载的文件大小已经与上次下载的文件大小不一致了，需要从头开始下载");
					if(file.exists()) {
						OdaoTools.print(startActivity, 5, "删除老的安装包");
						file.delete();
					}
					currCount = 0;
				}
				// Stores the new total so the next resume compares against it.
				updateAppCashData.setFileSize(String.valueOf(fileSize));
				OdaoTools.print(startActivity, 5, "run currCount : " + currCount);
				//算出剩余需要下载的数据；
				blockSize = fileSize - currCount;
				// The range is inclusive and the 0 * terms add nothing. For fileSize 1000 and
				// currCount 400, blockSize is 600 and the range is 400 to 999.
				FileDownloadThread downloadThread = new FileDownloadThread(url, file,
						blockSize*0+currCount,0*blockSize + blockSize + currCount - 1);			
				downloadThread.setName("Thread" + 0);
				downloadThread.start();
			
				boolean isfinished = false;
				Lock lock = new ReentrantLock();
				
				Log.w("what", "downloadTaskIsRunning: " + downloadTaskIsRunning + ",m_isDownLoading: " + String.valueOf(m_isDownLoading));
				while(!isfinished && m_isDownLoading && downloadTaskIsRunning){
					lock.lock();
					// Total is the count saved earlier plus what this worker has fetched so far.
					downloadedSize = currCount;
					downloadedSize +=  downloadThread.getDownloadSize();
						
					if (!downloadThread.isFinished() ) {
						isfinished = false;
						if(!downloadTaskIsRunning){
							downloadThread.stopCurrentTask();
						}
					}
					else {
						isfinished = true;
					}
					
					//现在每个线程存储数据时都要修改这个数据，不知道是否会影响效率
					 updateAppCashData = XXXmlUpdateService.getInstance().getAppCashData(currAppId);
						if(updateAppCashData == null) {
							updateAppCashData = new XXUpdateAppCashData();
							updateAppCashData.setAppId(currAppId);
							updateAppCashData.setAppVersion(currVersion);
							XXXmlUpdateService.getInstance().setAppCashData(updateAppCashData);
						}
					// Progress is saved on every pass, about every 10 ms plus write time, so a
					// stop keeps the count for resuming.
					updateAppCashData.setCashData(String.valueOf(downloadedSize));
					writeCashData();
				
					if(downloadTaskIsRunning){
						if(downloadedSize == fileSize){
							isfinished = true;
						}
						// Posts the counts; the main-looper handler turns them into a percent or
						// finishes the download.
						updateHandler();
					}else{
						m_isDownLoading = false;
						isfinished = true;
					}
					
					lock.unlock();
					sleep(10);
					
					// On loss of network, the reconnect timer is scheduled before the flags are
					// cleared, and the saved partial count stays in the record.
					if(!isOpenNetWork() ){
						//没有联网
						OdaoTools.print(startActivity, 5, "isOpenNetWork = false");
						getInstance().showToast("没有可用的网络");
						UpdateManager.getInstance().reConnectDown();
						UpdateManager.getInstance().stopCurrentDownloadTask();
						break;
					}
				}
				
				// Stops the worker however the loop ended.
				downloadThread.stopCurrentTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clears both flags even after an exception, so a new startDownLoad is accepted.
			stopCurrentDownloadTask();
		}
		
	}
	
	public void stopCurrentDownloadTask(){
		downloadTaskIsRunning = false;
		m_isDownLoading = false;
	}
	
	/**
	 * Packs downloadedSize and fileSize into arg1 and arg2 of a message that the main-looper
	 * handler processes.
	 */
	public synchronized void updateHandler() {
		handler.obtainMessage(0, downloadedSize, fileSize).sendToTarget();
	}
}
