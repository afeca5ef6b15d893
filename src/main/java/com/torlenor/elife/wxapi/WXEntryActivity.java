/*
 * Receives callbacks from the WeChat SDK and forwards the results to JavaScript through React
 * Native device events. onCreate builds an IWXAPI client from an app id read with SPUtil, and
 * onCreate and onNewIntent both pass the current intent to handleIntent, which calls back into
 * onReq or onResp. onResp copies the response fields into a map, picks an event by response type,
 * and then finishes the activity.
 */
package com.torlenor.elife.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlenor.elife.util.Constants;
import com.torlenor.elife.util.SPUtil;
import com.torlenor.elife.weixin.WeixinModule;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    Context context;
    private String appId;
	/**
	 * Created in onCreate; onNewIntent uses it without a null check, so it relies on onCreate
	 * having run first.
	 */
	public IWXAPI msgApi = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.context=this;
        // The same appId is also written into the auth result map, so JavaScript receives the id
        // this client was built with.
        appId= SPUtil.getString(this, Constants.SP_WECHAT_APP_ID_KEY,"");
        msgApi =  WXAPIFactory.createWXAPI(WXEntryActivity.this, appId, false);
        // 将应用的appId注册到微信
        msgApi.registerApp(appId);
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        msgApi.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent on the next line returns this new intent rather
        // than the one that first launched the activity.
        setIntent(intent);
        msgApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("微信回调入参",baseReq.toString());
    }
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("微信回调入参",baseResp.toString());
        // These four fields are set for every response type, before the branches add type-specific
        // keys.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("errCode",baseResp.errCode);
        writableMap.putString("errStr",baseResp.errStr);
        writableMap.putString("openId",baseResp.openId);
        writableMap.putString("transaction",baseResp.transaction);
        //授权
        if(baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp authBaseResp = (SendAuth.Resp) baseResp;
            writableMap.putString("type","SendAuth.Resp");
            writableMap.putString("code",authBaseResp.code);
            writableMap.putString("state",authBaseResp.state);
            writableMap.putString("appId",appId);
            // The emit goes through the static context held by WeixinModule, and JavaScript
            // listens for the event name "wxAuthResp".
            WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("wxAuthResp", writableMap);
        }
        //分享
        else if(baseResp instanceof SendMessageToWX.Resp){
            writableMap.putString("type","SendMessageToWX.Resp");
            WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("sendMessage", writableMap);
        }
        //支付
        else if(baseResp instanceof PayResp){
            PayResp payResp = (PayResp)baseResp;
            writableMap.putString("type","PayReq.Resp");
            writableMap.putString("returnKey",payResp.returnKey);

        }
        //通联
        else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp rsq=(WXLaunchMiniProgram.Resp)baseResp;

            String extMsg = rsq.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            WritableMap mall = Arguments.createMap();
            mall.putString("extMsg",extMsg);
            WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("allInPay", mall);
        }
        // Runs after every branch, including responses that match none of the branches, so the
        // activity always closes once a response is handled.
        finish();
    }
}
