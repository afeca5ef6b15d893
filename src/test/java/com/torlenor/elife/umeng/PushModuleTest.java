/*
 * Tests PushModule, registered as UMPushModule, together with SplashScreenModule's consent flag
 * and initSDK. Device tokens are handed out only after consent, and appInfo reports the package,
 * token and versions. The handlers that initSDK installs on PushAgent show notifications, log
 * custom messages and send a clicked message's custom payload to JS as PUSH_MESSAGE.
 */
package com.torlenor.elife.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.facebook.react.bridge.Callback;
import com.torlenor.elife.SplashScreenModule;
import com.torlenor.elife.TestHost;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    private final TestHost host = new TestHost();
    private final PushModule push = host.module("UMPushModule");
    private final SplashScreenModule splash = host.module("SplashScreen");
    private final List<Object> results = new ArrayList<>();
    /**
     * Records only the first argument of each callback call.
     */
    private final Callback first = args -> results.add(args[0]);

    /**
     * Registers with callbacks that do nothing and returns the registration id as it stands once
     * register returns.
     */
    private String registered() {
        PushAgent.getInstance(host.context).register(new UPushRegisterCallback() {
            public void onSuccess(String deviceToken) {
            }

            public void onFailure(String code, String desc) {
            }
        });
        return PushAgent.getInstance(host.context).getRegistrationId();
    }

    @Test
    public void deviceTokenOnlyWithConsent() {
        String token = registered();
        splash.setPolicyTag(false);
        // Without consent neither method calls back.
        push.getDeviceToken(first);
        push.initUM(first);
        assertTrue(results.isEmpty());
        splash.setPolicyTag(true);
        push.getDeviceToken(first);
        push.initUM(first);
        assertFalse(token.isEmpty());
        // After consent both methods give the registered token, in the order they were called.
        assertEquals(List.of(token, token), results);
    }

    @Test
    public void appInfoGivesPackageTokenAndManifestVersion() {
        String token = registered();
        splash.setPolicyTag(true);
        push.appInfo(first);
        assertEquals("应用包名:com.torlenor.elife\nDeviceToken:" + token
                + "\nSdkVersion:6.4.0\nAppVersionCode:1\nAppVersionName:1.0", results.get(0));
        // pageParams is a public static field, so getPageParams returns whatever was last stored
        // in it.
        PushModule.pageParams = "page";
        push.getPageParams(first);
        assertEquals("page", results.get(1));
    }

    @Test
    public void pushedMessagesReachTheHandlersThatInitSdkSet() throws Exception {
        MockWebServer server = new MockWebServer();
        host.backend(server, TestHost.WECHAT, TestHost.UMENG);
        splash.setPolicyTag(true);
        splash.initSDK();
        PushAgent agent = PushAgent.getInstance(host.context);
        // initSDK installs the handlers once the configuration answers have arrived, so the
        // presence of the click handler shows that this has happened.
        assertTrue(TestHost.await(() -> agent.getNotificationClickHandler() != null));
        server.shutdown();
        // custom is a JSON string inside the body, and it is what reaches JS when the app is
        // launched from the notification.
        UMessage msg = new UMessage(new JSONObject(
                "{\"display_type\":\"notification\",\"body\":{\"title\":\"T\",\"text\":\"hello\",\"custom\":\"{\\\"page\\\":\\\"home\\\"}\"}}"));

        // A notification message is shown with the title and text from its body.
        agent.getMessageHandler().dealWithNotificationMessage(host.context, msg);
        Notification shown = shadowOf(host.context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("T", shadowOf(shown).getContentTitle().toString());
        assertEquals("hello", shadowOf(shown).getContentText().toString());
        agent.getMessageHandler().dealWithCustomMessage(host.context, msg);
        // A custom message produces a log line and, as the next check shows, no event.
        assertTrue(ShadowLog.getLogsForTag(UMInitConfig.TAG).stream().anyMatch(l -> l.msg.startsWith("custom receiver:")));

        // Dismissing sends nothing to JS, while launchApp forwards the custom payload.
        agent.getNotificationClickHandler().dismissNotification(host.context, msg);
        assertTrue(host.events().isEmpty());
        agent.getNotificationClickHandler().launchApp(host.context, msg);
        assertEquals(List.of("PUSH_MESSAGE {\"page\":\"home\"}"), host.events());
    }
}
