/*
 * Preference keys and relative API paths used across the app; WeChatConfig appends
 * API_WECHAT_SHARE to the configured host and stores the fetched app id under
 * SP_WECHAT_APP_ID_KEY.
 */
package com.torlenor.elife.util;

public class Constants {

    public static final String SP_PRIVACY_POLICY_KEY = "agree";
    public static  final  String UM_PUSH_CHANNEL = "Umeng";

    /**
     * 接口地址
     */
    public static  final String API_UM_CONFIG = "/umengConfig/getKey";

    public static final String API_WECHAT_SHARE = "/third/share/weChat/APP";

    public static final String  SP_WECHAT_APP_ID_KEY = "wechat_app_id";
    public static final String  SP_UM_MSG_KEY_ID_KEY = "um_msg_key_id";
    public static final String  SP_UM_MSG_SECRET_KEY = "um_msg_secret";


}
