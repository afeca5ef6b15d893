/*
 * Downloads a file from a URL supplied by JavaScript into the external cache, emits
 * "downloadProgress" events while it runs, and then hands the file to the system package
 * installer. download does the transfer on a new thread, stores the target in the shared file
 * field, and posts installApk to the UI thread when it finishes. On Android O and later, if the
 * app may not yet install packages, installApk opens the unknown-sources settings screen under
 * INSTALL_PERMISS_CODE. The activity listener then calls installApk again once that right is
 * granted. The file field is what links the download, the settings round trip and the install.
 */
package com.torlenor.elife.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class DownloadModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactApplicationContext;
    /**
     * Last downloaded file. It is written by the download thread and read by installApk, possibly
     * much later from an activity result, so a second download replaces the target of any pending
     * install.
     */
    private File file;
    /**
     * Request code that pairs the settings screen opened in startInstallPermissionSettingActivity
     * with its result in mActivityEventListener.
     */
    private static final int INSTALL_PERMISS_CODE = 500;
    public DownloadModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
        // The listener is already set here even though it is declared below, because Java runs
        // field initializers before the constructor body.
        reactContext.addActivityEventListener(mActivityEventListener);

    }

    private final ActivityEventListener mActivityEventListener = new ActivityEventListener() {
        public void onNewIntent(Intent intent) {}

        // Results with any other request code are ignored. Only INSTALL_PERMISS_CODE leads to a
        // toast and, if the right is now granted, a retry of installApk.
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Throws NullPointerException if no activity is current when the result arrives.
            Activity currentActivity = Objects.requireNonNull(getCurrentActivity());
            Context context = currentActivity.getApplicationContext();
            // The settings screen gives no result of its own, so the right itself is checked.
            if (requestCode == INSTALL_PERMISS_CODE && context.getPackageManager().canRequestPackageInstalls()) {
                Toast.makeText(context, "开始安装应用", Toast.LENGTH_SHORT).show();
                installApk();
           } else if(requestCode == INSTALL_PERMISS_CODE){
                Toast.makeText(context, "授权失败，无法安装应用", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public String getName() {
        return "DownloadModule";
    }

    @ReactMethod
    public void download(ReadableMap options, Callback callback) {

        String fileUrl = options.getString("fileUrl");
        // Network I/O runs off the JS thread. The callback is invoked only on failure; success is
        // reported through events and the install.
        new Thread(() -> {
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(5000);

                // Any status other than 200 invokes the callback with false and emits no events.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    if (inputStream != null) {
                        // This is -1 when the server sends no length, so progress stays 0 until
                        // the final event.
                        int fileLength = httpURLConnection.getContentLength();
                        file = getFile(fileUrl);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len;
                        int total = 0;
                        long lastProgressTime = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            total += len;
                            // The total*1.0 forces floating division. For example, 512000 of
                            // 1024000 bytes gives 0.5*100 = 50; with integer division it would
                            // stay 0 until the end.
                            int progress = fileLength > 0 ? (int) ((total * 1.0 / fileLength) * 100) : 0;
                            long now = System.currentTimeMillis();
                            // Because lastProgressTime starts at 0, the first chunk always emits.
                            // Late percentages may be skipped, which the status 1 event below
                            // covers.
                            if (now - lastProgressTime >= 500) { // limit updates to 500ms
                                WritableMap map = Arguments.createMap();
                                // Status 0 marks an in-progress event and status 1 the final one.
                                map.putInt("status", 0);
                                map.putInt("progress", progress);
                                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                        .emit("downloadProgress", map);
                                lastProgressTime = now;
                            }
                        }
                        fileOutputStream.close();
                        fileOutputStream.flush();
                    }
                    inputStream.close();
                } else {
                    callback.invoke("网络异常，请重试", false);
                    return;
                }

                // Send 100% progress when done
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putInt("progress", 100);
                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("downloadProgress", map);

                // installApk reads file and starts activities, so it is posted to the current
                // activity's UI thread.
                Objects.requireNonNull(getCurrentActivity()).runOnUiThread(() -> {
                    Toast.makeText(Objects.requireNonNull(getCurrentActivity()).getApplicationContext(), "下载完成,准备安装！", Toast.LENGTH_SHORT).show();
                    installApk();
                });

            } catch (IOException e) {
                e.printStackTrace();
                // Progress events may already have been sent before this failure callback.
                callback.invoke("网络异常，请重试", false);
            }
        }).start();
    }

    /**
     * 获取文件
     *
     * @param url url
     * @return File
     */
    private File getFile(String url) {
        // Files go into a "download" folder under the activity's external cache directory, which
        // is created on first use.
        File file = new File(getCurrentActivity().getExternalCacheDir(), "download");
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(file, getFilePath(url));
    }

    /**
     * 获取文件名
     *
     * @param url url
     * @return String
     */
    private String getFilePath(String url) {
        return url.substring(url.lastIndexOf("/"), url.length());
    }

    private void installApk() {
        Activity currentActivity = Objects.requireNonNull(getCurrentActivity());
        Context mContext = currentActivity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        // 判断文件是否存在
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared for this package.
                apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPerms = mContext.getPackageManager().canRequestPackageInstalls();
                    if(!haveInstallPerms) {
                        // Returns without installing; the listener retries after the settings
                        // screen closes.
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starts the installer only if some activity can handle the intent, and otherwise
            // returns silently.
            if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens the per-app unknown-sources page for this package; its result comes back to
     * mActivityEventListener.
     */
    private void startInstallPermissionSettingActivity() {
        Activity currentActivity = getCurrentActivity();
        Uri packageURI = Uri.parse("package:" + Objects.requireNonNull(currentActivity).getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        currentActivity.startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }
}
