/*
 * Checks AESUtil's round trips: text through hex and through Base64, raw bytes from Base64 to
 * Base64, and whole files, using a 16-character key and IV. It runs under Robolectric because the
 * code uses android.util.Base64. It also checks that a bad key length throws. A decrypt that fails
 * returns an empty string and must leave the size of the private deCipherCache map, read by
 * reflection, unchanged.
 */
package com.zalderel.taofuli.utils;

import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {
    /**
     * Sixteen ASCII characters, so 16 bytes; the 9-character key used below throws
     * IllegalArgumentException instead.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textRoundTripsThroughHexAndBase64() throws Exception {
        String hex = AESUtil.encryptStringToHex(KEY, "淘福利 coupon");
        // The ciphertext must not show the plaintext.
        assertFalse(hex.contains("coupon"));
        assertEquals("淘福利 coupon", AESUtil.decryptHexToString(KEY, hex));
        // A wrong key does not throw; decryptHexToString returns an empty string.
        assertEquals("", AESUtil.decryptHexToString("another key 1234", hex));
        String base64 = AESUtil.encryptStringToBase64(KEY, IV, "淘福利 coupon");
        assertEquals("淘福利 coupon", AESUtil.decryptBase64ToString(KEY, IV, base64));
        // decrypt takes the hex form from encryptStringToHex with only the key.
        assertEquals("淘福利 coupon", AESUtil.decrypt(KEY, hex));
        String binary = Base64.encodeToString(new byte[]{0, 1, (byte) 0xff}, Base64.NO_WRAP);
        assertEquals(binary, AESUtil.decryptBase64ToBase64(KEY, AESUtil.encryptBase64ToBase64(KEY, binary)));
    }

    @Test
    public void badKeysThrowAndCachedCiphersSurviveAFailedDecrypt() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> AESUtil.encryptStringToHex("short key", "text"));
        // one block of text, so flipping the last byte of the first block spoils the padding block
        String hex = AESUtil.encryptStringToHex(KEY, "sixteen bytes!!!");
        byte[] spoiled = AESUtil.toByte(hex);
        spoiled[15] ^= 1;
        assertEquals("", AESUtil.decryptHexToString(KEY, AESUtil.toHex(spoiled)));
        // The cache size is read after the failed decrypt. A good decrypt with the same key must
        // reuse the cached cipher, so the size stays equal.
        Field field = AESUtil.class.getDeclaredField("deCipherCache");
        field.setAccessible(true);
        int cached = ((Map<?, ?>) field.get(null)).size();
        assertEquals("sixteen bytes!!!", AESUtil.decryptHexToString(KEY, hex));
        assertEquals(cached, ((Map<?, ?>) field.get(null)).size());
    }

    @Test
    public void fileRoundTrips() throws Exception {
        // Repeated 100 times so the content spans many blocks and contains multi-byte UTF-8
        // characters.
        byte[] content = "a file that is longer than one block, 淘福利".repeat(100).getBytes(StandardCharsets.UTF_8);
        File source = folder.newFile("plain");
        Files.write(source.toPath(), content);
        String dir = folder.getRoot().getPath() + File.separator;
        // dir ends with File.separator; encryptFile and decryptFile take the output file name and
        // the folder as separate arguments.
        File encrypted = AESUtil.encryptFile(source, "encrypted", dir, KEY, IV);
        // The encrypted file must not contain the plaintext word block.
        assertFalse(new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.UTF_8).contains("block"));
        File decrypted = AESUtil.decryptFile(encrypted, "decrypted", dir, KEY, IV);
        assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));
    }
}
