package com.zalderel.taofuli.bridges;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.zalderel.taofuli.HostTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonBridgeTest extends HostTest {

    /**
     * The second folder that the cache calls count and clear, beside activity.getCacheDir().
     */
    private File newsCache() {
        return new File(activity.getExternalFilesDir(null), "newscache");
    }

    /**
     * Writes size zero bytes, making parent folders first, then stamps the modification time so
     * tests can order files by age. The time is set after the stream closes, so the write can't
     * overwrite it.
     */
    private static File write(File file, int size, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void getCacheSizeSumsBothFolders() throws Exception {
        // Empty folders report 0K.
        assertEquals("0K", call("CommonTools", "getCacheSize").get("size"));
        write(new File(activity.getCacheDir(), "img/a"), 1000, 0);
        write(new File(newsCache(), "b"), 1048, 0);
        Map<String, Object> size = call("CommonTools", "getCacheSize");
        // 1000 + 1048 = 2048 bytes across both folders, shown as 2048 / 1024 = 2.00K with two
        // decimals.
        assertEquals("2048", size.get("sizeBytes"));
        assertEquals("2.00K", size.get("size"));
    }

    @Test
    public void clearCacheEmptiesBothAndClearHisCacheKeepsTheNewest() throws Exception {
        // The files are 1,000,000, 2,000,000 and 3,000,000 ms old and are written out of that
        // order, so the result can't simply follow creation order.
        File old = write(new File(newsCache(), "old"), 10, 1000000L);
        File newest = write(new File(newsCache(), "newest"), 10, 3000000L);
        File middle = write(new File(newsCache(), "middle"), 10, 2000000L);
        // Keeping 2 leaves the two newest files, newest and middle, and deletes old.
        assertEquals(true, call("CommonTools", "clearHisCache", 2).get("success"));
        assertTrue(newest.exists() && middle.exists());
        assertFalse(old.exists());

        write(new File(activity.getCacheDir(), "img/a"), 10, 0);
        assertEquals(true, call("CommonTools", "clearCache").get("success"));
        // clearCache empties both folders but keeps the folders themselves; list() must give an
        // empty array, not null.
        assertEquals(0, activity.getCacheDir().list().length);
        assertEquals(0, newsCache().list().length);
    }

    @Test
    public void getDeviceIdGivesTheImeiWithThePermission() throws Exception {
        // Without READ_PHONE_STATE the imei is empty, but deviceid is a non-empty id that stays
        // the same across calls.
        Map<String, Object> withoutPermission = call("CommonTools", "getDeviceId");
        assertEquals("", withoutPermission.get("imei"));
        assertFalse(((String) withoutPermission.get("deviceid")).isEmpty());
        assertEquals(withoutPermission.get("deviceid"), call("CommonTools", "getDeviceId").get("deviceid"));

        // Once the permission is granted, the shadow telephony manager's id comes back as both
        // imei and deviceid.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Map<String, Object> ids = call("CommonTools", "getDeviceId");
        assertEquals("860000000000001", ids.get("imei"));
        assertEquals("860000000000001", ids.get("deviceid"));
    }

    @Test
    public void getPostBackInfoTakesTheStoredChannelElseAndroid() throws Exception {
        // With no channel stored in the default preferences, the channel falls back to android and
        // the map has no imei.
        Map<String, Object> info = call("CommonTools", "getPostBackInfo");
        assertEquals("android", info.get("channel"));
        assertEquals("1.0.0.1", info.get("appver"));
        assertNull(info.get("imei"));
        // commit writes the value synchronously, so it is stored before the next call reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("channel", "huawei").commit();
        assertEquals("huawei", call("CommonTools", "getPostBackInfo").get("channel"));
    }

    @Test
    public void upgradeDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        // A fixed seed gives the same content on every run; 300000 bytes lets the download report
        // several progress steps.
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        Intent installer = null;
        try {
            // upgrade takes the url and the expected length and has no promise to wait on. The
            // loop therefore polls every 100 ms, up to about 10 seconds, until the installer
            // intent shows up.
            host.call("CommonTools", "upgrade", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", apk.length);
            for (int i = 0; i < 100 && installer == null; i++) {
                Thread.sleep(100);
                installer = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
        } finally {
            // Stopped in finally, so a failed poll does not leave the server running.
            server.stop(0);
        }
        assertNotNull(installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a FileProvider content uri, while the bytes land in update.apk in the
        // external files dir.
        assertEquals("content://com.zalderel.taofuli.fileprovider/download/update.apk", installer.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "update.apk").toPath()));

        List<Integer> progress = new ArrayList<>();
        // Every emitted event must be LOAD_PROGRESS. The values must never fall (they equal their
        // sorted copy), must end at 100 and must number more than two.
        for (Object[] event : host.emitted()) {
            assertEquals("LOAD_PROGRESS", event[0]);
            progress.add((Integer) event[1]);
        }
        List<Integer> sorted = new ArrayList<>(progress);
        sorted.sort(null);
        assertEquals(sorted, progress);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.size() > 2);
    }

    @Test
    public void getVersionGivesCodeNameAndRealName() throws Exception {
        // code, name and realName come back as strings: 1, 1.0.0 and 1.0.0.1.
        Map<String, Object> version = call("CommonTools", "getVersion");
        assertEquals(Arrays.asList(true, "1", "1.0.0", "1.0.0.1"),
                Arrays.asList(version.get("success"), version.get("code"), version.get("name"), version.get("realName")));
    }
}
