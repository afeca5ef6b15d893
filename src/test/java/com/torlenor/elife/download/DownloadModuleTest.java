/*
 * Exercises DownloadModule.download against a MockWebServer. The file is saved in the external
 * cache's download folder, progress events go to JS, and installing waits for the unknown-sources
 * right, which is requested with code 500. Failures are reported through the JS callback, not
 * through events, and every callback's arguments are collected in callbacks.
 */
package com.torlenor.elife.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.facebook.react.bridge.JavaOnlyMap;
import com.torlenor.elife.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {
    private final TestHost host = new TestHost();
    private final DownloadModule download = host.module("DownloadModule");
    private final MockWebServer server = new MockWebServer();
    /**
     * Each entry holds the argument array of one callback call.
     */
    private final List<Object[]> callbacks = new ArrayList<>();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * One test for download and install: androidx's FileProvider keeps the paths of the first
     * app it serves for the rest of the JVM, and each Robolectric test has its own app folders.
     */
    @Test
    public void downloadsWithProgressThenInstallsOnceTheRightIsGranted() throws Exception {
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        // fileUrl is the only option given, and the file is saved under the last segment of the
        // URL's path, a.apk.
        download.download(JavaOnlyMap.from(new JSONObject().put("fileUrl", server.url("/files/a.apk").toString())),
                args -> callbacks.add(args));
        // The module opens the settings screen for a result only after the download has finished,
        // so this marks the end of the download.
        assertTrue(TestHost.await(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null));
        File apk = new File(host.activity.getExternalCacheDir(), "download/a.apk");
        assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath())));
        // Two events, status 0 and then status 1, each at progress 100 for a body this small.
        assertEquals(List.of("downloadProgress {\"status\":0,\"progress\":100}", "downloadProgress {\"status\":1,\"progress\":100}"),
                host.events());
        assertEquals("下载完成,准备安装！", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
        // 500 is the request code that onActivityResult is called with below.
        assertEquals(500, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.torlenor.elife", settings.intent.getDataString());
        // A successful download does not call the callback.
        assertTrue(callbacks.isEmpty());

        // The right is not granted yet, so a cancelled result shows the failure toast and installs
        // nothing.
        host.context.onActivityResult(host.activity, 500, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败，无法安装应用", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager pm = shadowOf(host.activity.getPackageManager());
        // Grants the right and registers an activity that can open package archives from content
        // URIs.
        pm.setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
        // The settings screen returns no result of its own, even when the right was granted there.
        host.context.onActivityResult(host.activity, 500, Activity.RESULT_CANCELED, null);
        // canRequestPackageInstalls is now true, so the same cancelled result leads to install.
        // The module therefore decides by the right itself and not by the result code.
        assertEquals("开始安装应用", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is shared through the app's FileProvider authority under the download path.
        assertEquals("content://com.torlenor.elife.fileprovider/download/a.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aMissingFileOrAnUnreachableUrlReportsANetworkError() throws Exception {
        // A 404 is reported as the same network error as a refused connection.
        server.enqueue(new MockResponse().setResponseCode(404));
        download.download(JavaOnlyMap.from(new JSONObject().put("fileUrl", server.url("/a.apk").toString())), args -> callbacks.add(args));
        assertTrue(TestHost.await(() -> !callbacks.isEmpty()));
        // The callback receives the error message and false.
        assertArrayEquals(new Object[]{"网络异常，请重试", false}, callbacks.get(0));
        // A failure emits no progress events and shows no toast.
        assertEquals(List.of(), host.events());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        String url = server.url("/a.apk").toString();
        // Shutting the server down makes the same URL refuse connections.
        server.shutdown();
        download.download(JavaOnlyMap.from(new JSONObject().put("fileUrl", url)), args -> callbacks.add(args));
        assertTrue(TestHost.await(() -> callbacks.size() > 1));
        assertArrayEquals(new Object[]{"网络异常，请重试", false}, callbacks.get(1));
    }
}
