/*
 * Drives SplashScreenModule through a TestHost. It covers the show and hide cycle of the splash
 * dialog, and runs initSDK against a MockWebServer that answers both configuration requests. The
 * tests then check what ends up in SPUtil storage and whether push registered, depending on the
 * consent flag set through setPolicyTag.
 */
package com.torlenor.elife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.torlenor.elife.util.SPUtil;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenModuleTest {
    private final TestHost host = new TestHost();
    private final SplashScreenModule splash = host.module("SplashScreen");
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String stored(String key) {
        // Null when the key was never stored.
        return SPUtil.getString(host.context, key, null);
    }

    @Test
    public void showPutsTheSplashOverTheActivityAndHideDismissesIt() {
        // Hiding before anything was shown must not fail, and the final hide checks the same for a
        // dialog that is already dismissed.
        splash.hide();
        splash.show();
        // On the test's main thread runOnUiThread runs at once, so the dialog exists as soon as
        // show returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        splash.hide();
        assertFalse(dialog.isShowing());
        splash.hide();
    }

    @Test
    public void initSdkWithoutConsentSendsNoRequest() throws Exception {
        host.backend(server, TestHost.WECHAT, TestHost.UMENG);
        splash.setPolicyTag(false);
        // Without consent initSDK must send no request at all. The fixed wait gives any background
        // request time to reach the server before the count is checked.
        splash.initSDK();
        Thread.sleep(500);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void initSdkWithConsentStoresTheBackendsValuesAndRegistersPush() throws Exception {
        host.backend(server, TestHost.WECHAT, TestHost.UMENG);
        splash.setPolicyTag(true);
        splash.initSDK();
        // Both answers are handled by background work, and await keeps running the main looper
        // until both values are stored.
        assertTrue(TestHost.await(() -> "secret1".equals(stored("um_msg_secret")) && "wxapp1".equals(stored("wechat_app_id"))));
        assertEquals("key1", stored("um_msg_key_id"));
        assertTrue(TestHost.await(() -> !PushAgent.getInstance(host.context).getRegistrationId().isEmpty()));
    }

    @Test
    public void aReplyWithoutTheFieldsChangesNothing() throws Exception {
        SPUtil.putString(host.context, "wechat_app_id", "old");
        SPUtil.putString(host.context, "um_msg_key_id", "old");
        // One reply has a context without appAppId, and the other has a umengPushConfigVO without
        // the key fields.
        host.backend(server, "{\"context\":{}}", "{\"context\":{\"umengPushConfigVO\":{}}}");
        splash.setPolicyTag(true);
        splash.initSDK();
        // Both requests have been answered. The extra wait lets their handling finish before the
        // test checks that the old values survived.
        assertTrue(TestHost.await(() -> server.getRequestCount() == 2));
        Thread.sleep(300);
        assertEquals("old", stored("wechat_app_id"));
        assertEquals("old", stored("um_msg_key_id"));
    }
}
