/*
 * Drives UpdateManager's downloads against a local TestSupport.Server and checks what each one
 * leaves: the requests the server saw, the AppCashData.xml record in the download folder, the
 * install intent with the file's bytes, and the progress and end calls made to the delegate.
 * Before each test, storageAndServer resets the app's statics through TestSupport.start, mounts
 * external storage with room to spare, fills the body and installs a delegate that appends to
 * told. Tests that need earlier state write the cache record and a partial or whole apk first;
 * others set the server's fields to fail, cut short or drop the length.
 */
package com.cyranix.update.framepackage;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.prisaro.dzfish.youyi.AppActivity;
import com.prisaro.dzfish.youyi.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Delegate calls in the order they came: each progress percent as its decimal text and "end"
     * for downloadEnd; the copy-on-write list lets callbacks append while the test thread reads
     * it.
     */
    private final List<String> told = new CopyOnWriteArrayList<String>();
    private Application app;
    private AppActivity activity;
    private TestSupport.Server server;
    private String url;
    private File dir;
    // 4096 * 2 + 1 bytes: the last read over localhost ends one byte short of the end.
    private byte[] apk = new byte[8193];

    @Before
    public void storageAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = TestSupport.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With 50000 free blocks the external card passes the free-space check in
        // UpdateTools.getDownloadPath, so downloads land in dir; storageQueries shows a 5000-block
        // card does not.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        dir = new File(Environment.getExternalStorageDirectory(), "OdaoGameDownload");
        // A fixed seed gives the same bytes on every run, and random content makes any shifted or
        // repeated range fail the byte comparison in assertInstalled.
        new Random(7).nextBytes(apk);
        server = new TestSupport.Server();
        server.body = apk;
        url = server.url("/apk/game.apk");
        // Set after TestSupport.start, because its reset clears UpdateManager's static instance
        // field.
        UpdateManager.getInstance().setUpdateDelegate(new UpdateInterface() {
            public void downloadEnd() {
                told.add("end");
            }

            public void downloading(int persent) {
                told.add(String.valueOf(persent));
            }
        });
    }

    @After
    public void closeServer() {
        // Each test makes a new server on a free port, so the old one is stopped here.
        server.close();
    }

    /**
     * Writes a record for app id 7 as it would stand after an earlier run; values go in as text,
     * so a test can state any offset, flag or size.
     */
    private void cache(String version, String cashData, String isDownLoad, String fileSize) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, "AppCashData.xml").toPath(), ("<?xml version='1.0' encoding='UTF-8' ?><Apps>"
                + "<app id=\"7\"><version>" + version + "</version><cashData>" + cashData + "</cashData><isDownLoad>"
                + isDownLoad + "</isDownLoad><fileSize>" + fileSize + "</fileSize></app></Apps>").getBytes(UTF_8));
    }

    private String cache() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "AppCashData.xml").toPath()), UTF_8);
    }

    private void awaitEnd() throws Exception {
        TestSupport.await(() -> told.contains("end"));
    }

    /**
     * Reads the next started activity, so each call consumes one install; it also checks the file
     * on disk equals apk byte for byte.
     */
    private void assertInstalled() throws Exception {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(dir, "game.apk").getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void wholeDownloadIsCachedInstalledAndEnded() throws Exception {
        assertFalse(UpdateManager.IsDownloadSuccess(url, "2.0", "7"));
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        // The download ends before its progress messages are handled: only the last one ends it.
        for (int i = 0; i < 500 && !(dir.exists() && cache().contains("<cashData>8193</cashData>")); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        awaitEnd();
        // Exactly one "end" even though many progress messages are handled after the download has
        // finished.
        assertEquals(1, told.stream().filter("end"::equals).count());
        // A bare GET first, then one ranged GET for the whole body: 0 to 8193 - 1 = 8192.
        assertEquals(Arrays.asList("GET /apk/game.apk", "GET /apk/game.apk bytes=0-8192"), server.requests);
        assertInstalled();
        // A finished download zeroes cashData and fileSize and sets isDownLoad to 1, the same
        // shape downloadedVersionInstallsAtOnceAndANewOneStartsAgain writes to mean "already
        // here".
        assertTrue(cache(), cache().contains("<app id=\"7\"><version>2.0</version><cashData>0</cashData>"
                + "<isDownLoad>1</isDownLoad><fileSize>0</fileSize></app>"));
        assertEquals(100, UpdateManager.getInstance().getCurrentPersent("7"));
        // An id with no record reports 0 rather than failing.
        assertEquals(0, UpdateManager.getInstance().getCurrentPersent("8"));
        assertTrue(UpdateManager.IsDownloadSuccess(url, "2.0", "7"));
        // Success is tied to the version: the same url and id with 2.1 is not yet downloaded.
        assertFalse(UpdateManager.IsDownloadSuccess(url, "2.1", "7"));

        UpdateManager.getInstance().installDownloadedApk(url, "2.0", "7");
        assertInstalled();
        UpdateManager.getInstance().resetDownloadData();
        assertEquals(0, UpdateManager.getInstance().getCurrentPersent("7"));

        // The next version may start, under the name the game gives it, and is found by that name.
        UpdateManager.startDownLoad("7", "2.1", url, "game-2.1.apk", "5", 0);
        // Waits for a second "end"; the first is the 2.0 download's.
        TestSupport.await(() -> told.lastIndexOf("end") > told.indexOf("end"));
        assertTrue(UpdateManager.IsDownloadSuccess(url, "2.1", "7"));
        // Ending the 2.1 download starts an install as the first one did; clearing makes the next
        // intent read come from installDownloadedApk.
        shadowOf(app).clearNextStartedActivities();
        UpdateManager.getInstance().installDownloadedApk(url, "2.1", "7");
        assertEquals(new File(dir, "game-2.1.apk").getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void anAnswerWithoutItsLengthIsAskedAgain() throws Exception {
        // Only the first answer goes out without a Content-Length; the later ones carry it, and
        // the download still completes.
        server.unsized = 1;
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        awaitEnd();
        assertInstalled();
    }

    @Test
    public void aFailedOrDroppedDownloadEndsAndTheNextStartResumesIt() throws Exception {
        server.failWith = 500;
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        // Both answers are 500; the wait ends once two requests were seen and the manager no
        // longer reports a download.
        TestSupport.await(() -> !UpdateManager.getInstance().isDownloading() && server.requests.size() == 2);
        server.failWith = 0;
        // The server now writes only the first 5000 of 8193 bytes while announcing the full
        // length, so the line drops early.
        server.sent = 5000;
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        // The 5000 bytes that did arrive are kept as the offset to resume from.
        TestSupport.await(() -> !UpdateManager.getInstance().isDownloading() && cache().contains("<cashData>5000<"));
        server.sent = Integer.MAX_VALUE;
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        awaitEnd();
        // Requests 0-1 belong to the failed start, 2-3 to the dropped one and 4-5 to this one,
        // whose range starts at the kept 5000.
        assertEquals("GET /apk/game.apk bytes=5000-8192", server.requests.get(5));
        assertInstalled();
    }

    @Test
    public void partialDownloadResumesFromItsOffset() throws Exception {
        cache("2.0", "8000", "0", "8193");
        Files.write(new File(dir, "game.apk").toPath(), Arrays.copyOf(apk, 8000));
        // The record says 8000 of 8193 bytes are on disk, so only bytes 8000 to 8192 are asked for
        // and appended.
        UpdateManager.startDownLoad("7", "2.0", url, "game.apk", "5", 0);
        awaitEnd();
        assertEquals("GET /apk/game.apk bytes=8000-8192", server.requests.get(1));
        assertInstalled();
    }

    @Test
    public void downloadedVersionInstallsAtOnceAndANewOneStartsAgain() throws Exception {
        cache("2.0", "0", "1", "0");
        Files.write(new File(dir, "game.apk").toPath(), apk);
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        // No waiting: with the version already downloaded, startDownLoad calls downloadEnd before
        // it returns.
        assertEquals(Arrays.asList("end"), told);
        assertTrue(server.requests.isEmpty());
        assertInstalled();

        // Reassigned so assertInstalled compares against the new body; 9 bytes give the range 0-8.
        apk = "version 3".getBytes(UTF_8);
        server.body = apk;
        UpdateManager.startDownLoad("7", "3.0", url, "", "5", 0);
        // Any "end" after index 0 is the 3.0 download's.
        TestSupport.await(() -> told.lastIndexOf("end") > 0);
        assertEquals("GET /apk/game.apk bytes=0-8", server.requests.get(1));
        assertInstalled();
        assertTrue(cache().contains("<version>3.0</version>"));
    }

    @Test
    public void aSecondStartWhileOneRunsOnlyToasts() throws Exception {
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        // Same id and version while the first download runs: this call only toasts and sends
        // nothing.
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("当前有任务在下载...", ShadowToast.getTextOfLatestToast());
        awaitEnd();
        // Two requests, all from the first start.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void withNoNetworkItWaitsForTheNetworkThenDownloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateManager.startDownLoad("7", "2.0", url, "", "5", 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("没有可用的网络", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500);
        // Over 1.5 s without a network nothing reached the server.
        assertTrue(server.requests.isEmpty());

        // Restoring the network is enough: the download runs with no second start call.
        shadowOf(cm).setActiveNetworkInfo(network);
        awaitEnd();
        assertInstalled();
    }

    @Test
    public void storageQueries() {
        assertTrue(UpdateManager.getInstance().isSDCardExisted());
        // ShadowStatFs uses 4096-byte blocks, so 50000 available blocks are 204,800,000 bytes,
        // which is 195 when divided twice by 1024.
        assertEquals(195, UpdateManager.getInstance().getSDFreeSize());
        assertEquals(activity.getFilesDir().getPath(), UpdateManager.getInstance().getNativeStoryPath());
        // Only a non-negative value is checked.
        assertTrue(UpdateManager.getInstance().getMemSurplusCapacity() >= 0);
        UpdateTools.init("OtherGame");
        try {
            assertEquals(new File(Environment.getExternalStorageDirectory(), "OtherGame").getPath() + "/",
                    UpdateTools.getDownloadPath(activity));
            // Neither storage has more than 40 MB free: nowhere to download.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 5000, 5000);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 5000, 5000);
            assertEquals(null, UpdateTools.getDownloadPath(activity));
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            assertEquals(activity.getApplicationInfo().dataDir + "/OtherGame/", UpdateTools.getDownloadPath(activity));
            // Without an SD card too.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            assertEquals(activity.getApplicationInfo().dataDir + "/OtherGame/", UpdateTools.getDownloadPath(activity));
        } finally {
            // TestSupport.reset does not touch UpdateTools, so the folder name would outlive this
            // test and move dir away from where the other tests look.
            UpdateTools.init("OdaoGameDownload");
        }
    }
}
