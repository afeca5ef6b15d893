/*
 * Gives JavaScript a getLocation method that sets up a continuous, high-accuracy AMap location
 * client and checks the fine-location permission. If the permission is held, location starts. If
 * it is not, the permission is requested. Every location fix is sent to JavaScript as an
 * "android:getLocation" event with the fields longitude, latitude, province, city, address and
 * routeName. While the permission is missing, the same event carries empty strings instead. The
 * steps must run in order: the privacy flags are set, then initLocation builds the client, then
 * the permission check may call startLocation, which uses that client. routeName is state held on
 * the module and is echoed in every event.
 */
package com.torlenor.elife.amap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AmapModule extends ReactContextBaseJavaModule {
    /**
     * 申请定位权限标识
     */
    private final static int LOCATION_PERMISSION_CODE = 100;
    //申请文件读写写入权限
    private final static int STORAGE_PERMISSION_CODE = 101;
    //定位客户端
    private AMapLocationClient mLocationClient;

    private ReactApplicationContext reactContext;

    /**
     * Starts as "" and keeps the last non-null value passed to getLocation. A null argument leaves
     * the earlier value in place.
     */
    private String routeName = "";

    public AmapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "AmapModule";
    }

    @ReactMethod
    public void getLocation(String routeName) {
        if (routeName != null) {
            this.routeName = routeName;
        }
        // The AMap SDK needs its privacy display and agreement status set before a location client
        // is built, so these calls come before initLocation.
        AMapLocationClient.updatePrivacyShow(reactContext, true, true);
        AMapLocationClient.updatePrivacyAgree(reactContext, true);
        this.initLocation();
        // This runs after initLocation because startLocation uses the mLocationClient that
        // initLocation has just assigned.
        checkLocationPermission();
    }


    private void initLocation() {
        try {
            getCurrentActivity();

            // The previous client is stopped and released before it is replaced.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            // A new client is built on each getLocation call, so only one client is active at a
            // time.
            mLocationClient = new AMapLocationClient(reactContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为高精度
            // Because location is continuous, the listener fires again and again, sending one
            // event per fix until the client is stopped.
            option.setOnceLocation(false);//持续定位，非单次定位
            option.setNeedAddress(true);//返回逆地理地址信息
            option.setHttpTimeOut(20000);//网络请求超时时间为20秒
            option.setLocationCacheEnable(false); //不使用缓存定位
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(mLocationListener);
        } catch (Exception e) {
            Log.d("WTF2", e.getMessage());
        }
    }

    private void startLocation() {
        mLocationClient.startLocation();
    }


    /**
     * The same listener instance is attached to every client that is built, and it reads routeName
     * when each fix arrives, not when the client is set up.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                Log.d("giveMeFunckingLatANDLON", aMapLocation.toString());
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String address = aMapLocation.getAddress();
                WritableMap writableMap = Arguments.createMap();
                // Coordinates are sent as strings, so a longitude of 116.397 arrives in JavaScript
                // as "116.397".
                writableMap.putString("longitude", String.valueOf(longitude));
                writableMap.putString("latitude", String.valueOf(latitude));
                writableMap.putString("province", province);
                writableMap.putString("city", city);
                writableMap.putString("address", address);
                writableMap.putString("routeName", routeName);
                sendEvent(reactContext, "android:getLocation", writableMap);
            } catch (Exception e) {
                Log.d("WTF", e.getMessage());
            }
        }
    };


    private void checkLocationPermission() {
        //检查是否已有定位权限，没有则申请，有则开始定位
        int checkpermission = ContextCompat.checkSelfPermission(getCurrentActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkpermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission(LOCATION_PERMISSION_CODE);
        } else {
            this.startLocation();
        }
    }


    /**
     * Whitespace-only text counts as empty because of trim(), so "  " returns true.
     */
    public static boolean IsEmptyOrNullString(String str) {
        return (str == null) || (str.trim().length() == 0);
    }

    private void requestPermission(int PermissionCode) {
        String permissionStr = getPermissionString(PermissionCode);
        if (!IsEmptyOrNullString(permissionStr)) {
            // The system dialog is only requested when no rationale is called for. When a
            // rationale is called for, no request is made here.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), permissionStr)) {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{permissionStr}, PermissionCode);
            }

            // An event with empty values is sent whether or not the dialog was requested, so
            // JavaScript always gets a reply tagged with routeName.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("longitude", "");
            writableMap.putString("latitude", "");
            writableMap.putString("province", "");
            writableMap.putString("city", "");
            writableMap.putString("address", "");
            writableMap.putString("routeName", routeName);
            sendEvent(reactContext, "android:getLocation", writableMap);

        }
    }

    /**
     * 发送给JS事件
     */
    public void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        System.out.println("reactContext=" + reactContext);
        // Events go out through RCTDeviceEventEmitter, and JavaScript listeners receive them by
        // matching eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    private String getPermissionString(int PermissionCode) {
        String permissionStr = "";
        // An unknown code falls through to "", and requestPermission then does nothing: it makes
        // no request and sends no event.
        switch (PermissionCode) {

            case LOCATION_PERMISSION_CODE:
                permissionStr = Manifest.permission.ACCESS_FINE_LOCATION;
                break;

            case STORAGE_PERMISSION_CODE:
                permissionStr = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
        }
        return permissionStr;
    }


}
