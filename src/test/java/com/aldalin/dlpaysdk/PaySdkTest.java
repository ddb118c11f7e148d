/*
 * Robolectric tests that drive each pay channel and answer through two activities:
 * DLwebViewActivity, which shows the cashier page in a WebView, and NoViewActivity, which pays
 * straight from intent extras. Before each test, the activities' static pay state is reset,
 * UrlConstant.callback records every result as "code message", and a TestSupport.Server takes all
 * plain-http traffic, https included, as both the pay server and the statistics server. The
 * PayTask, BaiduPay and CheckOderManager answers are set for each case and put back to failure or
 * unpaid after each test. Most cases end in awaitResult, which checks the single result,
 * DLPayManager.payResult and that the activity is finishing.
 */
package com.aldalin.dlpaysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.activity.DLwebViewActivity;
import com.aldalin.dlpaysdk.activity.NoViewActivity;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.wx.DLWXPay;
import com.alipay.sdk.app.PayTask;
import com.baidu.paysdk.api.BaiduPay;
import com.prisaro.dzfish.youyi.TestSupport;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pay server (pay.example) is a server on this machine, reached through the JVM's HTTP proxy;
 * https to it goes there as plain http.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    /**
     * A complete WeChat SDK pay request. The WeChat intent that gets started must carry its
     * prepayid, and one test removes its sign to force a parse error.
     */
    private static final String WX_PAY = "{\"appid\":\"wx0001\",\"partnerid\":\"pa\",\"prepayid\":\"pp\","
            + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
    /**
     * A zwx H5 link; the activities start it as an intent instead of loading it, and settle the
     * pay through CheckOderManager when the user comes back.
     */
    private static final String ZWX = "http://pay.example/zwx/h5?prepay_id=wx42&type=1";
    /**
     * Holds each result as "code message", such as "0 支付成功"; this list type allows adds from any
     * thread while the test reads it.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();
    private TestSupport.Server server;

    @Before
    public void callerAndPayServer() throws Exception {
        // These statics outlive each activity, so without this reset one test's pay state would
        // carry into the next.
        for (Class<?> activity : new Class<?>[] {DLwebViewActivity.class, NoViewActivity.class}) {
            ReflectionHelpers.setStaticField(activity, "isPaying", false);
            ReflectionHelpers.setStaticField(activity, "canReq", false);
            ReflectionHelpers.setStaticField(activity, "prepay_id", null);
        }
        UrlConstant.callback = (code, message) -> results.add(code + " " + message);
        DLPayManager.setMchntOrderNo("order1");
        DLPayManager.setPayStartTime("1000");
        server = new TestSupport.Server();
        // Left on this machine after the test, for any figures still on their way.
        UrlConstant.statistics = server.url("/sdk/v1.0/statistics");
        // Every http request, whatever its host, now goes through the local server as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            // A JVM accepts this factory only once, so later tests get an Error, which is ignored.
            // https becomes a plain http connection to the same host, port and file, while other
            // protocols get null and keep their usual handler.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
        }
    }

    @After
    public void closeServer() {
        // Without clearing these, the proxy would point at a closed port for whatever runs next.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
        // Puts the answers back to failure or unpaid, so no test depends on what an earlier one
        // set.
        PayTask.setResultStatus("4000");
        BaiduPay.setStateCode(BaiduPay.PAY_FAIL);
        CheckOderManager.setPayState("NOTPAY");
    }

    private static Intent order(Class<? extends Activity> activity, String... pairs) {
        Bundle bundle = new Bundle();
        // The pairs alternate key and value; an odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        // Both activities read their order from one Bundle under the "bundle" extra.
        return new Intent().setClassName("com.prisaro.dzfish.youyi", activity.getName()).putExtra("bundle", bundle);
    }

    private static DLwebViewActivity cashier() {
        // setup runs create, start and resume, so the page is already loading; the tests expect
        // the cashUrl extra with "/0" appended.
        return Robolectric.buildActivity(DLwebViewActivity.class,
                order(DLwebViewActivity.class, "cashUrl", "http://pay.example/cashier")).setup().get();
    }

    /**
     * With resultType "1", extra is a pay request for a channel SDK; with "0", it is an answer
     * text or a link, as the tests show.
     */
    private static NoViewActivity direct(String payChannelId, String extra, String channelId, String resultType) {
        return Robolectric.buildActivity(NoViewActivity.class, order(NoViewActivity.class, "payChannelId",
                payChannelId, "extra", extra, "orderNo", "order1", "channelId", channelId, "appId", "wx0001",
                "resultType", resultType)).setup().get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the page's "dopay" bridge as the cashier page does. */
    private static void dopay(Activity activity, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("dopay");
        // Overloads are matched by name and argument count only, and every match is called;
        // setAccessible lets the call go through even if the bridge's class is not public.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Runs the messages posted to the main looper, such as a handler's result, before the test
        // checks anything.
        shadowOf(getMainLooper()).idle();
    }

    /** Back in the activity, as after the pay app or page returns. */
    private static void resume(Activity activity) {
        // Pauses before resuming, as a real return would, so the activity's resume handling sees a
        // full cycle.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    private static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** A pay app's link with no app to open it fails the pay. */
    private void linkWithNoApp(Activity activity, String link) {
        // With activity checks on, starting an intent that nothing can open throws; the activity
        // must turn that into the "-1 应用异常" result while still claiming the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), link));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(Arrays.asList("-1 应用异常"), results);
        results.clear();
    }

    private void awaitResult(Activity activity, String result) throws Exception {
        // Waits for the first result; the asserts that follow require exactly one result, its code
        // in DLPayManager.payResult, and the activity finishing.
        TestSupport.await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(result), results);
        assertEquals(result.split(" ")[0], DLPayManager.payResult);
        assertTrue(activity.isFinishing());
        results.clear();
    }

    @Test
    public void cashierPaysThroughAlipayAndBaifubao() throws Exception {
        String[][] answers = {{"9000", "0 支付成功"}, {"8000", "1 支付处理中"}, {"4000", "-1 支付失败"}};
        for (String[] answer : answers) {
            PayTask.setResultStatus(answer[0]);
            DLwebViewActivity activity = cashier();
            assertEquals("http://pay.example/cashier/0", loaded(activity));
            dopay(activity, "startPayWay", "alipay", "order-info");
            awaitResult(activity, answer[1]);
            // A cashier Alipay payment through the SDK is recorded as alipay_sdk.
            assertEquals("alipay_sdk", DLPayManager.payType);
        }
        // A cancel in the cashier ends nothing: the page is told through cancelPay(), and the
        // activity stays open.
        PayTask.setResultStatus("6001");
        DLwebViewActivity activity = cashier();
        dopay(activity, "startPayWay", "alipay", "order-info");
        TestSupport.await(() -> "javascript:cancelPay()".equals(loaded(activity)));
        assertFalse(activity.isFinishing());

        int[][] wallet = {{BaiduPay.PAY_SUCCESS, 0}, {BaiduPay.PAY_CANCEL, -2}, {BaiduPay.PAY_FAIL, -1}};
        for (int[] answer : wallet) {
            BaiduPay.setStateCode(answer[0]);
            // The Baifubao answers come through NoViewActivity with resultType "1"; only the code
            // part is compared, because the message comes from the wallet.
            NoViewActivity direct = direct("bfb", "order-info", "", "1");
            TestSupport.await(() -> !results.isEmpty());
            assertEquals(String.valueOf(answer[1]), results.get(0).split(" ")[0]);
            assertTrue(direct.isFinishing());
            results.clear();
        }
    }

    @Test
    public void cashierLoadsWeChatQqAndAlipayLinks() throws Exception {
        DLwebViewActivity activity = cashier();
        // Without WeChat installed, a wechat pay ends at once with the no-app failure.
        dopay(activity, "startPayWay", "wechat", "http://pay.example/wx");
        awaitResult(activity, "-1 未发现有效应用");

        TestSupport.installWeChat();
        activity = cashier();
        dopay(activity, "startPayWay", "wechat", "http://pay.example/wx");
        assertEquals("http://pay.example/wx", loaded(activity));
        // This channel id loads its link like the others do and is recorded as qq.
        dopay(activity, "startPayWay", "4000000001", "http://pay.example/qq");
        assertEquals("http://pay.example/qq", loaded(activity));
        assertEquals("qq", DLPayManager.payType);
        // An Alipay link with the extra argument loads in the page and is recorded as alipay, not
        // alipay_sdk.
        dopay(activity, "startPayWay", "alipay", "http://pay.example/ali", "1");
        assertEquals("http://pay.example/ali", loaded(activity));
        assertEquals("alipay", DLPayManager.payType);
        // A status "1" answer ends the pay with the no-app failure, even though WeChat is
        // installed.
        dopay(activity, "startPayWay", "wechat", "{\"status\":\"1\"}", "1");
        awaitResult(activity, "-1 未发现有效应用");

        // SwiftPass answers the activity with pay_result, unpaid here.
        activity = cashier();
        dopay(activity, "startPayWay", "wechat", "{\"status\":\"0\",\"token_id\":\"t1\",\"app_id\":\"wx0002\"}", "1");
        awaitResult(activity, "-1 支付失败");
        // The answer's app_id becomes the appid that sendData reports.
        assertEquals("wx0002", DLwebViewActivity.getPayAppid());
    }

    @Test
    public void cashierPaysInWeChatByH5MiniProgramOrSdk() throws Exception {
        TestSupport.installWeChat();
        TestSupport.WeChatProvider.install();
        DLwebViewActivity activity = cashier();
        // A last argument of "0" loads the link in the page; "1", with a JSON object, opens the
        // mini program or the SDK pay.
        dopay(activity, "startPayWay", "wechat", "http://pay.example/wx", "wx0001", "0");
        assertEquals("http://pay.example/wx", loaded(activity));
        dopay(activity, "startPayWay", "wechat", "{\"original_id\":\"gh_9\",\"path\":\"pages/pay\"}", "wx0001", "1");
        // The mini program is launched with the given appid, original_id and path, then type 0 and
        // an empty last argument.
        assertTrue(TestSupport.WeChatProvider.asked.contains("launchWXMiniprogram [wx0001, gh_9, pages/pay, 0, ]"));
        dopay(activity, "startPayWay", "wechat", WX_PAY, "wx0001", "1");
        assertEquals("pp", TestSupport.lastStarted().getStringExtra("_wxapi_payreq_prepayid"));

        // The zwx H5 page opens; back in the cashier, the order check ends the pay.
        String[][] states = {{"NOTPAY", "1 支付处理中"}, {"SUCCESS", "0 支付成功"}, {"CLOSED", "-2 支付取消"},
            {"PAYERROR", "-1 支付失败"}};
        for (String[] state : states) {
            CheckOderManager.setPayState(state[0]);
            activity = cashier();
            dopay(activity, "startPayWay", "wechat", ZWX, "wx0001", "0");
            assertEquals(ZWX, TestSupport.lastStarted().getDataString());
            // Nothing is reported while the other app has the page; the result comes only on
            // return.
            assertTrue(results.isEmpty());
            resume(activity);
            awaitResult(activity, state[1]);
        }
    }

    @Test
    public void pageCallbacksResultsAndTheBackKey() throws Exception {
        // Maps each callback code from the page to the caller's line; codes "0" and "3", tried
        // afterwards, end nothing.
        String[][] codes = {{"2", "0 支付成功"}, {"4", "-1 支付失败"}, {"1", "1 支付处理中"}};
        for (String[] code : codes) {
            DLwebViewActivity activity = cashier();
            dopay(activity, "callback", code[0], "desc");
            awaitResult(activity, code[1]);
        }
        DLwebViewActivity activity = cashier();
        dopay(activity, "callback", "0", "desc");
        dopay(activity, "callback", "3", "请稍候");
        assertTrue(results.isEmpty());
        // Code "3" shows a dialog instead of ending the pay.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Request code 20, the one used for weixin links, makes the activity load the page's
        // payResult() script.
        shadowOf(activity).callOnActivityResult(20, Activity.RESULT_OK, null);
        assertEquals("javascript:payResult()", loaded(activity));
        // On request code 1, a pay_result other than success or cancel ends nothing.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "later"));
        assertTrue(results.isEmpty());
        // On request code 1, success and cancel map to their own codes, and no Intent at all maps
        // to failure.
        String[][] answers = {{"success", "0 支付成功"}, {"cancel", "-2 支付取消"}, {null, "-1 支付失败"}};
        for (String[] answer : answers) {
            activity = cashier();
            shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK,
                    answer[0] == null ? null : new Intent().putExtra("pay_result", answer[0]));
            awaitResult(activity, answer[1]);
        }

        // Links to the pay apps open them; a weixin link waits for its result.
        activity = cashier();
        android.webkit.WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "weixin://wap/pay?prepay=1"));
        // weixin links are started for a result with request code 20; alipays links are started
        // too.
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", TestSupport.lastStarted().getDataString());
        // Ordinary http links stay in the WebView, so the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "http://pay.example/next"));
        linkWithNoApp(activity, "mqqapi://forward/url");
        // The page's alert is not shown, and its script goes on.
        boolean[] confirmed = new boolean[1];
        // onJsAlert confirms the JsResult itself, which the receiver records as true, and returns
        // true to say it handled the alert.
        assertTrue(shadowOf(webView(activity)).getWebChromeClient().onJsAlert(webView(activity), "", "m",
                new JsResult(result -> confirmed[0] = result.getResult())));
        assertTrue(confirmed[0]);
        resume(activity);
        // After the user comes back, the page's payResult() script is loaded again.
        assertEquals("javascript:payResult()", loaded(activity));

        shadowOf(webView(activity)).setCanGoBack(true);
        // When the page has history, the back key goes back in the WebView and ends nothing;
        // without history, it cancels the pay.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(results.isEmpty());
        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitResult(activity, "-2 支付取消");
    }

    @Test
    public void directPayHandsTheAnswerTextOn() throws Exception {
        // Without WeChat installed, direct wechat pays fail with the no-app line.
        NoViewActivity activity = direct("wechat", "2", "", "0");
        awaitResult(activity, "-1 未发现有效应用");
        TestSupport.installWeChat();
        // Maps answer text to the caller's line for each channel; for wechat, "4" is a cancel
        // here, while the cashier's "4" is a failure.
        String[][] answers = {{"wechat", "2", "0 支付成功"}, {"wechat", "4", "-2 支付取消"}, {"alipay", "1", "1 支付处理中"},
            {"5000000001", "0", "1 支付处理中"}, {"4000000001", "9", "-1 支付失败"}};
        for (String[] answer : answers) {
            activity = direct(answer[0], answer[1], "", "0");
            awaitResult(activity, answer[2]);
        }
        assertEquals("qq", DLPayManager.payType);
        PayTask.setResultStatus("9000");
        awaitResult(direct("alipay", "order-info", "", "1"), "0 支付成功");

        // A weixin link opens WeChat; on its result the pay server tells the order's state.
        server.body = "2".getBytes("UTF-8");
        activity = direct("wechat", "weixin://wap/pay?prepay=1", "", "0");
        // weixin links are started for a result with request code 11; that result posts the order
        // number to payResult_sdk, and the server's "2" becomes success.
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, null);
        awaitResult(activity, "0 支付成功");
        assertTrue(server.requests.contains("POST /sdk/v1.0/payResult_sdk orderNo=order1"));

        // An http link loads; the return from it asks the pay server too. The back key cancels.
        server.body = "0".getBytes("UTF-8");
        activity = direct("wechat", "http://pay.example/h5", "", "0");
        assertEquals("http://pay.example/h5", loaded(activity));
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, null);
        awaitResult(activity, "1 支付处理中");
        activity = direct("wechat", "http://pay.example/h5", "", "0");
        linkWithNoApp(activity, "alipays://platformapi/startapp");
        // The back key is handled, returning true, and cancels the open pay.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        awaitResult(activity, "-2 支付取消");
    }

    @Test
    public void directPayInWeChatBySdkSwiftPassMiniProgramOrH5() throws Exception {
        TestSupport.installWeChat();
        TestSupport.WeChatProvider.install();
        // Channel 0000000001 with a complete request starts WeChat's SDK pay.
        direct("wechat", WX_PAY, "0000000001", "1");
        assertEquals("pp", TestSupport.lastStarted().getStringExtra("_wxapi_payreq_prepayid"));
        // Channel 0000000090 turns app_id and prepay_id into a mini program path under
        // pages/index/index.
        direct("wechat", "{\"original_id\":\"gh_9\",\"app_id\":\"wxA\",\"prepay_id\":\"P1\"}", "0000000090", "1");
        assertTrue(TestSupport.WeChatProvider.asked.contains(
                "launchWXMiniprogram [wx0001, gh_9, pages/index/index?appId=wxA&prepayId=P1, 0, ]"));
        // On channel 0000000059, status "0" ends as a failure, and status "1" ends as the no-app
        // failure.
        awaitResult(direct("wechat", "{\"status\":\"0\",\"token_id\":\"t\",\"app_id\":\"wxS\"}", "0000000059", "1"),
                "-1 支付失败");
        awaitResult(direct("wechat", "{\"status\":\"1\"}", "0000000059", "1"), "-1 未发现有效应用");

        // The zwx H5 page: its order is checked on every second resume.
        NoViewActivity activity = direct("wechat", ZWX, "", "0");
        assertEquals(ZWX, TestSupport.lastStarted().getDataString());
        CheckOderManager.setPayState("SUCCESS");
        resume(activity);
        awaitResult(activity, "0 支付成功");

        // Backing out of one cancels it, and the next opens its page again.
        activity = direct("wechat", ZWX, "", "0");
        TestSupport.lastStarted();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitResult(activity, "-2 支付取消");
        // Destroyed as the system would do after finish; the following pay must still open its
        // page.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        direct("wechat", ZWX, "", "0");
        assertEquals(ZWX, TestSupport.lastStarted().getDataString());
    }

    @Test
    public void wxPayLogsAServerErrorOrNoData() throws Exception {
        Activity activity = cashier();
        DLWXPay sdk = new DLWXPay(activity, com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(activity, "wx0001"));
        DLWXPay mini = new DLWXPay(activity, com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, "wx0001"));
        // A retcode error, a null mini program answer and a missing sign each log one line and
        // start nothing.
        sdk.wxPay("{\"retcode\":-1,\"retmsg\":\"no order\"}");
        mini.wxMiniProgramPay(null);
        sdk.wxPay(WX_PAY.replace("\"sign\":\"s\"", "\"x\":0"));
        List<String> logs = new java.util.ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DLPaySDK")) {
            logs.add(item.msg);
        }
        // sendData may log too, so its lines are dropped before comparing.
        logs.removeIf(log -> log.startsWith("sendData"));
        assertEquals(Arrays.asList("返回错误no order", "服务器请求错误", "异常：No value for sign"), logs);
        assertEquals("true", DLPayManager.isPaying);
        assertNull(TestSupport.lastStarted());
    }

    @Test
    public void eachPaysFiguresReachTheStatisticsServer() throws Exception {
        DLwebViewActivity.setPayAppid("wx0003");
        DLwebViewActivity activity = cashier();
        dopay(activity, "startPayWay", "4000000001", "http://pay.example/qq");
        dopay(activity, "callback", "2", "desc");
        awaitResult(activity, "0 支付成功");
        String[] sent = new String[1];
        // sendData posts from its own thread, so the test waits for the post whose body ends with
        // this appid.
        TestSupport.await(() -> (sent[0] = server.requests.stream().filter(r -> r.endsWith("wx0003"))
                .findFirst().orElse(null)) != null);
        // The fields come in sendData's order; the times are read back from the same statics that
        // sendData read.
        assertEquals("POST /sdk/v1.0/statistics mchntOrderNo=order1&payType=qq&payResult=0&payStartTime=1000"
                + "&payShowTime=" + DLwebViewActivity.getPayShowTime() + "&payTypeCertainTime="
                + DLPayManager.payTypeCertainTime + "&payResultCallbackTime="
                + DLwebViewActivity.getPayResultCallbackTime() + "&appid=wx0003", sent[0]);
    }
}
