package com.zalderel.taofuli.bridges;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalderel.taofuli.HostTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaichuanBridgeTest extends HostTest {

    /**
     * Pops the next started intent from Robolectric's queue, so each call uses up one open, and
     * checks come in the order the pages were opened. If nothing was started, getAction throws a
     * NullPointerException.
     */
    private String openedUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void getConstantsNamesTheOpenAndLinkTypes() {
        Map<String, Object> constants = host.constants("BaichuanModule");
        assertEquals(4, constants.size());
        for (String name : new String[]{"Auto", "Native", "taobao", "tmall"}) {
            assertEquals(name, constants.get(name));
        }
    }

    @Test
    public void getUtdidIsKept() throws Exception {
        // Both calls must give the same non-empty utdid, so the id is kept rather than made anew
        // on each call.
        Map<String, Object> first = call("BaichuanModule", "getUtdid");
        assertEquals(true, first.get("success"));
        assertFalse(((String) first.get("utdid")).isEmpty());
        assertEquals(first.get("utdid"), call("BaichuanModule", "getUtdid").get("utdid"));
    }

    @Test
    public void loginWithoutTaobaoOpensTheDownloadPage() throws Exception {
        // A fresh test has no Taobao package installed, so login fails with code -1 and the module
        // opens the download page instead.
        Map<String, Object> login = call("BaichuanModule", "login");
        assertEquals(-1, login.get("code"));
        assertEquals(false, login.get("success"));
        assertEquals("https://h5.m.taobao.com/bcec/downloadTaobao.html", openedUrl());
        assertEquals(false, call("BaichuanModule", "isLogin").get("success"));
    }

    @Test
    public void loginWithTaobaoKeepsTheSessionUntilLoginOut() throws Exception {
        // Registering the package with the shadow package manager is what makes the module see
        // Taobao as installed.
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(activity.getPackageManager()).installPackage(taobao);
        Map<String, Object> login = call("BaichuanModule", "login");
        assertEquals(true, login.get("success"));
        // content is a JSON string whose openId must be non-empty.
        assertFalse(new JSONObject((String) login.get("content")).getString("openId").isEmpty());
        assertEquals(true, call("BaichuanModule", "isLogin").get("success"));
        assertEquals(true, call("BaichuanModule", "loginOut").get("success"));
        assertEquals(false, call("BaichuanModule", "isLogin").get("success"));
    }

    @Test
    public void openUrlOpenIdAndOpenDetailOpenTheirPage() throws Exception {
        // The arguments are the url, the open type, the link type and null extra parameters; the
        // url itself is what gets opened.
        Map<String, Object> byUrl = call("BaichuanModule", "openUrl", "https://s.click.taobao.com/t?e=1", "Native", "taobao", null);
        assertEquals("https://s.click.taobao.com/t?e=1", openedUrl());
        assertTrue(byUrl.containsKey("code") && byUrl.containsKey("message"));

        // openId opens the item page of the id (here 5551234), whatever the open and link types.
        Map<String, Object> byId = call("BaichuanModule", "openId", "5551234", "Auto", "tmall", null);
        assertEquals("https://item.taobao.com/item.htm?id=5551234", openedUrl());
        assertTrue(byId.containsKey("code") && byId.containsKey("message"));

        assertNull(host.call("BaichuanModule", "openDetail", "5559876"));
        assertEquals("https://item.taobao.com/item.htm?id=5559876", openedUrl());
    }
}
