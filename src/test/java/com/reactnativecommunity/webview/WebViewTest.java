/*
 * Robolectric tests that drive RNCWebView through the test React host: each test loads a localhost
 * page, calls bridge methods as a page would, and checks the answers the page callback gets, the
 * toasts, dialogs and JS events they cause, and the manager's source handling. page parses an
 * answer already given into JSON, while callFromPage returns the future itself for answers that
 * come later, such as a dialog button or an HTTP request.
 */
package com.reactnativecommunity.webview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sun.net.httpserver.HttpServer;
import com.zalderel.taofuli.HostTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends HostTest {
    private RNCWebViewManager.RNCWebView view;

    @Before
    public void openPage() throws Exception {
        // Made through the host, so the view comes from BridgePackage's manager with the app's
        // WebviewBridge hook.
        view = (RNCWebViewManager.RNCWebView) host.createView("RNCWebView");
        // The page host decides whether the bridge answers, so every test starts on a localhost
        // page that passes the union-host check.
        setSource("uri", "http://localhost/page.html");
    }

    private void setSource(String key, String value) throws Exception {
        WritableNativeMap source = new WritableNativeMap();
        source.putString(key, value);
        host.setProp("RNCWebView", view, "source", source);
    }

    /** Calls the page bridge as a page does; what reached the page's callback, null when nothing did. */
    private CompletableFuture<Object> callFromPage(String method, String arg) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // arg is inserted raw as the data field, so it must be JSON text: a quoted string, an
        // object, or null.
        view.callFromPage(method, "{\"data\":" + arg + "}", answer::complete);
        // Idling the main looper runs the posted work, so synchronous answers are complete on
        // return.
        shadowOf(getMainLooper()).idle();
        return answer;
    }

    private JSONObject page(String method, String arg) throws Exception {
        // null when no answer came while idling, as for a blocked host or a call still running.
        Object answer = callFromPage(method, arg).getNow(null);
        return answer == null ? null : new JSONObject((String) answer);
    }

    @Test
    public void viewManagerMakesTheViewOnTheActivityAndLoadsItsSource() throws Exception {
        assertSame(activity, view.getContext());
        assertEquals("http://localhost/page.html", shadowOf(view).getLastLoadedUrl());
        setSource("html", "<p>hi</p>");
        assertEquals("<p>hi</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void sourceTakenByTheHookIsNotLoaded() {
        // Lets the anonymous hook set a flag.
        final boolean[] created = {false};
        RNCWebViewManager manager = new RNCWebViewManager(new CustomWebviewBridge() {
            @Override
            public void onWebviewCreated(RNCWebViewManager.RNCWebView view) {
                created[0] = true;
            }

            @Override
            public boolean onSetSource(RNCWebViewManager.RNCWebView view, ReadableMap source) {
                return true;
            }
        });
        // Built outside the host to install a hook that claims every source.
        RNCWebViewManager.RNCWebView hooked = manager.createView(new com.facebook.react.uimanager.ThemedReactContext(host.getContext(), activity));
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", "http://localhost/other.html");
        manager.setSource(hooked, source);
        assertTrue(created[0]);
        // The hook returned true, so setSource loaded nothing.
        assertNull(shadowOf(hooked).getLastLoadedUrl());
    }

    @Test
    public void canIUseNamesTheMethodsThatAreMissing() throws Exception {
        // cannot lists only the unsupported names, so toast is supported and share is not.
        JSONObject answer = page("canIUse", "[\"toast\",\"share\"]");
        assertFalse(answer.getBoolean("success"));
        assertEquals("[\"share\"]", answer.getJSONArray("cannot").toString());
        assertTrue(page("canIUse", "[\"request\",\"showModal\"]").getBoolean("success"));
    }

    @Test
    public void clipboardIsSetAndRead() throws Exception {
        assertEquals("复制成功", page("setClipboardData", "\"coupon 42\"").getString("message"));
        assertEquals("coupon 42", page("getClipboardData", "null").getString("data"));
        // An object where a string is expected fails with success false.
        JSONObject wrongArgument = page("setClipboardData", "{}");
        assertFalse(wrongArgument.getBoolean("success"));
        assertEquals("参数错误", wrongArgument.getString("message"));
    }

    @Test
    public void toastShowsAndHides() throws Exception {
        // 3000 ms is over ToastHelper's 2000 limit, hence LENGTH_LONG.
        page("toast", "{\"data\":\"saved\",\"duration\":3000}");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        page("hideToast", "null");
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void sendMessageReachesJs() throws Exception {
        page("sendMessage", "{\"type\":\"share\"}");
        // The message reaches JS through onJSSDKPostMessage as a device event named after the
        // method, with the data as JSON text.
        Object[] event = host.emitted().get(0);
        assertEquals("sendMessage", event[0]);
        assertEquals("share", new JSONObject((String) event[1]).getString("type"));
    }

    @Test
    public void getSystemInfoDescribesTheDevice() throws Exception {
        JSONObject info = page("getSystemInfo", "{}").getJSONObject("systemInfo");
        assertEquals("Android", info.getString("platform"));
        // The full four-part versionName, not the three-part form.
        assertEquals("1.0.0.1", info.getString("appVer"));
        // No phone permission in the test, so imei is null while deviceId still gets a fallback
        // value.
        assertTrue(info.isNull("imei"));
        assertFalse(info.getString("deviceId").isEmpty());
    }

    @Test
    public void showModalAnswersConfirmAndCancel() throws Exception {
        String[] buttons = {"confirm", "cancel"};
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            CompletableFuture<Object> answer = callFromPage("showModal", "{\"title\":\"t\",\"content\":\"delete?\"}");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Clicking then idling runs the dialog's listener, which answers with the pressed
            // button's name set true.
            dialog.getButton(which[i]).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(new JSONObject((String) answer.getNow(null)).getBoolean(buttons[i]));
        }
    }

    @Test
    public void encryptThenDecryptWithAndWithoutKey() throws Exception {
        // The empty suffix uses the default key, the second an 8-byte key.
        for (String key : new String[]{"", ",\"key\":\"12345678\""}) {
            JSONObject encrypted = page("encrypt", "{\"text\":\"淘福利 coupon\"" + key + "}");
            // Uppercase hex in whole 16-character groups, one per 8-byte DES block.
            assertTrue(encrypted.getString("data").matches("([0-9A-F]{16})+"));
            JSONObject decrypted = page("decrypt", "{\"text\":\"" + encrypted.getString("data") + "\"" + key + "}");
            // Zero padding is stripped on decrypt, so the multi-byte UTF-8 text comes back
            // exactly.
            assertEquals("淘福利 coupon", decrypted.getString("data"));
        }
        // A 4-byte key is too short for DESKeySpec, so encrypt fails and data is null.
        JSONObject shortKey = page("encrypt", "{\"text\":\"a\",\"key\":\"1234\"}");
        assertFalse(shortKey.getBoolean("success"));
        assertTrue(shortKey.isNull("data"));
    }

    @Test
    public void requestGetsAndPosts() throws Exception {
        // Port 0 takes a free port; the handler echoes the method, body and token header as JSON.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String body = CommonTools.getStringFromInputStream(exchange.getRequestBody());
            byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":\"" + body
                    + "\",\"token\":\"" + exchange.getRequestHeaders().getFirst("token") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            // request answers asynchronously, so the future is awaited with a timeout; the body
            // arrives parsed, as a JSONObject under data.
            JSONObject get = (JSONObject) callFromPage("request", "{\"url\":\"" + url + "\",\"header\":{\"token\":\"t1\"}}").get(5, TimeUnit.SECONDS);
            assertEquals(200, get.getInt("statusCode"));
            assertEquals("GET", get.getJSONObject("data").getString("method"));
            assertEquals("t1", get.getJSONObject("data").getString("token"));
            // method POST with data sends that data as the request body.
            JSONObject post = (JSONObject) callFromPage("request", "{\"url\":\"" + url + "\",\"method\":\"POST\",\"data\":\"a=1\"}").get(5, TimeUnit.SECONDS);
            assertEquals("POST", post.getJSONObject("data").getString("method"));
            assertEquals("a=1", post.getJSONObject("data").getString("body"));
        } finally {
            server.stop(0);
        }
        // The refused connection comes back as Http's -1 in statusCode.
        JSONObject refused = (JSONObject) callFromPage("request", "{\"url\":\"http://127.0.0.1:1/api\"}").get(5, TimeUnit.SECONDS);
        assertEquals(-1, refused.getInt("statusCode"));
    }

    @Test
    public void onlyUnionHostsReachTheBridge() throws Exception {
        setSource("uri", "https://m.localhost/list");
        assertTrue(page("getClipboardData", "null").getBoolean("success"));
        // An unrelated host and one that only ends in the same letters both fail, so the page gets
        // no answer.
        for (String outside : new String[]{"https://example.com/", "https://notlocalhost/"}) {
            setSource("uri", outside);
            assertNull(page("getClipboardData", "null"));
        }
    }
}
