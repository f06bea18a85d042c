/*
 * Checks the app wiring under Robolectric: native modules answer by their JS names, the manifest
 * routes an explicit intent to WXEntryActivity, which finishes on create, and the push broadcast
 * reaches its receiver.
 */
package com.zalderel.taofuli;

import android.content.Intent;
import android.os.Looper;

import com.zalderel.taofuli.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppTest extends HostTest {

    @Test
    public void modulesAnswerByTheirJsNames() throws Exception {
        // JS names differ from Java class names: CommonTools and BaichuanModule here.
        assertEquals("1", call("CommonTools", "getVersion").get("code"));
        assertEquals("Auto", host.constants("BaichuanModule").get("Auto"));
    }

    @Test
    public void wxEntryActivityStartsFromTheManifestAndFinishes() {
        Intent intent = new Intent().setClassName(activity, "com.zalderel.taofuli.wxapi.WXEntryActivity");
        assertEquals(WXEntryActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void meizuPushReachesTheReceiver() {
        // Limiting the broadcast to the app's package makes it reach only the app's own receiver.
        activity.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(activity.getPackageName()).putExtra("content", "hi"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MeizuPushReceiver")) {
            // Any log line under the receiver's tag that holds both the action and the extra
            // counts.
            received |= item.msg.contains("com.meizu.flyme.push.intent.MESSAGE") && item.msg.contains("content=hi");
        }
        assertTrue(received);
    }
}
