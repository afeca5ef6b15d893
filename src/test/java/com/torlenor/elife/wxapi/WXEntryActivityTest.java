/*
 * Builds the intents that WeChat would deliver to WXEntryActivity and checks each type of
 * response. Auth and share responses become wxAuthResp and sendMessage events, a mini-program
 * response becomes allInPay with its extMsg, and a payment response emits nothing. Each test also
 * checks that the activity finishes after handling the response.
 */
package com.torlenor.elife.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlenor.elife.TestHost;
import com.torlenor.elife.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final TestHost host = new TestHost();

    /** The intent that WeChat sends to this app's entry activity with a response. */
    private Intent response(BaseResp resp) {
        // Stored first because the auth event reports this value as appId.
        SPUtil.putString(host.context, "wechat_app_id", "wxapp1");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Marks the bundle with the token entry that a WeChat response carries.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.activity.getPackageName();
        args.bundle = bundle;
        // MMessageActV2.send starts an activity in the target package. Robolectric records that
        // start instead of launching anything, and the recorded intent is returned.
        MMessageActV2.send(host.activity.getApplication(), args);
        return shadowOf(host.activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void authResponseReachesJsAndANewIntentIsHandledToo() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.openId = "open1";
        auth.transaction = "tx1";
        auth.code = "code1";
        auth.state = "state1";
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, response(auth)).setup();
        assertTrue(entry.get().isFinishing());
        // The event carries the response fields, with errStr null when unset, plus type, code,
        // state and the stored appId.
        String event = "wxAuthResp {\"errCode\":0,\"errStr\":null,\"openId\":\"open1\",\"transaction\":\"tx1\","
                + "\"type\":\"SendAuth.Resp\",\"code\":\"code1\",\"state\":\"state1\",\"appId\":\"wxapp1\"}";
        assertEquals(List.of(event), host.events());
        // newIntent delivers a second response to the same instance, and it is handled like the
        // first one.
        entry.newIntent(response(auth));
        assertEquals(List.of(event, event), host.events());
    }

    @Test
    public void shareResponseReachesJs() {
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        // The error code and text pass through unchanged, and a share event has no appId field.
        share.errCode = -2;
        share.errStr = "cancel";
        share.transaction = "tx2";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, response(share)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(List.of("sendMessage {\"errCode\":-2,\"errStr\":\"cancel\",\"openId\":null,\"transaction\":\"tx2\",\"type\":\"SendMessageToWX.Resp\"}"),
                host.events());
    }

    @Test
    public void miniProgramResponseSendsItsExtMsgAndPaymentResponseNothing() {
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "back-from-mini";
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, response(mini)).setup().get().isFinishing());
        // A payment response still finishes the activity but emits no event.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, response(new PayResp())).setup().get().isFinishing());
        assertEquals(List.of("allInPay {\"extMsg\":\"back-from-mini\"}"), host.events());
    }
}
