/*
 * Extends DWebView into a web view that fixes its settings at construction and registers a JsApi
 * object whose JavascriptInterface methods page script can call through the bridge. Each bridge
 * method posts its work to the main thread and first checks the loaded address with checkUrl. It
 * then reads its argument by runtime type and, if it replies, completes the CompletionHandler,
 * mostly with a JSON string from generateCommonResultJson whose first key is success. request
 * differs: the HTTP call runs on a pool thread and the reply is a JSONObject. Subclasses receive
 * sendMessage payloads by overriding onJSSDKPostMessage.
 */
package com.reactnativecommunity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class BaseWebView extends DWebView {
    /**
     * Static, so one flag is shared by every instance; while true, checkUrl accepts any address.
     */
    private static boolean isTestMode = false; // 测试模式

    /**
     * Both constructors end in init, so the same settings and bridge object apply whether the view
     * is inflated from a layout or built in code.
     */
    public BaseWebView(Context context, AttributeSet attrs) {//android系统会默认调这个构造函数
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setDisplayZoomControls(false);//隐藏缩放控件
        getSettings().setJavaScriptEnabled(true);

        // Registers a fresh JsApi with a null namespace argument; JsApi's constructor captures
        // this view's context and a main-looper Handler at this point.
        addJavascriptObject(new JsApi(), null);
        //下面设置，保证页面完全显示
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setBuiltInZoomControls(false);
        //下面设置，保证存储功能的正常使用
        getSettings().setDomStorageEnabled(true);
        // Pins text zoom at 100 percent so page font size does not scale with the system font
        // setting.
        getSettings().setTextZoom(100);//设置字体不跟随系统设置文字大小而改变

        // getUserAgentString is treated as empty when null, so the appended suffix never follows
        // the text "null".
        String ua = getSettings().getUserAgentString();
        if (ua == null) {
            ua = "";
        }
        // The leading space keeps the appended token separate from the last token of the existing
        // agent string.
        String addStr = " taofuli/1.0";
        ua += addStr;
        getSettings().setUserAgentString(ua);
    }

    /***
     *   在测试模式下不进行判断后直接返回true
     *   当前地址为空或为about:blank时也返回true
     *   否则由CommonTools.isUnionUri判断当前地址是否允许调用交互对象里的方法
     */
    private boolean checkUrl() {
        // Logs the current address at error level on every bridge call that reaches this check.
        Log.e("TAG", "当前Url：" + getUrl());
        // Order matters: the empty check short-circuits before toLowerCase and Uri.parse, so a
        // null address never reaches them. An empty page or "about:blank" (any letter case)
        // passes; any other address passes only if CommonTools.isUnionUri accepts its parsed Uri.
        return isTestMode || TextUtils.isEmpty(getUrl())
                || getUrl().toLowerCase().equals("about:blank")
                || CommonTools.isUnionUri(Uri.parse(getUrl()), getContext());
    }

    /**
     * The LinkedHashMap keeps insertion order, so success comes first and the caller's keys follow
     * in their own order; a success key inside map would overwrite the value but keep the first
     * position. If JsonUtil.generateJson yields an empty string, the fallback is hand-built and
     * drops the extra keys, e.g. success false gives {"success":false}.
     */
    @NonNull
    private String generateCommonResultJson(boolean success, LinkedHashMap<String, Object> map) {
        LinkedHashMap<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put("success", success);
        if (map != null && !map.isEmpty()) {
            resultMap.putAll(map);
        }

        String result = JsonUtil.generateJson(resultMap);
        if (TextUtils.isEmpty(result)) {
            result = "{\"success\":" + success + "}";
        }
        return result;
    }

    /**
     * JS交互对象
     */
    public class JsApi {
        /**
         * Context of the enclosing view, captured once; used for the clipboard, toasts, dialogs,
         * assets and device details.
         */
        private Context mContext;
        /**
         * Handler bound to the main looper; JavascriptInterface methods are invoked off the main
         * thread, so every bridge method posts through this to touch the view and UI on the main
         * thread.
         */
        private Handler mBaseHandler;

        JsApi() {
            this.mContext = getContext();
            mBaseHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Reports which requested method names JsApi cannot serve. Expects a JSONArray of names; a
         * name counts as available when getMethod finds a public method taking (Object,
         * CompletionHandler), or else (Object). E.g. ["toast","foo"] gives success false and
         * cannot ["foo"], since toast has the one-argument form. Any non-array argument leaves
         * result empty, so the reply is {"success":false}.
         */
        @JavascriptInterface
        public void canIUse(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the page fails checkUrl the runnable returns before reaching
                    // handler.complete, so the script side gets no reply; every bridge method
                    // below follows the same rule.
                    if (!checkUrl()) {
                        return;
                    }
                    String result = "";
                    try {
                        if (data instanceof JSONArray) {
                            JSONArray lists = (JSONArray) data;
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < lists.length(); i++) {
                                Object item = lists.opt(i);
                                try {
                                    // The cast throws for numbers, objects or JSONObject.NULL; it
                                    // is caught per item so one bad entry only skips that entry
                                    // and the rest are still checked.
                                    list.add((String) item);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            JSONArray cannotArray = new JSONArray();
                            boolean isSuccess = true;
                            for (String methodName : list) {
                                // 先查找带回调的方法，找不到再查找只有参数的方法
                                Method method;
                                try {
                                    // getMethod only sees public methods, so private helpers such
                                    // as copyImg are reported as unavailable.
                                    method = JsApi.this.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
                                } catch (Exception e) {
                                    try {
                                        method = JsApi.this.getClass().getMethod(methodName, Object.class);
                                    } catch (Exception e1) {
                                        method = null;
                                    }
                                }
                                if (method == null) {
                                    cannotArray.put(methodName);
                                    isSuccess = false;
                                }
                            }
                            // cannot is always present, as an empty array when every name was
                            // found.
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("cannot", cannotArray);
                            result = generateCommonResultJson(isSuccess, map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached when the argument was not a JSONArray or an exception escaped the
                    // loop.
                    if (TextUtils.isEmpty(result)) {
                        result = generateCommonResultJson(false, null);
                    }

                    if (handler != null) {
                        handler.complete(result);
                    }
                }
            });
        }

        @JavascriptInterface
        public void config(final Object data) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    if (data instanceof JSONObject) {
                        ((JSONObject) data).opt("pageAttr");
                    }
                }
            });
        }

        /**
         * Copies a String argument with CommonTools.clipText. The reply always carries a message:
         * the copy-success text on success, the default failure text if clipText throws, or the
         * parameter-error text when data is not a String (for example a JSONObject), with success
         * false in both failure cases.
         */
        @JavascriptInterface
        public void setClipboardData(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    boolean success = false;
                    String msg = "操作失败";
                    if (data instanceof String) {
                        try {
                            CommonTools.clipText(mContext, (String) data);
                            success = true;
                            msg = "复制成功";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        msg = "参数错误";
                    }

                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("message", msg);
                    String result = generateCommonResultJson(success, map);
                    if (handler != null) {
                        handler.complete(result);
                    }
                }
            });
        }

        /**
         * The argument is ignored. A null clipboard text becomes an empty string, so data is
         * always a string; success is false only when reading throws, and then data is still
         * empty.
         */
        @JavascriptInterface
        public void getClipboardData(Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    boolean success = false;
                    String dataString = "";
                    try {
                        dataString = CommonTools.getClipboardText(mContext);
                        if (dataString == null) {
                            dataString = "";
                        }
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("data", dataString);
                    String result = generateCommonResultJson(success, map);
                    if (handler != null) {
                        handler.complete(result);
                    }
                }
            });
        }

        /**
         * Expects {data, duration} and sends no reply. optInt gives 0 for a missing or non-numeric
         * duration and negatives are clamped, e.g. -5 becomes 0; an empty data string shows
         * nothing.
         */
        @JavascriptInterface
        public void toast(final Object msg) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    if (msg instanceof JSONObject) {
                        String data = ((JSONObject) msg).optString("data");
                        int duration = ((JSONObject) msg).optInt("duration");
                        duration = duration < 0 ? 0 : duration;
                        if (!TextUtils.isEmpty(data)) {
                            ToastHelper.show(mContext, data, duration);
                        }
                    }
                }
            });
        }

        /**
         * The argument is ignored; cancels whatever toast ToastHelper last showed.
         */
        @JavascriptInterface
        public void hideToast(final Object data) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    ToastHelper.cancelLastToast();
                }
            });
        }

        /**
         * Forwards a JSONObject payload, as JSON text, to onJSSDKPostMessage under the event name
         * "sendMessage". The reply's success mirrors whether data was a JSONObject, so any other
         * type is dropped and reported as a failure.
         */
        @JavascriptInterface
        public void sendMessage(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    if (data instanceof JSONObject) {
                        onJSSDKPostMessage("sendMessage", ((JSONObject) data).toString());
                    }
                    if (handler != null) {
                        handler.complete(generateCommonResultJson(data instanceof JSONObject, null));
                    }
                }
            });
        }

        /**
         * Replies with a systemInfo object built from Build fields and the CommonTools and
         * DeviceID helpers. When needAuth is set, the asset js/des.js is read, decrypted with
         * DES.decrypt2 and the built-in key, stripped of NUL padding and added as extra; any
         * failure on that path only leaves extra out.
         */
        @JavascriptInterface
        public void getSystemInfo(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    // false for a non-object argument or a missing needAuth key.
                    boolean needAuth = (data instanceof JSONObject) && ((JSONObject) data).optBoolean("needAuth");
                    String brand = Build.BRAND;
                    // Model and manufacturer joined by a space, e.g. model "X1" and manufacturer
                    // "Acme" give "X1 Acme"; the same value is put under both model and modelName.
                    String model = Build.MODEL + " " + Build.MANUFACTURER;
                    String appVer = CommonTools.getAppVersionName(mContext, true);
                    String sysVer = CommonTools.getSysVersion();
                    String deviceId = DeviceID.getOneDeviceId(mContext);
                    String result = "";
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    try {
                        String imei = DeviceID.getIMEI(mContext);
                        JSONObject systemInfo = new JSONObject();
                        systemInfo.put("brand", brand);
                        systemInfo.put("model", model);
                        systemInfo.put("modelName", model);
                        systemInfo.put("appVer", appVer);
                        systemInfo.put("sysVer", sysVer);
                        systemInfo.put("platform", "Android");
                        systemInfo.put("deviceId", deviceId);

                        // JSONObject.NULL keeps the imei key present with a JSON null, since
                        // org.json drops a key whose value is put as Java null.
                        systemInfo.put("imei", TextUtils.isEmpty(imei) ? JSONObject.NULL : imei);

                        map.put("systemInfo", systemInfo);

                        if (needAuth) {
                            try {
                                InputStream is = mContext.getAssets().open("js/des.js");
                                String strFromFile = CommonTools.getStringFromInputStream(is);
                                String secretKey = "<DES_KEY>";
                                strFromFile = new String(DES.decrypt2(DES.String2Byte(strFromFile), secretKey), "utf-8");
                                if (!TextUtils.isEmpty(strFromFile)) {
                                    // 去掉解密结果末尾的填充字符
                                    String NULL = "\0";
                                    int subIndex = 0;
                                    // lastIndexOf with fromIndex equal to the length searches the
                                    // whole string, so the loop runs while any NUL remains
                                    // anywhere and each pass cuts the last character, for at most
                                    // 80 passes. E.g. "abc\0\0" becomes "abc" after two passes,
                                    // and "a\0bc" becomes "a" after three.
                                    while (strFromFile.lastIndexOf(NULL, strFromFile.length()) != -1 && subIndex < 80) {
                                        strFromFile = strFromFile.substring(0, strFromFile.length() - 1);
                                        subIndex++;
                                    }
                                    map.put("extra", strFromFile);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Only reached when every put succeeded; an exception above leaves result
                        // empty and the fallback below answers {"success":false}.
                        result = generateCommonResultJson(true, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(result)) {
                        result = generateCommonResultJson(false, null);
                    }
                    if (handler != null) {
                        handler.complete(result);
                    }
                }
            });
        }

        /**
         * Shows an AlertDialog and replies only when a button is pressed, with {confirm, cancel}
         * built by JsonUtil.generateJson, so this reply carries no success key. Nothing is shown
         * and no reply is sent when the context is not an Activity or data is not a JSONObject.
         */
        @JavascriptInterface
        public void showModal(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    // A dialog window needs an Activity context; any other context returns before
                    // a dialog is built.
                    if (!(mContext instanceof Activity)) {
                        return;
                    }

                    if (data instanceof JSONObject) {
                        // A missing or empty title becomes null, so the dialog is given no title
                        // text.
                        String title = ((JSONObject) data).optString("title", null);
                        title = TextUtils.isEmpty(title) ? null : title;
                        String content = ((JSONObject) data).optString("content");
                        String confirmText = ((JSONObject) data).optString("confirmText");
                        // Empty or missing button labels fall back to the default confirm and
                        // cancel texts.
                        confirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
                        String cancelText = ((JSONObject) data).optString("cancelText");
                        cancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
                        // showCancel defaults to true when absent; false leaves only the confirm
                        // button.
                        boolean showCancel = ((JSONObject) data).optBoolean("showCancel", true);

                        AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(mContext);
                        builder.setTitle(title).setMessage(content).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("confirm", true);
                                map.put("cancel", false);
                                String result = JsonUtil.generateJson(map);
                                if (handler != null) {
                                    handler.complete(result);
                                }
                            }
                        });
                        if (showCancel) {
                            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                    map.put("confirm", false);
                                    map.put("cancel", true);
                                    String result = JsonUtil.generateJson(map);
                                    if (handler != null) {
                                        handler.complete(result);
                                    }
                                }
                            });
                        }
                        AlertDialog alertDialog = builder.create();
                        // Back key and outside taps cannot dismiss the dialog, so it only closes
                        // through a button, and each button completes the handler.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                }
            });
        }

        /**
         * Decrypts data.text, turned into bytes by DES.String2Byte, with data.key, or with the
         * built-in key when key is empty, then decodes UTF-8. A non-empty result has its NUL
         * padding stripped and is returned as data with success true. An empty result, including
         * one left by a thrown exception, gives success false and data null. Non-object data or an
         * empty text also ends as {success:false, data:null}.
         */
        @JavascriptInterface
        public void decrypt(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    String result = "";
                    if (data instanceof JSONObject) {
                        String text = ((JSONObject) data).optString("text");
                        String key = ((JSONObject) data).optString("key");
                        if (!TextUtils.isEmpty(text)) {
                            String dataString = "";
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    dataString = new String(DES.decrypt2(DES.String2Byte(text), key), "utf-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    String secretKey = "<DES_KEY>";
                                    dataString = new String(DES.decrypt2(DES.String2Byte(text), secretKey), "utf-8");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            boolean success = true;
                            if (!TextUtils.isEmpty(dataString)) {
                                // 去掉解密结果末尾的填充字符
                                String NULL = "\0";
                                int subIndex = 0;
                                // Same stripping rule as in getSystemInfo: the last character is
                                // cut while any NUL remains, up to 80 times.
                                while (dataString.lastIndexOf(NULL, dataString.length()) != -1 && subIndex < 80) {
                                    dataString = dataString.substring(0, dataString.length() - 1);
                                    subIndex++;
                                }
                                map.put("data", dataString);
                            } else {
                                map.put("data", JSONObject.NULL);
                                success = false;
                            }
                            result = generateCommonResultJson(success, map);
                        }
                    }

                    // Covers a non-object argument or an empty text, neither of which set result
                    // above.
                    if (TextUtils.isEmpty(result)) {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("data", JSONObject.NULL);
                        result = generateCommonResultJson(false, map);
                    }
                    if (handler != null) {
                        handler.complete(result);
                    }
                }
            });
        }

        /**
         * Encrypts data.text with DES.encryptDES2 and data.key, or with DES.encryptByByteArray
         * when key is empty. success is true only for a non-empty result, otherwise data is JSON
         * null; no padding is stripped on this path.
         */
        @JavascriptInterface
        public void encrypt(final Object data, final CompletionHandler<String> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    String result = "";
                    if (data instanceof JSONObject) {
                        String text = ((JSONObject) data).optString("text");
                        String key = ((JSONObject) data).optString("key");
                        if (!TextUtils.isEmpty(text)) {
                            String dataString = "";
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    dataString = DES.encryptDES2(text, key);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    dataString = DES.encryptByByteArray(text);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            boolean success = false;
                            if (!TextUtils.isEmpty(dataString)) {
                                success = true;
                                map.put("data", dataString);
                            } else {
                                map.put("data", JSONObject.NULL);
                            }
                            result = generateCommonResultJson(success, map);
                        }
                    }

                    if (TextUtils.isEmpty(result)) {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("data", JSONObject.NULL);
                        result = generateCommonResultJson(false, map);
                    }
                    if (handler != null) {
                        handler.complete(result);
                    }
                }
            });
        }

        /**
         * Makes an HTTP call described by {url, data, header, method}. Arguments are read on the
         * main thread, the call runs through ThreadPoolHelper, and handler.complete is called from
         * that pool thread with a JSONObject holding statusCode and data. An empty url or
         * non-object argument sends no request and no reply.
         */
        @JavascriptInterface
        public void request(final Object data, final CompletionHandler<JSONObject> handler) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkUrl()) {
                        return;
                    }
                    if (data instanceof JSONObject) {
                        final String url = ((JSONObject) data).optString("url");
                        final Object body = ((JSONObject) data).opt("data");
                        final HashMap<String, String> header = new HashMap<>();
                        try {
                            JSONObject headerJson = ((JSONObject) data).optJSONObject("header");
                            if (headerJson != null) {
                                // Header values are read with optString, so non-string values
                                // become their text form; empty values are skipped, e.g.
                                // {"A":"1","B":""} sends only A.
                                for (Iterator<String> ite = headerJson.keys(); ite.hasNext(); ) {
                                    String key = ite.next();
                                    String value = headerJson.optString(key);
                                    if (!TextUtils.isEmpty(value)) {
                                        header.put(key, value);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // method defaults to GET and is compared without case; any other value,
                        // such as "post" or "PUT", goes through Http.post.
                        final boolean isGet = ((JSONObject) data).optString("method", "GET").equalsIgnoreCase("GET");
                        if (!TextUtils.isEmpty(url)) {
                            ThreadPoolHelper.execute(new Runnable() {
                                @Override
                                public void run() {
                                    String bodyString = "";
                                    // A body is sent only for non-GET calls and only when data is
                                    // a String; a JSON object or array body is sent as an empty
                                    // string.
                                    if (!isGet && body instanceof String) {
                                        bodyString = (String) body;
                                    }

                                    Http.Res res;
                                    if (isGet) {
                                        res = Http.get(url, header);
                                    } else {
                                        res = Http.post(url, header, bodyString);
                                    }

                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                    map.put("statusCode", res.code);
                                    JSONObject result = null;
                                    try {
                                        // When the response text is not a JSON object, the
                                        // exception is logged and data below carries the raw
                                        // response text instead.
                                        result = new JSONObject(res.json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (result != null) {
                                        map.put("data", result);
                                    } else {
                                        map.put("data", res.json);
                                    }

                                    JSONObject json = JsonUtil.generateJSONObject(map);
                                    if (handler != null) {
                                        handler.complete(json);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        private boolean copyImg(String url) {
            // 未实现，始终返回false
            return false;
        }
    }

    /**
     * Empty hook, called on the main thread by sendMessage with the event name and the payload's
     * JSON text; subclasses override it to receive the messages.
     */
    protected void onJSSDKPostMessage(String eventName, String data) {
    }

    private onSetShareConfigCallback mOnSetShareConfigCallback;

    public interface onSetShareConfigCallback {
        boolean shareConfig(String title, String desc, String url, String imgUrl);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one and passing null clears it.
     */
    public void setOnSetShareConfigCallback(onSetShareConfigCallback callback) {
        this.mOnSetShareConfigCallback = callback;
    }

    private onChangeUICallback mOnChangeUICallback;

    public interface onChangeUICallback {
        void onSetMenu(HashMap<String, Boolean> isNoCanMenu);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one and passing null clears it.
     */
    public void setOnChangeUICallback(onChangeUICallback callback) {
        this.mOnChangeUICallback = callback;
    }
}
