/*
 * Encrypts text to hex and decrypts bytes with DES; cipher builds the ECB cipher both directions
 * share, and String2Byte turns the hex back into bytes for decrypt2.
 */
package com.reactnativecommunity.webview;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES over the UTF-8 bytes zero-padded to a whole block, with no padding mode: the trailing '\0'
 * of a decrypted text are the padding. Cipher text is hex.
 */
public class DES {
    private static final String DEFAULT_KEY = "<DES_KEY>";

    public static String encryptDES2(String text, String key) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Rounds the byte count up to a multiple of 8 with zero bytes: 17 bytes become 24, and 16
        // stay 16.
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    public static String encryptByByteArray(String text) throws Exception {
        return encryptDES2(text, DEFAULT_KEY);
    }

    public static byte[] String2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // An odd-length string loses its last character; a non-hex pair throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] decrypt2(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws for fewer, so a
        // 4-character key fails.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
