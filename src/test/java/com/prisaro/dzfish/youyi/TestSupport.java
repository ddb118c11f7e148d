package com.prisaro.dzfish.youyi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.constants.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, and gives what the tests read or answer with: the scripts, the
 * started activities, WeChat, a server on this machine.
 */
public final class TestSupport {

    /**
     * The singletons keep their statics across tests in one JVM, bound to an earlier test's
     * activity: clear them, as a new process would have them.
     */
    public static void reset() {
        Object[][] statics = {
            {AppActivity.class, "launcherView"}, {AppActivity.class, "m_DeviceInfo"},
            {com.obrozo.tools.SDKWrapper.class, "_instance"},
            {com.obrozo.tools.PlatformMgr.class, "m_DeviceInfo"},
            {com.obrozo.tools.DeviceInfo.class, "cachedDeviceId"},
            {com.cyranix.tools.framepackage.DeviceInfo.class, "cachedDeviceId"},
            {com.cyranix.tools.framepackage.GameJNIPlatform.class, "m_DeviceInfo"},
            {com.cyranix.tools.framepackage.GameJNIPlatform.class, "singleGameData"},
            {com.brivirix.wx.WechatSdk.class, "_loginApi"}, {com.brivirix.wx.WechatSdk.class, "_payApi"},
            {com.cyranix.update.framepackage.UpdateManager.class, "instance"},
            {com.cyranix.update.framepackage.update.XXXmlUpdateService.class, "instance"},
        };
        for (Object[] field : statics) {
            ReflectionHelpers.setStaticField((Class<?>) field[0], (String) field[1], null);
        }
        ReflectionHelpers.setStaticField(com.brivirix.wx.WechatSdk.class, "_loginRegister", false);
        ReflectionHelpers.setStaticField(com.brivirix.wx.WechatSdk.class, "_payRegister", false);
    }

    /** Starts AppActivity as Android does, on a phone whose owner has granted READ_PHONE_STATE. */
    public static AppActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return launch();
    }

    /** Starts it as on a first run, where the phone state is asked for. */
    public static AppActivity launch() {
        reset();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The scripts the game would have been told, in order. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /**
     * A copy of the activity intent started last, forgetting the others. Read it at once: WeChat's
     * pending intents share one Intent, whose extras the next request changes.
     */
    public static Intent lastStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last == null ? null : new Intent(last);
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** WeChat as a device has it: signed, with its pay entry and SDK version, and a launcher. */
    public static void installWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        String signature = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wx.signatures = new Signature[] {new Signature(signature)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(wx);
        ComponentName launcher = new ComponentName(wx.packageName, "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** WeChat's provider, where the OpenSDK asks WeChat to open a mini program: it records each ask. */
    public static final class WeChatProvider extends ContentProvider {
        public static final List<String> asked = new CopyOnWriteArrayList<String>();

        public static void install() {
            asked.clear();
            Robolectric.buildContentProvider(WeChatProvider.class).create("com.tencent.mm.sdk.comm.provider");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            asked.add(uri.getLastPathSegment() + " " + Arrays.toString(selectionArgs));
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A server on this machine that records each request and answers with body, honouring Range. */
    public static final class Server implements AutoCloseable {
        public final List<String> requests = new CopyOnWriteArrayList<String>();
        public volatile byte[] body = new byte[0];
        /**
         * How many answers go without their length, how much of each body goes before the line drops,
         * and the error status that each answer has instead, when set.
         */
        public volatile int unsized;
        public volatile int sent = Integer.MAX_VALUE;
        public volatile int failWith;
        private final HttpServer server;

        public Server() throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::answer);
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + port() + path;
        }

        public int port() {
            return server.getAddress().getPort();
        }

        private void answer(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            in.transferTo(sent);
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add((exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + (range == null ? "" : " " + range) + " " + sent.toString("UTF-8")).trim());
            byte[] answer = body;
            int status = 200;
            if (range != null) {
                String[] bounds = range.substring("bytes=".length()).split("-");
                int from = Integer.parseInt(bounds[0]);
                int to = Math.min(Integer.parseInt(bounds[1]), answer.length - 1);
                answer = Arrays.copyOfRange(answer, from, to + 1);
                status = 206;
            }
            exchange.sendResponseHeaders(failWith > 0 ? failWith : status, unsized-- > 0 ? 0 : answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer, 0, Math.min(this.sent, answer.length));
            out.close();
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
