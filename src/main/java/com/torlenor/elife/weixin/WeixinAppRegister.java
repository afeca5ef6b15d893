/*
 * Registers the app with WeChat again whenever its broadcast arrives, using the app id that
 * WeChatConfig saved; before any successful fetch it passes the empty default instead.
 */
package com.torlenor.elife.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlenor.elife.util.Constants;
import com.torlenor.elife.util.SPUtil;

public class WeixinAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(SPUtil.getString(context,Constants.SP_WECHAT_APP_ID_KEY,""));
    }
}
