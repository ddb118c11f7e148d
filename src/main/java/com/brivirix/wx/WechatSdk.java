/*
 * Bridges a Cocos2d-x game to the WeChat OpenSDK. Static entry points take app ids or JSON
 * strings, create and register IWXAPI objects on first use, and send login, payment, share or
 * mini-program requests. Login and share results go back to JavaScript through
 * Cocos2dxJavascriptJavaBridge on the GL thread. All state is static and shared, and _context must
 * be set by init before any call. A share with a network image first downloads the file on a
 * background thread, saves it under /sdcard, and then re-enters wechatShare through a Handler with
 * the local path.
 */
package com.brivirix.wx;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivirix.service.SDKInterface;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatSdk implements SDKInterface {

	/**
	 * Lazily created by getInstance; since every field is static, all instances share the same
	 * state anyway.
	 */
	private static WechatSdk _instance;
	/**
	 * Set only by init; every call to WXAPIFactory and runOnGLThread depends on it.
	 */
	private static Cocos2dxActivity _context;
	/**
	 * Both ids hold the value from the most recent call that set them, and are empty until then.
	 */
	private static String _payAppId = "";
	private static String _loginAppId = "";
	private static IWXAPI _payApi;
	/**
	 * Shared by login, share and mini-program launch; whichever of them runs first creates it with
	 * its own app id, and later calls keep that instance even if they pass a different id.
	 */
	private static IWXAPI _loginApi;
	private static String TAG = "WechatSdk";
	/**
	 * Once true, registerApp is skipped, so only the first app id seen by the login API is ever
	 * registered.
	 */
	private static boolean _loginRegister;//是否已经微信注册了
	private static boolean _payRegister;//是否已经微信注册了
	/**
	 * Holds the pending share request while its network image downloads; the Handler reads it
	 * back.
	 */
	private static JSONObject _shareJson;//储存分享数据
	private static String _shareImgUrl="";//网络链接
	//缩放图片
	private static final int THUMB_SIZE = 150;
	private static final int MESSAGE_SHARE_IMG=10;

	public static WechatSdk getInstance() {
		if (_instance == null) {
			_instance = new WechatSdk();
		}
		return _instance;
	}

	/**
	 * Must run before any other call. createWXAPI and runOnGLThread both use _context. SDKWrapper
	 * calls it with AppActivity at start.
	 */
	public void init(Context context) {
		// The cast throws ClassCastException if the Context is not a Cocos2dxActivity.
		_context = (Cocos2dxActivity) context;
	}

	// The other lifecycle callbacks that SDKWrapper hands on; WeChat needs none of them.
	public void onDestroy() {}

	public void onPause() {}

	public void onResume() {}

	public void onRestart() {}

	public void onStop() {}

	public void onStart() {}

	public void onConfigurationChanged(Configuration config) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onRestoreInstanceState(Bundle savedInstanceState) {}

	public void onBackPressed() {}

	public void setGLSurfaceView(GLSurfaceView view) {}

	public void onNewIntent(Intent intent) {}

	public String getLoginAppID() {
		return _loginAppId;
	}

	public String getPayAppID() {
		return _payAppId;
	}

	// 微信登录
	public static void wechatLogin(String wxAppID) {

		// The id is recorded even when the method returns early because WeChat is missing.
		_loginAppId = wxAppID;
		if (_loginApi == null) {
			_loginApi = WXAPIFactory.createWXAPI(_context, wxAppID, true);
		}

		// Without WeChat installed, JavaScript is told through onHaveWeChatApp(0) and nothing is
		// registered or sent.
		if (!_loginApi.isWXAppInstalled()) {
			//android与js回调交互
			final String script = String.format("cc.douzi.javaJsMgr.onHaveWeChatApp( %s );", "0");
			// The script is posted to the GL thread, where the JavaScript engine runs; any
			// exception from evaluation is swallowed.
			_context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						Cocos2dxJavascriptJavaBridge.evalString(script);
					} catch (Exception e) {
					}
				}
			});
			return;
		}

		if (!_loginRegister) {
			_loginApi.registerApp(wxAppID);
			_loginRegister = true;
		}

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat echoes state back in its response, which lets the reply be matched to this
		// request.
		req.state = "wechat_sdk";

		_loginApi.sendReq(req);
	}

	// 微信支付
	public static void wechatPay(String msgBody) {
		Log.w(TAG, "wechatPay " + msgBody.toString());

		try {
			// Needs the keys appid, partnerid, prepayid, package, noncestr, timestamp and sign; a
			// missing one throws JSONException and no request is sent, though the pay API may
			// already be created and registered.
			JSONObject sbody = new JSONObject(msgBody);

			String appId = sbody.getString("appid");
			_payAppId = appId;

			if (_payApi == null) {
				// Payment uses its own IWXAPI, separate from the one shared by login and sharing.
				_payApi = WXAPIFactory.createWXAPI(_context, appId);
			}

			if (!_payRegister) {
				_payApi.registerApp(appId);
				_payRegister = true;
			}

			PayReq req = new PayReq();

			req.appId = appId;
			req.partnerId = sbody.getString("partnerid");
			req.prepayId = sbody.getString("prepayid");
			req.packageValue = sbody.getString("package");
			req.nonceStr = sbody.getString("noncestr");
			req.timeStamp = sbody.getString("timestamp");
			req.sign = sbody.getString("sign");

			_payApi.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void wechatShare(String msgBody) {
		Log.i(TAG, "wechatShare : " + msgBody.toString());
		try {
			JSONObject obj = new JSONObject(msgBody);
			String imgPath = obj.getString("imgName");
			// Any value starting with http, including https, is downloaded first; the method
			// returns at once and runs again later with the local path, so no other key is read on
			// this pass.
			if(imgPath.startsWith("http")){//是网络图片
				_shareJson = obj;
				_shareImgUrl = imgPath;
				downloadUrlRes();
				return;
			}
			// Every key read from here on is required; a missing one is logged and the share is
			// dropped.
			String appId = obj.getString("sWxAppId");
			_loginAppId = appId;
			if (_loginApi == null) {
				_loginApi = WXAPIFactory.createWXAPI(_context, appId);
			}
			if (!_loginRegister) {
				_loginApi.registerApp(appId);
				_loginRegister = true;
			}
			int shareScene = obj.getInt("shareScene"); // 0=好友，1＝朋友圈
			String desc = obj.getString("text");
			String title = obj.getString("title");
			String targeturl = obj.getString("targeturl");

			// A non-empty targeturl sends a webpage card that uses imgPath as its thumbnail; an
			// empty one sends the image itself, for example imgName /sdcard/a.png with targeturl
			// "" goes to shareImage.
			if (targeturl.length()>0) {
				shareWebpage(targeturl,title,desc,imgPath,shareScene);
			} else {
				shareImage(imgPath, shareScene);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//分享回调方法
	public static void shareCallback(final int code) {
		Log.i(TAG, "shareCallback");
		try {
			JSONObject message = new JSONObject();
			message.put("errCode", code);
			final String script = String.format("cc.odao.wechatManager.onWeChatShareCallBack( %s );",
					message.toString());
			_context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						Cocos2dxJavascriptJavaBridge.evalString(script);
					} catch (Exception e) {
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void loginCallback(JSONObject data) {
		Log.w(TAG, "loginCallback : " + data.toString());

		// The JSON is passed verbatim as the JavaScript argument.
		final String script = String.format("cc.douzi.javaJsMgr.onWeChatLoginOnResp( %s );",
				data.toString());
		_context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxJavascriptJavaBridge.evalString(script);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void payCallback(int code) {
		Log.i(TAG, "payCallback");
		try {
			JSONObject message = new JSONObject();
			message.put("errCode", code);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * @Description: 通过MINI_PROGRAM的方式打开小程序
	 */
	public void launchMiniProgram(JSONObject msg ) {

		try {
			String appId = msg.getString("appID");

			if (_loginApi == null) {
				_loginApi = WXAPIFactory.createWXAPI(_context, appId);
			}

			if (!_loginRegister) {
				_loginApi.registerApp(appId);
				_loginRegister = true;
			}

			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = msg.getString("originalID"); // 填小程序原始id
			req.miniprogramType = msg.getInt("type");// 可选打开 开发版，体验版和正式版

			_loginApi.sendReq(req);
		}
		catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

	// 生成唯一标识
	private static String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, so "img" at time 12345 gives "img12345";
		// two calls in the same millisecond get the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	//分享图片

	private static void shareImage(String imgPath, int shareScene) {

		// decodeFile yields null for a missing or unreadable file, and the share is then silently
		// skipped.
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		if(bmp == null){

			return;
		}
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;


		// The thumbnail is made before recycle, because a recycled bitmap can no longer be scaled.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = WxUtil.bmpToByteArray(isPng(imgPath), thumbBmp, true);



		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = shareScene;
		_loginApi.sendReq(req);

	}

	/**
	 * Sends a video link with a thumbnail decoded from imgPath.
	 */
	private static void shareVideo(String videoPath,String imgPath,int shareScene) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoPath;


		WXMediaMessage msg = new WXMediaMessage(video);

		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = WxUtil.bmpToByteArray(isPng(imgPath),thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = shareScene;
		_loginApi.sendReq(req);

	}

	/**
	 * Sends a music link with a thumbnail decoded from imgPath.
	 */
	private static void shareMusic(String musicUrl,String imgPath,int shareScene) {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;

		// 用上面设置好的WXMusicObject对象去初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;

		// 设置WXMediaMessage对象的缩略图
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = WxUtil.bmpToByteArray(isPng(imgPath),thumbBmp, true);
		// 生成一个Req去向微信发送请求
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = shareScene;
		_loginApi.sendReq(req);

	}

	/**
	 * All mini-program fields are fixed here; only title and desc come from the caller, and the
	 * scene is always 0.
	 */
	private static void shareMiniProgram(String title,String desc) {
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
		miniProgramObj.path = "/pages/media"; //小程序页面路径；
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title; // 小程序消息title
		msg.description = desc; // 小程序消息desc

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("miniProgram");
		req.message = msg;
		req.scene = 0;
		_loginApi.sendReq(req);

	}

	//分享文字
	private static void shareText(String desc, int shareScene) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = desc;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = shareScene;
			_loginApi.sendReq(req);

	}

	//网页
	private static void shareWebpage(String httpLink,String title,String desc, String imgPath, int shareScene) {
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = httpLink;
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = title;
			msg.description = desc;
		// The thumbnail is optional: if the image cannot be decoded, the webpage is still sent
		// without one.
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
			if(bmp!=null){
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = WxUtil.bmpToByteArray(isPng(imgPath), thumbBmp, true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = shareScene;
			_loginApi.sendReq(req);

	}
	//判断是否是png图片
	private static boolean isPng(String imgPath) {
		// The check is case-sensitive, so "a.PNG" returns false.
		if (imgPath.endsWith(".png")) {
			return true;
		}
		return false;
	}

	/**
	 * 下载网络图片
	 */
	private static void downloadUrlRes() {
		// Network I/O runs on a new thread because Android forbids it on the main thread;
		// _shareImgUrl is read when the thread runs, so a later share can replace it first.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(_shareImgUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Only a 5000 ms connect timeout is set; reading has no timeout.
					conn.setConnectTimeout(5 * 1000);
					InputStream inputStream = conn.getInputStream();
					byte[] getData = readInputStream(inputStream);

			    //文件保存位置
			    String fileName = _shareImgUrl.substring(_shareImgUrl.lastIndexOf("/")+1);
					String imagePath = "/sdcard/"+fileName;
			    File file =new File(imagePath);
			    FileOutputStream fos=new FileOutputStream(file);
			    fos.write(getData);
			    fos.flush();
			    fos.close();
			    Message msg = new Message();
			    msg.what = MESSAGE_SHARE_IMG;
			    msg.obj = imagePath;
					// Posting to the Handler moves the re-entry off the download thread onto the
					// Handler's Looper thread.
					_handler.sendMessage(msg);
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The no-argument constructor binds the Handler to the Looper of the thread that first loads
	 * this class.
	 */
	private static Handler _handler = new Handler(){

		@Override
		public void handleMessage ( Message msg ) {
			switch ( msg.what ) {
			case MESSAGE_SHARE_IMG:
				String path = (String) msg.obj;
				try {
					// The local path does not start with http, so the next wechatShare call takes
					// the local branch instead of downloading again.
					_shareJson.remove("imgName");
					_shareJson.put("imgName",path);
					WechatSdk.getInstance();
					WechatSdk.wechatShare(_shareJson.toString());
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};

	// 读取输入流的全部字节
	public static byte[] readInputStream(InputStream inputStream) throws IOException {
	    // Copies the stream in 1024-byte chunks until read returns -1, then closes it; the whole
	    // body is held in memory.
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    while((len = inputStream.read(buffer)) != -1){
	        bos.write(buffer, 0, len);
	    }
	    inputStream.close();
	    return bos.toByteArray();
	}

}
