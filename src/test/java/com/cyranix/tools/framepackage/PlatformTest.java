/*
 * Tests the device and platform helpers that the game calls through AppActivity, PlatformMgr,
 * GameJNIPlatform, DeviceInfo and ApplicationInformation. These cover device identity, manifest
 * channel values, network and operator details, storage, battery, package handling and handing a
 * login on to another game. Each test configures Robolectric shadows for the telephony,
 * connectivity, Wi-Fi, package, activity and location services, then compares the helpers' answers
 * with the configured values. Before each test the IMEI and ANDROID_ID are set and
 * PlatformMgr.saveAdvertisement is pointed at a local server, so the ad report the activity posts
 * at start can be captured. After each test the address is restored and the server closed.
 */
package com.cyranix.tools.framepackage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_EXECUTE;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_READ;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obrozo.tools.PlatformMgr;
import com.prisaro.dzfish.youyi.AppActivity;
import com.prisaro.dzfish.youyi.TestSupport;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final String IMEI = "860000000000001";
    private Application app;
    private TelephonyManager tm;
    /**
     * Holds the real report address so that closeAdServer can put it back. saveAdvertisement is a
     * static field that outlives each test.
     */
    private String adAddress = PlatformMgr.saveAdvertisement;
    private TestSupport.Server adServer;

    /** A phone with an IMEI; the ad report goes to adServer. */
    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        adServer = new TestSupport.Server();
        // Redirected before any activity starts, because the report is posted during start-up.
        PlatformMgr.saveAdvertisement = adServer.url("/saveAdvertisement.do?");
    }

    @After
    public void closeAdServer() {
        // Restoring the address before closing the server keeps later tests off a closed port.
        PlatformMgr.saveAdvertisement = adAddress;
        adServer.close();
    }

    /** A connected network as the device describes it, with its type's name. */
    private static NetworkInfo network(int type, int subtype, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo("3gnet");
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    private static String nameId(String name) {
        // A name-based (version 3, MD5) UUID of the UTF-8 bytes. This is the form the helpers give
        // to ids built from ANDROID_ID or the IMEI.
        return UUID.nameUUIDFromBytes(name.getBytes(UTF_8)).toString();
    }

    private void forgetDeviceId() {
        // Both DeviceInfo classes cache the id in a static field. Clearing each one makes the next
        // constructor compute the id again from preferences or settings.
        ReflectionHelpers.setStaticField(com.obrozo.tools.DeviceInfo.class, "cachedDeviceId", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "cachedDeviceId", null);
    }

    @Test
    public void deviceIdentityComesFromAndroidIdAndIsKept() throws Exception {
        AppActivity activity = TestSupport.start();
        String id = nameId("a1b2c3");
        // With ANDROID_ID "a1b2c3" both the AppActivity and PlatformMgr helpers return
        // nameId("a1b2c3").
        assertEquals(id, AppActivity.GetDeviceId());
        assertEquals(id, PlatformMgr.GetDeviceId());
        JSONObject info = new JSONObject(AppActivity.GetDeviceInfo());
        assertEquals(id, info.getString("deviceId"));
        assertEquals("a1b2c3", info.getString("androidId"));
        assertEquals(IMEI, info.getString("imei"));
        assertEquals(info.toString(), new JSONObject(PlatformMgr.GetDeviceInfo()).toString());
        // The value passed to setDeviceID comes back as sXinyanId, beside the computed device id.
        GameJNIPlatform.setDeviceID("xinyan7");
        JSONObject game = new JSONObject(GameJNIPlatform.getDeviceInfo());
        assertEquals(id, game.getString("sDeviceId"));
        assertEquals("xinyan7", game.getString("sXinyanId"));
        // Here the version carries a "V" prefix, unlike getPackageVersion's "1.0.0" in
        // deviceAndSystemQueriesAndActions.
        assertEquals("V1.0.0", game.getString("sPackageVersion"));

        // A new DeviceInfo keeps the saved id, even when ANDROID_ID has changed since.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        forgetDeviceId();
        // The id comes from the saved preference, not the new ANDROID_ID "ffff", so the id stays
        // stable across a settings change.
        assertEquals(id, new com.obrozo.tools.DeviceInfo(activity).getDeviceId());
        forgetDeviceId();
        assertEquals(id, new DeviceInfo(activity).getDeviceId());
    }

    @Test
    public void sharedAndroidIdFallsBackToImeiOrRandom() {
        // The helpers treat this ANDROID_ID as unusable and look for another source.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppActivity activity = TestSupport.launch();
        // Without READ_PHONE_STATE the IMEI is not read: a random id.
        String random = new com.obrozo.tools.DeviceInfo(activity).getDeviceId();
        assertNotEquals(nameId(IMEI), random);
        // Version 4 marks a random UUID, which also shows the id did not come from ANDROID_ID or
        // the IMEI.
        assertEquals(4, UUID.fromString(random).version());

        // Clearing the preference file and the cache makes the next DeviceInfo start from nothing
        // again.
        activity.getSharedPreferences("gank_device_id.xml", 0).edit().clear().commit();
        forgetDeviceId();
        assertEquals(nameId(IMEI), new DeviceInfo(activity).getDeviceId());
        activity.getSharedPreferences("gank_device_id.xml", 0).edit().clear().commit();
        forgetDeviceId();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the com.obrozo DeviceInfo also falls back to the IMEI.
        assertEquals(nameId(IMEI), new com.obrozo.tools.DeviceInfo(activity).getDeviceId());

        // No ANDROID_ID at all falls back the same way.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        activity.getSharedPreferences("gank_device_id.xml", 0).edit().clear().commit();
        forgetDeviceId();
        assertEquals(nameId(IMEI), new com.obrozo.tools.DeviceInfo(activity).getDeviceId());
        activity.getSharedPreferences("gank_device_id.xml", 0).edit().clear().commit();
        forgetDeviceId();
        assertEquals(nameId(IMEI), new DeviceInfo(activity).getDeviceId());
    }

    @Test
    public void channelAndConfigComeFromTheManifest() {
        AppActivity activity = TestSupport.start();
        // The manifest's ODAO_CHANNEL parses to 203582, and ODAO_LONG_CHANNEL is the text
        // "2035820001".
        assertEquals(203582, AppActivity.getAppChannel());
        assertEquals(203582, PlatformMgr.getShortChannel());
        assertEquals("2035820001", PlatformMgr.getLongChannel());
        assertEquals("2035820001", ApplicationInformation.getApplicationXMLConfig("ODAO_LONG_CHANNEL", "0"));
        // A missing key: "null" from the channel readers, the default from getApplicationXMLConfig.
        assertEquals("null", AppActivity.getAppMetaData(activity, "MISSING"));
        assertEquals("null", PlatformMgr.getAppMetaData(activity, "MISSING"));
        assertEquals("0", ApplicationInformation.getApplicationXMLConfig("MISSING", "0"));
        // A null context still finds the value, so this reader does not need the activity passed
        // in.
        assertEquals("203582", AppActivity.getAppMetaData(null, "ODAO_CHANNEL"));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ODAO_CHANNEL", "\\ 20x");
        // A non-numeric channel makes both integer readers throw NumberFormatException rather than
        // fall back.
        assertThrows(NumberFormatException.class, PlatformMgr::getShortChannel);
        assertThrows(NumberFormatException.class, AppActivity::getAppChannel);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        // With no metaData bundle at all, getApplicationXMLConfig returns the caller's default.
        assertEquals("7", ApplicationInformation.getApplicationXMLConfig("ODAO_CHANNEL", "7"));
    }

    @Test
    public void wifiNetwork() throws Exception {
        AppActivity activity = TestSupport.start();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The address is set on the Wi-Fi connection info, and both string helpers report it in
        // dotted form.
        shadowOf(info).setInetAddress(InetAddress.getByName("10.7.20.35"));
        shadowOf(info).setRssi(-70);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, "WIFI"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, 0, "WIFI"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "MOBILE"));

        assertTrue(AppActivity.GetIpAddress());
        assertEquals("10.7.20.35", PlatformMgr.GetIpAddress());
        assertEquals("10.7.20.35", GameJNIPlatform.getIpAddress());
        assertEquals("10.7.20.35", GameJNIPlatform.getLocalIpAddress());
        // An RSSI of -70 gives level 1 from getSignalStrength and leaves 66 in the static
        // signalStrength field.
        assertEquals(1, GameJNIPlatform.getSignalStrength());
        assertEquals(66, GameJNIPlatform.signalStrength);
        assertEquals(1, GameJNIPlatform.getNetWorkStatus());
        assertEquals("WIFI", GameJNIPlatform.getNetWork());
        // The list holds the mobile entry's extra info followed by the Wi-Fi entry's type name.
        assertEquals(Arrays.asList("3gnet", "WIFI"), GameJNIPlatform.getNetWorkList());
        assertTrue(GameJNIPlatform.getLocalMacAddress().matches("[0-9a-fA-F]{12}"));

        shadowOf(info).setInetAddress(InetAddress.getByName("10.7.20.36"));
        assertFalse(AppActivity.GetIpAddress());
        assertEquals("10.7.20.36", PlatformMgr.GetIpAddress());
        wifi.setWifiEnabled(false);
        assertFalse(AppActivity.GetIpAddress());
        // The int holds its octets low byte first. 0x0100A8C0 splits into C0, A8, 00, 01, which
        // gives 192.168.0.1.
        assertEquals("192.168.0.1", AppActivity.intToIp(0x0100A8C0));
        assertEquals("192.168.1.255", PlatformMgr.intToIp(0xFF01A8C0));
    }

    @Test
    public void mobileAndNoNetwork() {
        AppActivity activity = TestSupport.start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Pairs of mobile subtype and expected class: GPRS gives 2, UMTS and HSDPA give 3, EVDO_A
        // and LTE give 4.
        int[][] subtypes = {{TelephonyManager.NETWORK_TYPE_GPRS, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3},
            {TelephonyManager.NETWORK_TYPE_HSDPA, 3}, {TelephonyManager.NETWORK_TYPE_EVDO_A, 4},
            {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        for (int[] subtype : subtypes) {
            shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, subtype[0], "MOBILE"));
            assertEquals(subtype[1], GameJNIPlatform.getNetWorkType());
        }
        // On a mobile connection the network name is the extra info, not the type name.
        assertEquals("3gnet", GameJNIPlatform.getNetWork());
        String ip = PlatformMgr.GetIpAddress();
        // The test does not fix the mobile address. It accepts an empty string or any dotted IPv4
        // address outside 127.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));

        // With no active network the address is empty, the status is 0 and the network name is
        // null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", PlatformMgr.GetIpAddress());
        assertEquals(0, GameJNIPlatform.getNetWorkStatus());
        assertNull(GameJNIPlatform.getNetWork());
    }

    @Test
    public void adReportPostsTheDeviceAtStartAndAfterEachPermissionAnswer() throws Exception {
        final TestSupport.Server server = adServer;
        AppActivity activity = TestSupport.start();
        // The report is sent asynchronously after start, so the test waits for the first request
        // to arrive.
        TestSupport.await(() -> server.requests.size() == 1);
        // machineCode is built from the MD5 of the device id's text, with each digest byte written
        // by byteArrayToString.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(nameId("a1b2c3").getBytes());
        String sent = "POST /saveAdvertisement.do channelId=2035820001&idfa=" + IMEI
                + "&android=a1b2c3&machineCode=" + PlatformMgr.byteArrayToString(md5) + "&extend={}";
        assertEquals(sent, server.requests.get(0));
        // Request code 8 answered with a grant sends the same report a second time.
        activity.onRequestPermissionsResult(8, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {0});
        TestSupport.await(() -> server.requests.size() == 2);
        assertEquals(sent, server.requests.get(1));
        // Each byte as its unsigned decimal text, unpadded.
        assertEquals("123255", PlatformMgr.byteArrayToString(new byte[] {1, 23, -1}));
    }

    @Test
    public void adReportSendsNothingWithoutImei() throws Exception {
        shadowOf(tm).setDeviceId(null);
        final AppActivity activity = TestSupport.launch();
        // Waits until the activity has asked for a permission, then sleeps briefly so that any
        // report would have time to land before the check that none did.
        TestSupport.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        Thread.sleep(300);
        assertTrue(adServer.requests.isEmpty());
    }

    @Test
    public void operatorComesFromTheSimPrefix() {
        TestSupport.start();
        // Pairs of SIM operator and expected provider: 46000, 46002 and 46007 give 1, 46001 gives
        // 2, 46003 gives 3, and an unknown operator gives 0.
        String[][] operators = {{"46000", "1"}, {"46002", "1"}, {"46007", "1"}, {"46001", "2"}, {"46003", "3"},
            {"31026", "0"}};
        for (String[] operator : operators) {
            shadowOf(tm).setSimOperator(operator[0]);
            assertEquals(operator[0], Integer.parseInt(operator[1]), GameJNIPlatform.getProviders());
        }
        shadowOf(tm).setSimOperator("");
        // With the SIM operator empty, getSimYunYing reads the subscriber id prefix: 46001 gives
        // 2, and no subscriber id gives 0.
        shadowOf(tm).setSubscriberId("46001123456789");
        assertEquals(2, GameJNIPlatform.getSimYunYing());
        shadowOf(tm).setSubscriberId(null);
        assertEquals(0, GameJNIPlatform.getSimYunYing());
    }

    private void install(String packageName) {
        // A bare PackageInfo with only a name is enough for the presence checks and launches
        // below.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void deviceAndSystemQueriesAndActions() throws Exception {
        AppActivity activity = TestSupport.start();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, GameJNIPlatform.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, GameJNIPlatform.getHeight());
        assertEquals("1.0.0", GameJNIPlatform.getPackageVersion());
        assertFalse(GameJNIPlatform.isTablet());
        assertFalse(GameJNIPlatform.isLandscape() || GameJNIPlatform.isDebug());
        assertEquals(Build.MODEL, GameJNIPlatform.getDeviceName());
        assertEquals(Build.MANUFACTURER, GameJNIPlatform.getFactory());
        assertEquals(Build.VERSION.SDK, GameJNIPlatform.getSdkVersion());
        assertEquals(Build.BRAND, GameJNIPlatform.getPhoneModel());

        // Free sizes in MB; the phone's counts as 0 while no SD card is mounted.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5120);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 2560);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(20, GameJNIPlatform.getPhoneCardFreeSize());
        assertEquals(10, GameJNIPlatform.getSDCardFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Once external storage is removed the phone-card size drops to 0 even though the
        // data-directory stats are unchanged.
        assertEquals(0, GameJNIPlatform.getPhoneCardFreeSize());

        assertFalse(GameJNIPlatform.isPackageAvilible("com.other.game"));
        GameJNIPlatform.UnInstallPackage("com.other.game");
        install("com.other.game");
        assertTrue(GameJNIPlatform.isPackageAvilible("com.other.game"));
        GameJNIPlatform.UnInstallPackage("com.other.game");
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.DELETE", delete.getAction());
        assertEquals("package:com.other.game", delete.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A missing APK starts no installer.
        GameJNIPlatform.InstallInnerPackage(new File(activity.getFilesDir(), "missing.apk").getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
        File apk = new File(activity.getFilesDir(), "inner.apk");
        apk.createNewFile();
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        // Owner-only permissions on both the file and the directory, so the check below can tell
        // what the install call opened up.
        Files.setPosixFilePermissions(activity.getFilesDir().toPath(), PosixFilePermissions.fromString("rwx------"));
        GameJNIPlatform.InstallInnerPackage(apk.getPath());
        // The installer may read the package and its folder; no other app may write them.
        TestSupport.await(() -> Files.getPosixFilePermissions(apk.toPath()).contains(OTHERS_READ)
                && Files.getPosixFilePermissions(apk.getParentFile().toPath()).contains(OTHERS_EXECUTE));
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(OTHERS_WRITE));
        assertFalse(Files.getPosixFilePermissions(apk.getParentFile().toPath()).contains(OTHERS_WRITE));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // The call intent is built straight from the number with the tel: scheme.
        GameJNIPlatform.callPhone("10086");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.other.game", "com.other.game.Main");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        // A game counts as started when a running task's base activity belongs to its package.
        assertTrue(GameJNIPlatform.isGameAlreadyStart("com.other.game"));
        assertFalse(GameJNIPlatform.isGameAlreadyStart("com.third.game"));
        GameJNIPlatform.StopGameAlreadyStart("com.other.game");
        // Stopping the game asks the activity manager to kill that package's background processes.
        assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());

        GameJNIPlatform.openGPS();
        // Opening GPS sends a broadcast to the settings widget provider with data "custom:3".
        Intent gps = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("custom:3", gps.getDataString());
        assertEquals("com.android.settings.widget.SettingsAppWidgetProvider", gps.getComponent().getClassName());
        android.location.LocationManager location =
                (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        assertFalse(GameJNIPlatform.isGpsOpen());
        // An enabled network provider is enough for isGpsOpen, even with the GPS provider off.
        shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        assertTrue(GameJNIPlatform.isGpsOpen());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("scale", 200));
        // Level 90 on a scale of 200 gives 90 * 100 / 200 = 45 percent.
        assertEquals(45, GameJNIPlatform.getSystemBattery());

        GameJNIPlatform.ShowAndroidToast("hello");
        // The toast helper logs its text under the "toastuser" tag, prefixed with "message + ".
        assertEquals("message + hello", ShadowLog.getLogsForTag("toastuser").get(0).msg);
    }

    @Test
    public void startSingleGameHandsOnTheLogin() {
        TestSupport.start();
        install("com.other.game");
        // Before passLoginInfo has run, even an installed game is not started.
        assertFalse(GameJNIPlatform.startSingleGame("com.other.game", "Main"));
        String[] keys = {"UserAccount", "UserNickName", "UserAccountPassword", "UserId", "UserScore",
            "Coin2Award", "CompeteScore", "AwardTicketNum", "Gender", "PhoneRechargePoint", "SiteId", "ChannelId",
            "LotteryCount", "ThirdParty", "ConnectIP", "ConnectPort", "SpeacialAvatar", "SoundFlags",
            "SoundSettingPath", "IsChannelPack", "ChannelRate", "LastGameID", "LastServerID", "iLobbyType"};
        // The 24 values are given in the order of keys, so value i should come back under keys[i].
        GameJNIPlatform.passLoginInfo("v0", "v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11",
                "v12", "v13", "v14", "v15", "v16", "v17", "v18", "v19", "v20", "v21", "v22", "v23");
        // With login info present, a package that is not installed still returns false and starts
        // nothing.
        assertFalse(GameJNIPlatform.startSingleGame("com.missing.game", "Main"));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(GameJNIPlatform.startSingleGame("com.other.game", "Main"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.other.game", intent.getPackage());
        // The launch goes to the target package with a fixed URI under its own scheme and marks
        // the start as coming from the lobby.
        assertEquals("com.other.game://123123123", intent.getDataString());
        assertTrue(intent.getBooleanExtra("StartFromLobby", false));
        Bundle bundle = intent.getBundleExtra("StartBundle");
        // Each key in the StartBundle holds the value passed in the same position to
        // passLoginInfo.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], "v" + i, bundle.getString(keys[i]));
        }
    }
}
