/*
 * Fetches the WeChat app id from the backend, registers it with the WeChat SDK and saves it in
 * preferences so that WeixinAppRegister can register again later without a network call.
 * initConfig makes a blocking HTTP request, so it must run off the main thread, as InitUtil does.
 */
package com.torlenor.elife.weixin;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlenor.elife.util.Constants;
import com.torlenor.elife.util.SPUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WeChatConfig {
    public final static String TAG = WeChatConfig.class.getName();
    private final Context mContext;
    private final String mHost;
    public  WeChatConfig(Context context, String apiHost) {
        this.mContext = context;
        this.mHost = apiHost;
    }
    public void  initConfig() {
        try {
            String url = this.mHost+Constants.API_WECHAT_SHARE;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if(response != null && response.body() != null) {
                String result = response.body().string();
                JSONObject jsonResult = new JSONObject(result);
                Log.d(TAG, jsonResult.toString());
                // Expects a body like {"context":{"appAppId":"..."}}; a missing key or a non-JSON
                // body throws and is caught below, leaving the stored id unchanged.
                String appId = jsonResult.getJSONObject("context").getString("appAppId");
                SPUtil.putString(this.mContext, Constants.SP_WECHAT_APP_ID_KEY,appId);
                IWXAPI api = WXAPIFactory.createWXAPI(this.mContext, null);
                api.registerApp(appId);
            }else {
                Log.e(TAG, "微信初始化获取参数失败");
            }
        }catch (Exception e) {
            Log.e(TAG, "微信初始化获取参数失败"+ e.getMessage());
            e.printStackTrace();
        }
    }
}
