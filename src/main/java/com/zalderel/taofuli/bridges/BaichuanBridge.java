/*
 * Exposes Alibaba Baichuan login, device-id and trade-page functions to React Native JavaScript
 * under the module name BaichuanModule. The shown methods never call reject; every result arrives
 * through resolve, as a map carrying a success flag or a code. Login and logout go through the
 * AlibcLogin singleton and settle the promise from its callbacks. openUrl, openId and openDetail
 * all funnel into open, which builds the show and taoke parameters and gives an
 * AlibcTradeCallbackCustom the promise to settle later. The stored application context supplies
 * the current activity for opening pages.
 */
package com.zalderel.taofuli.bridges;

import android.support.annotation.NonNull;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.zalderel.taofuli.utils.CommonTools;
import com.ta.utdid2.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class BaichuanBridge extends ReactContextBaseJavaModule {

    private final String TAG = "BaichuanBridge";
    /**
     * Kept for the UTDevice lookup and for the current activity in open; it is the same object
     * passed to super.
     */
    private ReactApplicationContext context;

    private static final String OPEN_TYPE_AUTO_KEY = "Auto";
    private static final String OPEN_TYPE_NATIVE_KEY = "Native";

    private static final String LINK_TYPE_TAOBAO = "taobao";
    private static final String LINK_TYPE_TMALL = "tmall";

    public BaichuanBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }


    /**
     * Each constant maps to its own name, so JS can read values such as Native or taobao and pass
     * the string back as openType or linkKey unchanged.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(OPEN_TYPE_AUTO_KEY, OPEN_TYPE_AUTO_KEY);
        constants.put(OPEN_TYPE_NATIVE_KEY, OPEN_TYPE_NATIVE_KEY);
        constants.put(LINK_TYPE_TAOBAO, LINK_TYPE_TAOBAO);
        constants.put(LINK_TYPE_TMALL, LINK_TYPE_TMALL);

        return constants;
    }

    @Override
    public String getName() {
        return "BaichuanModule";
    }


    @ReactMethod
    public void getUtdid(Promise promise) {

        // Resolves on both paths: either success true with the UTDevice id, or success false with
        // an empty utdid if the lookup throws.
        try {

            WritableNativeMap map = new WritableNativeMap();
            map.putBoolean("success", true);
            String utdid = UTDevice.getUtdid(context);
            map.putString("utdid", utdid);
            promise.resolve(map);

        } catch (Exception e) {

            WritableNativeMap map = new WritableNativeMap();
            map.putBoolean("success", false);
            map.putString("utdid", "");
            promise.resolve(map);

        }

    }


    @ReactMethod
    public void login(final Promise promise) {

        // Without the Taobao package installed, the download page is opened natively and the call
        // resolves at once with code -1, so showLogin is never reached.
        if (!CommonTools.isPkgInstalled(context, "com.taobao.taobao")) {
            // A null promise is tolerated: AlibcTradeCallbackCustom ignores it.
            openUrl("https://h5.m.taobao.com/bcec/downloadTaobao.html", OPEN_TYPE_NATIVE_KEY, LINK_TYPE_TAOBAO, null, null);
            WritableNativeMap map = new WritableNativeMap();
            map.putBoolean("success", false);
            map.putInt("code", -1);
            map.putString("message", "未安装淘宝");
            promise.resolve(map);
            return;
        }

        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // The promise settles only inside these callbacks; if building the map throws, the
        // exception is only printed and the promise is not resolved.
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                try {

                    WritableNativeMap map = new WritableNativeMap();
                    map.putBoolean("success", true);
                    map.putInt("code", code);

                    Gson gson = new Gson();
                    // The whole session object is serialized by Gson into one JSON string, so JS
                    // must parse content itself.
                    map.putString("content", gson.toJson(AlibcLogin.getInstance().getSession()));

                    promise.resolve(map);

                } catch (Exception ex) {

                    ex.printStackTrace();

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                try {

                    WritableNativeMap map = new WritableNativeMap();
                    map.putBoolean("success", false);
                    map.putInt("code", code);
                    map.putString("message", msg);
                    promise.resolve(map);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @ReactMethod
    public void loginOut(final Promise promise) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // Uses the same result shape as login: success with a code only, or failure with a code
        // and a message.
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                try {

                    WritableNativeMap map = new WritableNativeMap();
                    map.putBoolean("success", true);
                    map.putInt("code", code);
                    promise.resolve(map);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                try {

                    WritableNativeMap map = new WritableNativeMap();
                    map.putBoolean("success", false);
                    map.putInt("code", code);
                    map.putString("message", msg);
                    promise.resolve(map);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void isLogin(final Promise promise) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        WritableNativeMap map = new WritableNativeMap();
        // Here success carries the login state itself, not whether the call worked, and the
        // promise is resolved synchronously.
        map.putBoolean("success", alibcLogin.isLogin());
        promise.resolve(map);
    }


    @ReactMethod
    public void openUrl(String url, String openType, String linkKey, ReadableMap exParams, Promise promise) {
        // A null page sends open to openByUrl when url is non-empty; an empty or null url would
        // take the biz-code branch with a null page.
        open(url, openType, linkKey, exParams, promise, null);
    }

    @ReactMethod
    public void openId(@NonNull String id, String openType, String linkKey, ReadableMap exParams, Promise promise) {

        // The id is wrapped in a detail page and url is passed as null, which makes open take the
        // openByBizCode branch.
        AlibcDetailPage detailPage = new AlibcDetailPage(id);
        open(null, openType, linkKey, exParams, promise, detailPage);

    }


    /**
     * The trade's answer settles the promise through AlibcTradeCallbackCustom.
     */
    private void open(String url, String openType, String linkKey, ReadableMap exParams, final Promise promise, AlibcBasePage page) {

        AlibcShowParams showParams = new AlibcShowParams();
        // getOpenType calls equals on openType, so it must not be null; any value other than
        // exactly Native, such as native or Auto, gives OpenType.Auto.
        showParams.setOpenType(getOpenType(openType));
        // linkKey is used directly as the client type, so JS is expected to pass the taobao or
        // tmall constant.
        showParams.setClientType(linkKey);
        showParams.setBackUrl("tflcn://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        // The taoke parameters are all empty strings; exParams from JS is copied into exParamsMap.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        HashMap<String, String> exParamsMap = new HashMap<>();
        if (exParams != null) {
            // String.valueOf turns every value into a string: a null value becomes the text null,
            // and a JS number arrives as a Double, so 5 becomes 5.0.
            for (Map.Entry<String, Object> entry : exParams.toHashMap().entrySet()) {
                exParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // without a url the given page is opened by its biz code
        if (url == null || url.isEmpty()) {
            // getCurrentActivity can return null when no activity is attached, and that value is
            // handed to the SDK as is.
            AlibcTrade.openByBizCode(this.context.getCurrentActivity(), page, null, new WebViewClient(), new WebChromeClient(), "detail",
                    showParams, alibcTaokeParams, exParamsMap, new AlibcTradeCallbackCustom(promise)
            );
        } else {


            AlibcTrade.openByUrl(this.context.getCurrentActivity(), "", url,
                    null, new WebViewClient(), new WebChromeClient(), showParams, alibcTaokeParams,
                    exParamsMap, new AlibcTradeCallbackCustom(promise)
            );

        }
    }

    @ReactMethod
    public void openDetail(String itemId){
        // No promise is passed here, so the trade callback settles nothing; this variant always
        // uses Auto and taobao.
        open(null, OPEN_TYPE_AUTO_KEY, LINK_TYPE_TAOBAO, null, null, new AlibcDetailPage(itemId));
    }

    private OpenType getOpenType(String openType) {

        if (openType.equals(OPEN_TYPE_NATIVE_KEY)) {
            return OpenType.Native;
        } else {
            return OpenType.Auto;
        }

    }

    /**
     * A non-static inner class that carries one promise from open to the SDK's asynchronous
     * result; with a null promise both callbacks do nothing.
     */
    class AlibcTradeCallbackCustom implements AlibcTradeCallback {

        Promise promise;

        public AlibcTradeCallbackCustom(Promise _promise) {
            promise = _promise;
        }

        @Override
        public void onTradeSuccess(AlibcTradeResult tradeResult) {
            //交易成功回调
            if (this.promise != null) {
                // The SDK's result object is passed to resolve as is, without being converted into
                // a map.
                promise.resolve(tradeResult);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            //交易失败回调

            if (this.promise != null) {
                try {

                    // Failure still resolves rather than rejects; this map has code and message
                    // but no success key, unlike the login results.
                    WritableNativeMap map = new WritableNativeMap();
                    map.putInt("code", code);
                    map.putString("message", msg);
                    promise.resolve(map);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

}
