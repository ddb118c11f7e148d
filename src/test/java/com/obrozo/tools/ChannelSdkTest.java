/*
 * Exercises the channel and statistics bridges on a started AppActivity, reading results from the
 * latest toast, the script log and the log tags. GdPay's login result is static, and signOut puts
 * it back to a 401 failure after every test so the next one starts signed out.
 */
package com.obrozo.tools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.clock.intel.GdPay;
import com.clock.intel.LgResult;
import com.prisaro.dzfish.youyi.AppActivity;
import com.prisaro.dzfish.youyi.TestSupport;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    @After
    public void signOut() {
        GdPay.setLoginResult(new LgResult(401, "not signed in", null, null));
    }

    /**
     * Messages logged under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void loginIsReadOnceAndAFailureShowsItsMessage() {
        TestSupport.start();
        assertEquals("初始化成功!", ShadowToast.getTextOfLatestToast());
        ChannelSDK.u8Login("site1", "md5id");
        // A failed login shows "msg: " plus the result's message and leaves no result to read.
        assertEquals("msg: not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals("", ChannelSDK.getLoginRes());

        GdPay.setLoginResult(new LgResult(200, "ok", "open42", "token42"));
        ChannelSDK.u8Login("site1", "md5id");
        assertEquals("{\"openid\":\"open42\"}", ChannelSDK.getLoginRes());
        // A successful result is handed out once; the second read is empty.
        assertEquals("", ChannelSDK.getLoginRes());
    }

    @Test
    public void payAsksForTheOrderAndLogsTheAnswer() {
        TestSupport.start();
        ChannelSDK.u8Pay("{\"productName\":\"gold\",\"orderID\":\"o1\"}");
        shadowOf(getMainLooper()).idle();
        // An order without an amount is not paid, so nothing is logged.
        assertTrue(logs("u8Pay result").isEmpty());

        ChannelSDK.u8Pay("{\"amount\":600,\"productName\":\"gold\",\"orderID\":\"o1\"}");
        shadowOf(getMainLooper()).idle();
        // With an amount the pay screen's result is logged: request code 1, result code 0, and no
        // data.
        assertEquals(Arrays.asList("requestCode:1  resultCode:0", "data", "bundle"), logs("u8Pay result"));
        assertEquals(Arrays.asList("-1"), logs("u8Pay error_code"));
        assertEquals(Arrays.asList("unpaid"), logs("u8Pay error_msg"));
    }

    @Test
    public void exitTellsTheScript() {
        TestSupport.start();
        ChannelSDK.exit();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("cc.odao.ChannelSDK.onLeaveGame(  );"), TestSupport.scripts());
    }

    @Test
    public void eventsAreSentWithTheirOnePropertyOrDropped() {
        AppActivity activity = TestSupport.start();
        TencentMtaSdk.trackCustomEvent("{\"eventName\":\"e1\",\"name\":\"k\",\"id\":\"v\"}");
        TencentMtaSdk.trackCustomEvent("{\"eventName\":\"e2\",\"name\":\"k\"}");
        TencentMtaSdk.trackCustomEvent("not json");
        com.prisaro.dzfish.TencentMtaSdk.getInstance().init(activity);
        com.prisaro.dzfish.TencentMtaSdk.trackCustomEvent("{\"eventName\":\"e3\",\"name\":\"k3\",\"id\":\"v3\"}");
        com.prisaro.dzfish.TencentMtaSdk.trackCustomEvent("{\"name\":\"k3\",\"id\":\"v3\"}");
        // "start" is logged once by the activity's start and once by the explicit init; only e1
        // and e3 carry a name, id and event name.
        assertEquals(Arrays.asList("start YOUR_MTA_APP_KEY 3.4.7", "e1 {k=v}", "start YOUR_MTA_APP_KEY 3.4.7",
                "e3 {k3=v3}"), logs(StatService.TAG));
        // Three events are dropped: e2 with no id, the text that is not JSON, and the one without
        // an eventName.
        assertEquals(3, logs("MTA").stream().filter("trackEvent params error"::equals).count());
    }
}
