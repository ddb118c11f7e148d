/*
 * Tests the WeChat bridge under Robolectric: login, pay, share, mini-program launch and the
 * answers WeChat sends back through WXEntryActivity. Each test calls a static WechatSdk entry
 * point and then inspects what reached WeChat. It reads the extras of the last intent TestSupport
 * recorded, or the script calls TestSupport collected for the game's JavaScript side. Results the
 * bridge posts to the main looper become visible only after the looper is idled, so several tests
 * idle it before reading the scripts. TestSupport.installWeChat() comes first wherever a request
 * is expected to reach WeChat at all.
 */
package com.brivirix.wx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.prisaro.dzfish.youyi.TestSupport;
import com.prisaro.dzfish.youyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.stat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatSdkTest {
    /**
     * A complete pay order; payWithAFullThenABrokenOrder drops its sign entry to get an order the
     * bridge must refuse.
     */
    private static final String PAY = "{\"appid\":\"wx0001\",\"partnerid\":\"pa\",\"prepayid\":\"pp\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
    private Application app;

    @Before
    public void start() {
        // The application's files directory is where image() writes the pictures that the share
        // tests send.
        app = RuntimeEnvironment.getApplication();
        TestSupport.start();
    }

    private static Bundle lastToWeChat() {
        // Null stands for "nothing was started", which lets tests assert that a request never
        // reached WeChat.
        Intent last = TestSupport.lastStarted();
        return last == null ? null : last.getExtras();
    }

    /**
     * Builds the share request the game would pass, with scene 1. The tests show that an empty
     * targetUrl makes an image share and a non-empty one makes a webpage share.
     */
    private static String share(String image, String targetUrl) {
        return "{\"imgName\":\"" + image + "\",\"sWxAppId\":\"wx0001\",\"shareScene\":1,\"text\":\"d\","
                + "\"title\":\"t\",\"targeturl\":\"" + targetUrl + "\"}";
    }

    /**
     * JPEG images: Robolectric's graphics write PNG uncompressed, so a PNG thumbnail would pass
     * WeChat's size limit here, as it does not on a device.
     */
    private static byte[] jpeg() {
        // A 300 by 200 source, so assertThumb can see that the thumbnail was resized rather than
        // passed through.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        return file;
    }

    private static void assertThumb(Bundle sent) {
        byte[] thumb = sent.getByteArray("_wxobject_thumbdata");
        // 0xFF is the first byte of any JPEG stream, so this checks that the thumbnail stayed
        // JPEG.
        assertEquals(0xFF, thumb[0] & 0xFF);
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // Both sides come out as 150 although the source is 300 by 200, so the thumbnail is
        // squared rather than scaled by aspect ratio.
        assertEquals(150, decoded.getWidth());
        assertEquals(150, decoded.getHeight());
    }

    @Test
    public void loginWithoutThenWithWeChat() throws Exception {
        WechatSdk.wechatLogin("wx0001");
        // The "no WeChat" notice is posted to the main looper, so it has to run before scripts()
        // is read.
        shadowOf(getMainLooper()).idle();
        // Without WeChat installed, login only reports 0 to the script side and sends nothing.
        assertEquals(Arrays.asList("cc.douzi.javaJsMgr.onHaveWeChatApp( 0 );"), TestSupport.scripts());
        assertNull(lastToWeChat());

        TestSupport.installWeChat();
        WechatSdk.wechatLogin("wx0001");
        Bundle sent = lastToWeChat();
        assertEquals("snsapi_userinfo", sent.getString("_wxapi_sendauth_req_scope"));
        assertEquals("wechat_sdk", sent.getString("_wxapi_sendauth_req_state"));
        // A second login still sends the request, while the broadcast count below shows that
        // registration is not repeated.
        WechatSdk.wechatLogin("wx0001");
        assertEquals("snsapi_userinfo", lastToWeChat().getString("_wxapi_sendauth_req_scope"));
        // The app is registered with WeChat once.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction()))
                .count());
        assertEquals("wx0001", WechatSdk.getInstance().getLoginAppID());
    }

    @Test
    public void payWithAFullThenABrokenOrder() throws Exception {
        TestSupport.installWeChat();
        // With the sign entry removed, the order is rejected before anything is sent.
        WechatSdk.wechatPay(PAY.replace(",\"sign\":\"s\"", ""));
        assertNull(lastToWeChat());
        WechatSdk.wechatPay(PAY);
        Bundle sent = lastToWeChat();
        assertEquals("pp", sent.getString("_wxapi_payreq_prepayid"));
        assertEquals("pa", sent.getString("_wxapi_payreq_partnerid"));
        assertEquals("Sign=WXPay", sent.getString("_wxapi_payreq_packagevalue"));
        assertEquals("s", sent.getString("_wxapi_payreq_sign"));
        assertEquals("wx0001", WechatSdk.getInstance().getPayAppID());
    }

    @Test
    public void shareAsImageOrWebpage() throws Exception {
        TestSupport.installWeChat();
        // An empty target URL selects an image object, and shareScene 1 arrives as the request's
        // scene.
        WechatSdk.wechatShare(share(image("local.jpg").getPath(), ""));
        Bundle sent = lastToWeChat();
        assertEquals("com.tencent.mm.sdk.openapi.WXImageObject", sent.getString("_wxobject_identifier_"));
        assertEquals(1, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertThumb(sent);

        WechatSdk.wechatShare(share(image("page.jpg").getPath(), "http://game.example/page"));
        sent = lastToWeChat();
        assertEquals("com.tencent.mm.sdk.openapi.WXWebpageObject", sent.getString("_wxobject_identifier_"));
        assertEquals("http://game.example/page", sent.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("t", sent.getString("_wxobject_title"));
        assertThumb(sent);
        // A ".png" image's thumbnail is PNG.
        Bitmap png = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // 0x89 is the first byte of the PNG signature. The assertion that follows shows the source
        // bitmap is recycled by the conversion.
        assertEquals(0x89, WxUtil.bmpToByteArray(true, png, true)[0] & 0xFF);
        assertTrue(png.isRecycled());
    }

    @Test
    public void shareANetworkImageOnceDownloaded() throws Exception {
        TestSupport.installWeChat();
        File sdcard = new File("/sdcard");
        // made records whether the test created /sdcard, so the finally block removes the
        // directory only in that case.
        boolean made = sdcard.mkdirs();
        File downloaded = new File(sdcard, "net.jpg");
        try (TestSupport.Server server = new TestSupport.Server()) {
            server.body = jpeg();
            WechatSdk.wechatShare(share(server.url("/img/net.jpg"), ""));
            // The network image is downloaded asynchronously, so straight after the call nothing
            // has gone to WeChat yet.
            assertNull(lastToWeChat());
            Bundle[] sent = new Bundle[1];
            // Polls until the share arrives. The one-element array lets the lambda hand the bundle
            // out, because it can only capture effectively final locals.
            TestSupport.await(() -> (sent[0] = lastToWeChat()) != null);
            assertEquals("com.tencent.mm.sdk.openapi.WXImageObject", sent[0].getString("_wxobject_identifier_"));
            // The download is kept as /sdcard/net.jpg, named after the URL's last segment, and
            // holds exactly the bytes the server sent.
            assertArrayEquals(server.body, java.nio.file.Files.readAllBytes(downloaded.toPath()));
        } finally {
            downloaded.delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void miniProgramAndTheScriptsCallbacks() throws Exception {
        TestSupport.installWeChat();
        TestSupport.WeChatProvider.install();
        // No path is given, so the provider is asked with an empty path and an empty trailing
        // field.
        WechatSdk.getInstance().launchMiniProgram(new JSONObject("{\"appID\":\"wx0001\",\"originalID\":\"gh_1\",\"type\":2}"));
        shadowOf(getMainLooper()).idle();
        // appId, the program's original id, its path, its type.
        assertEquals(Arrays.asList("launchWXMiniprogram [wx0001, gh_1, , 2, ]"), TestSupport.WeChatProvider.asked);

        // shareCallback's number becomes errCode, while loginCallback's JSON is passed to the
        // script unchanged.
        WechatSdk.shareCallback(200);
        WechatSdk.loginCallback(new JSONObject("{\"iErrCode\":0,\"sCode\":\"c\"}"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("cc.odao.wechatManager.onWeChatShareCallBack( {\"errCode\":200} );",
                "cc.douzi.javaJsMgr.onWeChatLoginOnResp( {\"iErrCode\":0,\"sCode\":\"c\"} );"), TestSupport.scripts());
    }

    /** WeChat's answer as WeChat delivers it to WXEntryActivity. */
    private ActivityController<WXEntryActivity> answer(BaseResp resp) {
        // The response writes its own fields into the extras, as it would in a real answer from
        // WeChat.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx0001";
        // The extras wrap the response in the envelope WXEntryActivity expects from WeChat: sender
        // package, content URI, SDK version and checksum.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.CHECK_SUM,
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup() runs the activity through its lifecycle, so the intent is handled in onCreate.
        // The idle then flushes any script calls that were posted.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    @Test
    public void entryActivityHandsOnTheFirstAnswerAndFinishes() throws Exception {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        WXEntryActivity entry = answer(auth).get();
        // After handing on a response the activity finishes itself.
        assertTrue(entry.isFinishing());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // A later answer to the same activity is not handed on.
        entry.onResp(shared);

        // The same response object is reused with the user-cancel code, which produces the cancel
        // toast and a statistics event.
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(auth);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertEquals("2_cancel_auth {2_cancel_auth=31}",
                ShadowLog.getLogsForTag(StatService.TAG).get(ShadowLog.getLogsForTag(StatService.TAG).size() - 1).msg);
        // Share answers 0, -2 and -3 reach the script as errCode 200, -1 and -2, as the expected
        // list below shows.
        for (int errCode : new int[] {0, -2, -3}) {
            shared.errCode = errCode;
            answer(shared);
        }
        assertEquals(Arrays.asList("cc.douzi.javaJsMgr.onWeChatLoginOnResp( {\"iErrCode\":0,\"sCode\":\"code1\"} );",
                "cc.douzi.javaJsMgr.onWeChatLoginOnResp( {\"iErrCode\":-2,\"sCode\":-2} );",
                "cc.odao.wechatManager.onWeChatShareCallBack( {\"errCode\":200} );",
                "cc.odao.wechatManager.onWeChatShareCallBack( {\"errCode\":-1} );",
                "cc.odao.wechatManager.onWeChatShareCallBack( {\"errCode\":-2} );"), TestSupport.scripts());
    }
}
