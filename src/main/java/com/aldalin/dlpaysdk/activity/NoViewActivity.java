/*
 * Runs one payment inside an activity whose only view is a WebView. It reads the "bundle" extra,
 * and payChannelId, resultType and channelId pick the route: a channel SDK wrapper, an external
 * app opened by URI, or a URL loaded into the WebView. Results come back through two result
 * handlers, onActivityResult, the "dopay" JavaScript interface, the back key, or an order-state
 * query in onResume. Each of these sets DLPayManager.payResult and calls
 * UrlConstant.callback.dlPayResult, and most then call AppUtil.sendData and finish. The static
 * fields orderNo, prepay_id, isPaying and canReq carry state between these entry points and across
 * instances.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.alipay.DLAlipay;
import com.aldalin.dlpaysdk.bfb.DLpayBFB;
import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.callback.WXPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;
import com.aldalin.dlpaysdk.wx.DLWXPay;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NoViewActivity extends Activity{

	/**
	 * Set in onCreate and not cleared in onDestroy, so getNv returns the latest created activity,
	 * or null before any onCreate.
	 */
	private static NoViewActivity instance;

	private WebView webView;

	protected ProgressDialog progressDialog = null;

	private String payChannelId;
	private String extra;
	/**
	 * Static because the background threads started in onActivityResult read it. Each onCreate
	 * overwrites it with the new order.
	 */
	private static String orderNo;
	private String channelId;
	private String appId;
	/**
	 * Blocks a second start of the "zwx" flow. It is set after showWebView and cleared in
	 * onDestroy or once the order-state query answers.
	 */
	private static boolean isPaying = false;
	/**
	 * Counts only resumes that happen while isPaying is set and prepay_id is non-empty. It belongs
	 * to this instance, unlike isPaying.
	 */
	int resumeCount = 0;
	long responseTime = 0;
	private String resultType;
	/**
	 * Taken from extra in the "zwx" branch and passed to CheckOderManager in onResume.
	 */
	private static String prepay_id;

	/**
	 * Set when WXhandler loads an http URL. The next onActivityResult with a request code other
	 * than 11 then queries the server once, instead of reading a "pay_result" extra.
	 */
	private static boolean canReq = false;

	public static NoViewActivity getNv() {
		return instance;
	}

	/**
	 * Interprets dataOrg in three ways: a "weixin" URI launches an app, an http URL is loaded into
	 * the WebView, and any other string is parsed as a numeric state.
	 */
	private WXPayResulthandler WXhandler = new WXPayResulthandler() {
		@Override
		protected void onResult(String dataOrg, String msg) {

			// The launched app returns through onActivityResult with request code 11, so this
			// branch returns without finishing.
			if (dataOrg.startsWith("weixin")) {
				if (AppUtil.isWeixinAvilible(NoViewActivity.this)) {

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(dataOrg);
					intent.setData(content_url);
					startActivityForResult(intent, 11);
					return;
				} else {
					DLwebViewActivity.payResultCallbackTime = String
							.valueOf(System.currentTimeMillis());
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
					DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				}
			} else if (dataOrg.startsWith("http")) {
				canReq = true;
				webView.loadUrl(dataOrg);
				return;
			} else {
				// Maps 0 and 1 to pending, 2 to success and 4 to cancel; every other number, such
				// as 3, counts as failure. A non-numeric string makes parseInt throw
				// NumberFormatException.
				switch (Integer.parseInt(dataOrg)) {
				case 0:
				case 1:
					DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
					break;

				case 2:
					DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
					break;
				case 4:
					DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
					break;

				default:
					DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
					break;
				}
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
			}
			// Only the missing-app case and the numeric cases reach this point, because the launch
			// and load branches return early and keep the activity open.
			AppUtil.sendData();
			finish();
		};
	};

	/**
	 * Result handler for the BFB and Alipay SDK wrappers. It matches dataOrg against the cancel,
	 * fail and success constants. Any other value counts as pending, and that raw value is passed
	 * on as the first callback argument.
	 */
	private DLPayResulthandler resulthandler = new DLPayResulthandler() {

		@Override
		protected void onResult(final String dataOrg, String msg) {
			DLwebViewActivity.payResultCallbackTime = String
					.valueOf(System.currentTimeMillis());
			if (TextUtils.equals(StringUtil.RESULT_PAY_CANCLE, dataOrg)) {
				DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);

			} else if (dataOrg.equals(StringUtil.RESULT_PAY_FAIL)) {
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

			} else if (dataOrg.equals(StringUtil.RESULT_PAY_SUCCESS)) {
				DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);

			} else {
				DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
				UrlConstant.callback.dlPayResult(dataOrg, StringUtil.USER_PAY_ING);

			}
			AppUtil.sendData();
			finish();

		};
	};


	/**
	 * Nulls the reference so the next loadDialg builds a fresh dialog.
	 */
	public void dissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dialog is indeterminate and can't be cancelled by the user. Only dissDialog, which the
	 * page-finished, pause and destroy paths call, removes it.
	 */
	public void loadDialg() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(NoViewActivity.this, "",
					"正在加载...", true, false);
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Has three routes: request 11 (an external app launched by URI), the one-shot canReq query,
	 * and SDK results that carry a "pay_result" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			// The network query runs on a worker thread. Its answer goes to WXhandler, whose
			// numeric branch maps the returned state and finishes.
			new Thread(new Runnable() {
				public void run() {
					Message records = new Message();
					records.obj = AppUtil.PayResult(
							"https://pay.example/sdk/v1.0/payResult_sdk", orderNo);
					WXhandler.sendMessage(records);
				}
			}).start();
		} else if (canReq) {
			// Cleared first, so only one later activity result triggers this query. The 1500 ms
			// sleep blocks the main thread before the query thread starts.
			canReq = false;
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}

			new Thread(new Runnable() {
				public void run() {
					Message records = new Message();
					records.obj = AppUtil.PayResult(
							"https://pay.example/sdk/v1.0/payResult_sdk", orderNo);
					WXhandler.sendMessage(records);
				}
			}).start();

		} else {
			// A null intent counts as failure.
			if (data == null) {
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
				AppUtil.sendData(); finish();
				return;
			}

			String result = data.getExtras().getString("pay_result");
			// The match ignores case. A value other than success, fail or cancel returns without
			// reporting or finishing, which leaves the activity open.
			if (result.equalsIgnoreCase("success")) {
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
				DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
			} else if (result.equalsIgnoreCase("fail")) {
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
			} else if (result.equalsIgnoreCase("cancel")) {
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
				DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
			} else {
				return;
			}
			AppUtil.sendData(); finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// Every input comes from the nested "bundle" extra of the launching intent.
		payChannelId = getIntent().getBundleExtra("bundle").getString(
				"payChannelId");
		extra = getIntent().getBundleExtra("bundle").getString("extra");
		orderNo = getIntent().getBundleExtra("bundle").getString("orderNo");
		channelId = getIntent().getBundleExtra("bundle").getString("channelId");
		appId = getIntent().getBundleExtra("bundle").getString("appId");
		// Logs the delay since DLPayManager.getPayStartTime, which must hold a string parseable as
		// a long or parseLong throws.
		responseTime = System.currentTimeMillis();
		AppUtil.LOG_DEBUG("订单号为" + DLPayManager.getMchntOrderNo() + "获取到服务器返回值时间："
				+ responseTime);
		AppUtil.LOG_DEBUG("订单号为" + DLPayManager.getMchntOrderNo() + "起调支付到响应时间差："
				+ (responseTime - Long.parseLong(DLPayManager.getPayStartTime()))
				+ "ms");
		resultType = getIntent().getBundleExtra("bundle")
				.getString("resultType");
		// The WebView exists before dispatch because WXhandler's http branch loads into it.
		webView = new WebView(NoViewActivity.this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);

		// Shown before any channel starts.
		loadDialg();
		if (payChannelId.equals("bfb")) {
			DLPayManager.payType = "bfb_sdk";
			DLpayBFB bfb = new DLpayBFB(NoViewActivity.this, resulthandler);
			bfb.BFBPay(extra);

		} else if (payChannelId.equals("wechat")) {
			// A WeChat payment with no usable app fails at once and reports the message "未发现有效应用".
			if (!AppUtil.isWeixinAvilible(this)) {
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL; AppUtil.sendData();
				finish();
				return;
			}

			// With resultType "0", extra is passed on as a URI, URL or state string. With "1",
			// extra is the payload for an SDK chosen by channelId.
			if (resultType.equals("0")) {
				DLPayManager.payType = "wechat";
				// Takes the text between "prepay_id=" and "&type". For example,
				// "...prepay_id=abc&type=x" gives "abc". Both markers must be present, in that
				// order, or substring throws.
				if (extra.contains("zwx")) {
					if (isPaying)
						return;
					prepay_id = extra.substring(extra.indexOf("prepay_id")
							+ "prepay_id=".length(), extra.indexOf("&type"));
					// No result handler receives this flow. onResume learns the result by querying
					// the order with prepay_id.
					new WebViewManager(NoViewActivity.this, true).showWebView(extra);
					isPaying = true;
					return;

				} else {
					Message msg = new Message();
					msg.obj = extra;
					WXhandler.sendMessage(msg);
				}
			} else if (resultType.equals("1")) {
				if ("0000000001".equals(channelId)) {
					DLPayManager.payType = "wechat_sdk";
					IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
					api.registerApp(appId);
					DLwebViewActivity.setPayAppid(appId);
					DLWXPay dlWXPay = new DLWXPay(NoViewActivity.this, api);
					dlWXPay.wxPay(extra);
				} else if ("0000000059".equals(channelId)) {

					try {
						// Status "0" starts PayPlugin with token_id and app_id. Any other status
						// reports failure, and a JSON parse error also reports failure.
						JSONObject jsonObject = new JSONObject(extra);
						if (jsonObject.getString("status").equalsIgnoreCase("0")) {
							RequestMsg msg = new RequestMsg();
							msg.setTokenId(jsonObject.getString("token_id"));
							msg.setTradeType(MainApplication.WX_APP_TYPE);
							msg.setAppId(jsonObject.getString("app_id"));
							DLwebViewActivity
									.setPayAppid(jsonObject.getString("app_id"));
							PayPlugin.unifiedAppPay(NoViewActivity.this, msg);
						} else {
							DLPayManager.payType = "wechat_sdk";
							DLwebViewActivity.payResultCallbackTime = String
									.valueOf(System.currentTimeMillis());
							UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
							DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL; AppUtil.sendData();
							finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DLwebViewActivity.payResultCallbackTime = String.valueOf(System.currentTimeMillis());
						DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL); AppUtil.sendData();
						finish();
					}
				}else if("0000000090".equals(channelId)){
					DLPayManager.payType = "wechat_sdk";
					// This channel uses the opensdk IWXAPI and the mini-program payment call,
					// unlike the older API used for the first channel.
					com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, appId, false);
					api.registerApp(appId);
					DLwebViewActivity.setPayAppid(appId);
					DLWXPay dlWXPay = new DLWXPay(NoViewActivity.this, api);
					dlWXPay.wxMiniProgramPay(extra);
				}
			}
		} else if (payChannelId.equals("alipay")) {
			// Any resultType other than "0" uses the Alipay SDK, whose answer reaches
			// resulthandler.
			if (!resultType.equals("0")) {
				DLPayManager.payType = "alipay_sdk";

				DLAlipay alipay = new DLAlipay(NoViewActivity.this, resulthandler);
				alipay.aliPay(extra);

			} else {
				DLPayManager.payType = "alipay";
				Message msg = new Message();
				msg.obj = extra;
				WXhandler.sendMessage(msg);
			}
		} else if (payChannelId
				.equals("5000000001")
				|| payChannelId
						.equals("4000000001")) {
			// Both ids only set payType and then send extra to WXhandler, like the URL-based
			// channels.
			if (payChannelId
					.equals("5000000001"))
				DLPayManager.payType = "bank";
			else if (payChannelId
					.equals("4000000001"))
				DLPayManager.payType = "qq";
			Message msg = new Message();
			msg.obj = extra;
			WXhandler.sendMessage(msg);
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Confirms every alert without showing it, and returning true suppresses the
				// default dialog.
				result.confirm();
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dissDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadDialg();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView refuse a page that has a certificate error.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs that are non-empty, don't start with "weixin" and contain neither "alipay"
				// nor "qq" take the default path. The substring test catches any URL that contains
				// "qq" anywhere.
				if (url != null
						&& !url.equals("")
						&& !url.startsWith("weixin") && !url.contains("alipay") && !url.contains("qq")) {
					return super.shouldOverrideUrlLoading(webView, url);
				}
				Intent intent = null;
				// "alipay" and "qq" URLs are opened with startActivity, so no activity result
				// comes back for them.
				if (url.contains("alipay")) {
					intent = new Intent();
				} else if (url.contains("qq")) {
					intent = new Intent();
				} else {
					// Other URLs use request code 11, so onActivityResult queries the server by
					// orderNo. A failed launch calls DLwebViewActivity.payAppFailed instead.
					try {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivityForResult(intent, 11);
					} catch (Throwable e) {
						DLwebViewActivity.payAppFailed();
					}
					return true;
				}
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					startActivity(intent);
				} catch (Throwable e) {
					DLwebViewActivity.payAppFailed();
				}
				return true;
			}
		});

		// Exposed to page scripts as "dopay". "0" and "3" only refresh the timestamp and keep the
		// activity open. "2" means success and "4" means failure, unlike WXhandler, where 4 means
		// cancel; anything else counts as pending.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void callback(String msg, String desc) {
				DLwebViewActivity.payResultCallbackTime = String
						.valueOf(System.currentTimeMillis());
				if (TextUtils.equals("0", msg) || TextUtils.equals("3", msg)) {

					return;
				} else if (TextUtils.equals("2", msg)) {
					DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);

				} else if (TextUtils.equals("4", msg)) {
					DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

				} else {
					DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
				}

				AppUtil.sendData(); finish();
			}
		}, "dopay");
		setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissDialog();
		// Clearing the static flag lets a later activity start the "zwx" flow again.
		isPaying = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a cancel: it reports, finishes and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dissDialog();
			DLwebViewActivity.payResultCallbackTime = String
					.valueOf(System.currentTimeMillis());
			DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
			UrlConstant.callback .dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE); AppUtil.sendData();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the dialog whenever another app or screen covers this one.
		dissDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPaying) {
			if (prepay_id == null || prepay_id.equals(""))
				return;
			// In the "zwx" flow the first resume follows onCreate (count 1, skipped), and the
			// return from the payment page gives count 2, which triggers the query.
			resumeCount++;
			// query the order state on every second resume only
			if (resumeCount % 2 == 0) {
				CheckOderManager manager = new CheckOderManager();
				// SUCCESS maps to success, NOTPAY to pending and CLOSED to cancel; every other
				// state counts as failure. The flag is then cleared before the activity finishes.
				manager.checkState(this, prepay_id,new CheckOderManager.QueryPayListener() {
							@Override
							public void getPayState(String state) {
								DLwebViewActivity.payResultCallbackTime = String
										.valueOf(System.currentTimeMillis());
								if ("SUCCESS".equalsIgnoreCase(state)) {
									DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
									UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
								} else if ("NOTPAY".equalsIgnoreCase(state)) {
									DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
									UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
								} else if ("CLOSED".equalsIgnoreCase(state)) {
									DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
									UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
								} else {
									DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
									UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
								}
								NoViewActivity.isPaying = false;
								AppUtil.sendData(); finish();

							}
						});
			}

		}
	}
}
