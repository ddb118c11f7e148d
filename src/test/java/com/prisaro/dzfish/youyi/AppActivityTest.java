/*
 * Starts AppActivity through Robolectric and checks what it builds: the GL view with the launcher
 * on top, keep-screen-on, SDK and statistics start-up, channel and version config, and the
 * phone-state request. A recording proxy added to SDKWrapper's list shows each lifecycle callback
 * passed on in order. The second test checks that the launcher is shown once, fades, is removed
 * and can be shown again.
 */
package com.prisaro.dzfish.youyi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivirix.service.SDKInterface;
import com.cyranix.tools.framepackage.ApplicationInformation;
import com.cyranix.tools.framepackage.GameJNIPlatform;
import com.cyranix.update.framepackage.UpdateManager;
import com.obrozo.tools.PlatformMgr;
import com.obrozo.tools.SDKWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startBringsUpEverySdkAndHandsOnTheLifecycle() throws Exception {
        // The proxy must go into the wrapper the activity will use, so statics are reset before it
        // is added rather than by TestSupport.start afterwards.
        TestSupport.reset();
        final List<String> calls = new ArrayList<String>();
        List<SDKInterface> sdks = ReflectionHelpers.getField(SDKWrapper.getInstance(), "sdkClasses");
        sdks.add((SDKInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKInterface.class}, (proxy, method, args) -> calls.add(method.getName())));

        // setup runs create, start, postCreate, resume and visible, so the checks below see a
        // fully started activity.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        final AppActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The GL view is the first child, and the launcher is laid over it.
        assertSame(AppActivity.launcherView, content.getChildAt(1));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("初始化成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("MTA初始化成功", ShadowLog.getLogsForTag("MTA").get(0).msg);
        assertEquals("1.0.0", GameJNIPlatform.getPackageVersion());
        assertEquals(activity.getFilesDir().getPath(), UpdateManager.getInstance().getNativeStoryPath());
        assertEquals("203582", ApplicationInformation.getApplicationXMLConfig("ODAO_CHANNEL", ""));
        // The same channel read as text from the config and as a number from PlatformMgr.
        assertEquals(203582, PlatformMgr.getShortChannel());
        // WechatSdk got the activity from SDKWrapper: it can tell the script that WeChat is missing.
        com.brivirix.wx.WechatSdk.wechatLogin("wx0001");
        assertEquals(Arrays.asList("cc.douzi.javaJsMgr.onHaveWeChatApp( 0 );"), TestSupport.scripts());
        // The ad report started: with no IMEI it asked for the phone state and sent nothing.
        TestSupport.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // The ad report asks with request code 8.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Drops the calls setup made, so only those below are compared.
        calls.clear();
        controller.pause().stop().restart().resume().newIntent(new Intent())
                .configurationChange(new Configuration()).saveInstanceState(new Bundle());
        shadowOf(activity).callOnActivityResult(1, 0, null);
        controller.get().onRestoreInstanceState(new Bundle());
        activity.onBackPressed();
        controller.destroy();
        // Runs anything posted by destroy before the calls are compared.
        shadowOf(getMainLooper()).idle();
        // One call per event, in the order raised; restart raises onRestart before onStart and
        // onResume.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onConfigurationChanged", "onSaveInstanceState",
                "onActivityResult", "onRestoreInstanceState", "onBackPressed", "onDestroy"), calls);
    }

    @Test
    public void launcherIsShownOnceThenFadedAndRemoved() throws Exception {
        AppActivity activity = TestSupport.start();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        View launcher = AppActivity.launcherView;
        assertNotNull(launcher);

        AppActivity.showLauncher();
        // A second show while the launcher is up adds no view.
        PlatformMgr.showLauncher();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, content.getChildCount());

        PlatformMgr.hideLauncher();
        AppActivity.hideLauncher();
        shadowOf(getMainLooper()).idle();
        // Hiding starts a fade and leaves the view in place until the fade's timer removes it.
        assertNotNull(launcher.getAnimation());
        assertSame(launcher, content.getChildAt(1));
        TestSupport.await(() -> content.getChildCount() == 1);
        // Removal also clears the static reference.
        assertNull(AppActivity.launcherView);
        // Each hide call removes on its own timer: let the second one pass before showing again.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();

        PlatformMgr.showLauncher();
        shadowOf(getMainLooper()).idle();
        // After removal the launcher can be shown again.
        assertEquals(2, content.getChildCount());
    }
}
