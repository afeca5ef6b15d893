package com.torlenor.elife.weixin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.torlenor.elife.TestHost;
import com.torlenor.elife.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WeixinAppRegisterTest {
    @Test
    public void wechatsRefreshBroadcastRegistersTheStoredAppId() throws Exception {
        TestHost host = new TestHost();
        Application app = host.activity.getApplication();
        SPUtil.putString(app, "wechat_app_id", "wxstored");
        // WeChat on this device: the package with the certificate that the SDK checks it by.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read from the SDK by reflection, so the test holds no copy of it.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        // Delivers the refresh broadcast, whose receivers run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // getBroadcastIntents records every broadcast sent, including the registration that the
        // app sends in reply.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(i.getAction()) && "weixin://registerapp?appid=wxstored".equals(i.getStringExtra("_mmessage_content"))));
    }
}
