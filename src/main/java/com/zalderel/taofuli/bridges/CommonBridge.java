/*
 * Gives React Native JavaScript, under the name CommonTools, device and app facts, the cache size,
 * cache clearing and an APK download starter. Most methods gather values through the CommonTools,
 * DeviceID and SPUtils helpers and resolve a WritableNativeMap. upgrade returns nothing, and
 * sendProgress is called from Java to push LOAD_PROGRESS events to JS.
 */
package com.zalderel.taofuli.bridges;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalderel.taofuli.utils.CommonTools;
import com.zalderel.taofuli.utils.Constants;
import com.zalderel.taofuli.utils.SPUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.reactnativecommunity.webview.DeviceID;

import java.io.File;

/**
 * 通用的工具
 */
public class CommonBridge extends ReactContextBaseJavaModule {

    private ReactApplicationContext context;

    private static final String EVENT_NAME = "LOAD_PROGRESS";

    public CommonBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "CommonTools";
    }

    @ReactMethod
    public void getCacheSize(Promise promise) {


        WritableNativeMap map = new WritableNativeMap();
        // Stays 0K when the total is zero, so FormetFileSize is only called for a positive byte
        // count.
        String sizeStr = "0K";
        try {

            long total = 0;
            total += CommonTools.getFileSize(context.getCacheDir());
            // The second source is a newscache folder under the external files dir; both sizes add
            // into total, which JS also receives raw as the string sizeBytes.
            final String newsCacheDir = context.getExternalFilesDir(null) + File.separator + "newscache";
            total += CommonTools.getFileSize(new File(newsCacheDir));

            if (total > 0) {
                sizeStr = CommonTools.FormetFileSize(total);
            }

            map.putBoolean("success", true);
            map.putString("sizeBytes", String.valueOf(total));
            map.putString("size", sizeStr);
            promise.resolve(map);

        } catch (Exception e) {

            // Any exception still resolves, with success false and both size fields empty.
            map.putBoolean("success", false);
            map.putString("sizeBytes", "");
            map.putString("size", "");
            promise.resolve(map);

        }

    }


    @ReactMethod
    public void clearCache(Promise promise) {

        // clearCache and clearHisCache differ only in the last argument, -1 here and the caller's
        // count there; each resolves from the listener.
        CommonTools.clearCache(context, new CommonTools.ClearCacheListener() {
            @Override
            public void onFinished(boolean isSuccess) {
                WritableNativeMap map = new WritableNativeMap();
                map.putBoolean("success", isSuccess);
                promise.resolve(map);
            }
        }, -1);

    }

    @ReactMethod
    public void clearHisCache(Integer count, Promise promise) {

        CommonTools.clearCache(context, new CommonTools.ClearCacheListener() {
            @Override
            public void onFinished(boolean isSuccess) {
                WritableNativeMap map = new WritableNativeMap();
                map.putBoolean("success", isSuccess);
                promise.resolve(map);
            }
        }, count);

    }


    @ReactMethod
    public void getDeviceId(Promise promise) {

        String imei = DeviceID.getIMEI(context);
        String deviceid = DeviceID.getOneDeviceId(context);

        WritableNativeMap map = new WritableNativeMap();
        // success is true when either the IMEI or the other device id is non-empty; both values
        // are returned even when empty.
        map.putBoolean("success", !TextUtils.isEmpty(imei) || !TextUtils.isEmpty(deviceid));
        map.putString("imei", imei);
        map.putString("deviceid", deviceid);

        promise.resolve(map);

    }


    @ReactMethod
    public void getPostBackInfo(Promise promise) {

        String brand = Build.BRAND;
        // model and modelName below both get this value: the model and the manufacturer joined by
        // one space.
        String model = Build.MODEL + " " + Build.MANUFACTURER; // 手机型号

        String sysVer = CommonTools.getSysVersion();

        String deviceId = DeviceID.getOneDeviceId(context);


        WritableNativeMap map = new WritableNativeMap();
        try {

            String imei = DeviceID.getIMEI(context);

            map.putString("brand", brand);
            map.putString("model", model);
            map.putString("modelName", model);
            map.putString("sysVer", sysVer);
            map.putString("deviceId", deviceId);
            // An empty IMEI is sent as null rather than as an empty string.
            map.putString("imei", TextUtils.isEmpty(imei) ? null : imei);


            String appver = CommonTools.getVersionName(context, true);

            String channel = null;
            try {
                // Channel lookup order is the value saved in preferences first, then the one Walle
                // reads from the APK, and finally android if both are empty; errors here are
                // swallowed.
                channel = (String) SPUtils.get(context, "channel", null);
                if (channel == null) {
                    try {
                        channel = WalleChannelReader.getChannel(context);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            map.putString("appver", appver);

            if (TextUtils.isEmpty(channel)) {
                channel = "android";
            }
            map.putString("channel", channel);


        } catch (Exception e) {
            // On an exception the map keeps the keys set so far and is still resolved below.
            e.printStackTrace();
        }

        promise.resolve(map);
    }


    @ReactMethod
    public void upgrade(String url, Integer length) {

        // There is no promise: the size is stored in the shared Constants field before the
        // download starts, and nothing is reported back to JS.
        Constants.ApkSize = length;

        CommonTools.goToDownload(context, url);
    }


    @ReactMethod
    public void getVersion(Promise promise){

        int code = CommonTools.getVersionCode(context);
        String name = CommonTools.getVersionName(context);
        String realName = CommonTools.getVersionName(context,true);
        String build = "";

        WritableNativeMap map = new WritableNativeMap();
        // success is false when getVersionCode returns -1; the code is sent as a string and build
        // is always empty.
        map.putBoolean("success",code != -1);
        map.putString("code",""+code);
        map.putString("name",name);
        map.putString("realName",realName);
        map.putString("build",build);

        promise.resolve(map);

    }


    /**
     * 向RN发送事件
     *
     * @param progress
     */
    public void sendProgress(int progress) {

        // Not a ReactMethod; Java callers use it to emit the integer progress as a LOAD_PROGRESS
        // device event that JS listeners receive.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, progress);

    }

}
