package com.zalderel.taofuli.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textRoundTripsThroughHexAndBase64() throws Exception {
        String hex = AESUtil.encryptStringToHex(KEY, "淘福利 coupon");
        assertFalse(hex.contains("coupon"));
        assertEquals("淘福利 coupon", AESUtil.decryptHexToString(KEY, hex));
        assertEquals("", AESUtil.decryptHexToString("another key 1234", hex));
        String base64 = AESUtil.encryptStringToBase64(KEY, IV, "淘福利 coupon");
        assertEquals("淘福利 coupon", AESUtil.decryptBase64ToString(KEY, IV, base64));
    }

    @Test
    public void fileRoundTrips() throws Exception {
        byte[] content = "a file that is longer than one block, 淘福利".repeat(100).getBytes(StandardCharsets.UTF_8);
        File source = folder.newFile("plain");
        Files.write(source.toPath(), content);
        String dir = folder.getRoot().getPath() + File.separator;
        File encrypted = AESUtil.encryptFile(source, "encrypted", dir, KEY, IV);
        assertFalse(new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.UTF_8).contains("block"));
        File decrypted = AESUtil.decryptFile(encrypted, "decrypted", dir, KEY, IV);
        assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));
    }
}
