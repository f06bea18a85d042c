/*
 * Encrypts and decrypts strings, byte arrays and files with AES in CBC mode with PKCS5 padding,
 * using the UTF-8 bytes of caller strings as the key and IV. Each overload without an iv passes
 * defaultIV to its explicit-iv twin. The text variants turn hex, Base64 or plain text into bytes,
 * call the private byte-level encrypt/decrypt, and encode the result as hex, Base64 or UTF-8 text.
 * Those byte methods and the file methods all get their Cipher from
 * getEncryptCipher/getDecryptCipher. Those two keep ciphers in two static two-level maps that
 * every caller shares for the life of the class.
 */
package com.zalderel.taofuli.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {


    public static final String AES_KEY = "YOUR_AES_KEY";
    /**
     * IV used by every overload that omits iv. Its UTF-8 bytes become the CBC IV, and AES in CBC
     * mode needs exactly 16 bytes, so a value of any other byte length makes each default-IV call
     * fail at cipher init.
     */
    private static final String defaultIV = "EwOZM*TfWm!Zb10d";
    private static final int keyLenght = 16;//密匙长度
    private static final IvParameterSpec defaultIVSpec;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    /**
     * Outer key is the hex of the key bytes, inner key the hex of the IV bytes, value an
     * encryption Cipher built for that pair. Nothing in the class removes entries.
     */
    private static final AbstractMap<String, AbstractMap<String, Cipher>> enCipherCache = new HashMap<String, AbstractMap<String, Cipher>>();

    /**
     * Same layout as enCipherCache but holds ciphers initialised in DECRYPT_MODE, so one key/IV
     * pair can have one entry in each map.
     */
    private static final AbstractMap<String, AbstractMap<String, Cipher>> deCipherCache = new HashMap<String, AbstractMap<String, Cipher>>();

    static {
        defaultIVSpec = new IvParameterSpec(defaultIV
                .getBytes(StandardCharsets.UTF_8));
    }

    public static String encryptStringToHex(String password, String content) throws Exception {
        return AESUtil.encryptStringToHex(password, defaultIV, content);
    }

    /**
     * Returns "" for a null or empty password without encrypting. Any other password must have a
     * UTF-8 length of 16, 24 or 32 bytes, or encrypt throws IllegalArgumentException wrapping the
     * key error.
     */
    public static String encryptStringToHex(String password, String iv, String content) throws Exception {
        if (password == null || password.isEmpty()) {
            return "";
        }
        // The ciphertext is uppercase hex, two characters per byte, so a 5-byte content pads to
        // one 16-byte block and yields 32 hex characters.
        return toHex(AESUtil.encrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.UTF_8)));
    }

    public static String encryptStringToBase64(String password, String content) throws Exception {
        return AESUtil.encryptStringToBase64(password, defaultIV, content);
    }

    /**
     * Same empty-password rule as the hex variant; only the output encoding differs (Base64
     * without line breaks).
     */
    public static String encryptStringToBase64(String password, String iv, String content) throws Exception {
        if (password == null || password.isEmpty()) {
            return "";
        }
        return toBase64(encrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.UTF_8)));
    }

    public static String encryptBase64ToBase64(String password, String base64String) throws Exception {
        return AESUtil.encryptBase64ToBase64(password, defaultIV, base64String);
    }

    public static String encryptBase64ToBase64(String password, String iv, String base64String) throws Exception {
        // The input is Base64 of raw bytes, so binary content can be encrypted. Unlike the string
        // variants there is no empty-password check here, so an empty password reaches cipher init
        // and fails.
        byte[] content = Base64.decode(base64String.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return AESUtil.toBase64(AESUtil.encrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), content));

    }

    public static byte[] encrypt(String password, String content) {
        return AESUtil.encrypt(password, defaultIV, content);
    }

    /**
     * 加密
     *
     * @param password
     * @param iv
     * @param content
     */
    public static byte[] encrypt(String password, String iv, String content) {
        // Returns the raw ciphertext bytes. Cipher errors surface as IllegalArgumentException from
        // the byte-level encrypt rather than as checked exceptions.
        return encrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptHexToString(String password, String contentHex) throws Exception {
        return AESUtil.decryptHexToString(password, defaultIV, contentHex);
    }

    /**
     * 将加密的十六进制字符串解密成字符串
     *
     * @param password
     * @param iv
     * @param contentHex
     * @return
     * @throws Exception
     */
    public static String decryptHexToString(String password, String iv, String contentHex) throws Exception {
        // Any failure yields "" instead of an exception: bad hex, wrong key length, or a padding
        // error from a wrong key or IV. Callers therefore cannot tell an empty plaintext from a
        // failed decryption.
        try {
            byte[] content = AESUtil.toByte(contentHex);
            byte[] decryptValue = decrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), content);
            return new String(decryptValue, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将加密的base64格式转base64
     *
     * @param password
     * @param contentBase64
     * @return
     */
    public static String decryptBase64ToBase64(String password, String contentBase64) {
        return AESUtil.decryptBase64ToBase64(password, defaultIV, contentBase64);
    }

    /**
     * 将加密的base64格式转base64
     *
     * @param password
     * @param contentBase64
     * @return
     */
    public static String decryptBase64ToBase64(String password, String iv, String contentBase64) {
        try {
            // Decodes the Base64 ciphertext and re-encodes the decrypted bytes as Base64, so
            // binary plaintext survives; failures return "" as in the hex variant.
            byte[] contentBase64Bin = Base64.decode(contentBase64.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            byte[] decryptValue = decrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), contentBase64Bin);
            return AESUtil.toBase64(decryptValue);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Here contentByte is raw ciphertext. The String overload below instead expects hex text.
     */
    public static String decrypt(String password, byte[] contentByte) throws Exception {
        return AESUtil.decrypt(password, defaultIV, contentByte);
    }

    public static String decrypt(String password, String iv, byte[] contentByte) throws Exception {
        byte[] decryptValue = decrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), contentByte);
        // Assumes the plaintext was UTF-8 text; binary plaintext would be mangled by this
        // conversion.
        return new String(decryptValue, StandardCharsets.UTF_8);
    }

    /**
     * 将加密的base64格式转字符串
     *
     * @param password
     * @param contentBase64
     * @return
     */
    public static String decryptBase64ToString(String password, String contentBase64) {
        return AESUtil.decryptBase64ToString(password, defaultIV, contentBase64);
    }

    /**
     * 将加密的base64格式转字符串
     *
     * @param password
     * @param iv
     * @param contentBase64
     * @return
     */
    public static String decryptBase64ToString(String password, String iv, String contentBase64) {
        // Errors from the Base64 decode or from decrypt(String, String, byte[]) are all turned
        // into "".
        try {
            byte[] contentBase64Bin = Base64.decode(contentBase64.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            return decrypt(password, iv, contentBase64Bin);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密，content已加密的十六进制字符串
     *
     * @param password
     * @param content
     * @return
     * @throws Exception
     */
    public static String decrypt(String password, String content) throws Exception {
        return AESUtil.decrypt(password, defaultIV, content);
    }

    /**
     * 解密，content已加密的十六进制字符串
     *
     * @param password
     * @param iv
     * @param content
     * @return
     */
    public static String decrypt(String password, String iv, String content) throws Exception {
        // Unlike decryptHexToString, exceptions propagate, so a wrong key shows up as a thrown
        // cipher exception.
        byte[] decryptValue = decrypt(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), AESUtil.toByte(content));
        return new String(decryptValue, StandardCharsets.UTF_8);
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes with the platform default charset, whereas toHex(String) encodes as UTF-8. The two
     * round-trip only where those charsets agree.
     */
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads the string two characters at a time; an odd trailing character is not read, and an
     * empty string gives an empty array.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Integer.valueOf accepts either letter case and returns 0 to 255; byteValue wraps
            // values above 127, so "FF" becomes 255 and then byte -1. A non-hex pair throws
            // NumberFormatException.
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        }
        return result;
    }

    public static String toHex(byte[] buf) {
        // A null array becomes "", which also makes a null key or IV map to the "" entry in the
        // cipher caches.
        if (buf == null) {
            return "";
        }

        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // b >> 4 sign-extends negative bytes, so the mask keeps only the high nibble. For b = -1
        // (0xFF), (b >> 4) is -1, and -1 & 0x0f is 15, giving 'F' and then 'F' for the low nibble.
        sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[(b & 0x0f)]);
    }

    /**
     * 文件加密
     *
     * @param srcFile
     * @param toFileName
     * @param dirPath
     * @param password
     * @return
     */
    public static File encryptFile(File srcFile, String toFileName,
                                   String dirPath, String password, String iv) {
        File encryptFile = null;
        InputStream is = null;
        OutputStream out = null;
        try {
            is = new FileInputStream(srcFile);
            // The directory and name are joined by plain concatenation, so dirPath needs its own
            // trailing separator.
            encryptFile = new File(dirPath + toFileName);
            out = new FileOutputStream(encryptFile);
            // The IV is required here; there is no default-IV file overload. Key-length errors are
            // caught below and return null.
            Cipher cipher = getEncryptCipher(password.getBytes(StandardCharsets.UTF_8),
                    iv.getBytes(StandardCharsets.UTF_8));
            // The cipher runs on read: each read of cis returns encrypted bytes, and the last read
            // includes the padding block.
            CipherInputStream cis = new CipherInputStream(is, cipher);
            byte[] buffer = new byte[1024];
            int r;
            while ((r = cis.read(buffer)) != -1) {
                out.write(buffer, 0, r);
                out.flush();
            }
            // Closing cis also closes the underlying FileInputStream; the finally block closing is
            // again is harmless for a FileInputStream.
            cis.close();
        } catch (FileNotFoundException e) {
            encryptFile = null;
            e.printStackTrace();
        } catch (IOException e) {
            encryptFile = null;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            encryptFile = null;
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            encryptFile = null;
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            encryptFile = null;
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            encryptFile = null;
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null on any caught failure, otherwise the File now holding the ciphertext. Other runtime
        // exceptions are not caught and propagate after the finally block closes the streams.
        return encryptFile;
    }

    /**
     * 文件解密
     *
     * @param srcFile
     * @param toFileName
     * @param dirPath
     * @param password
     * @return
     */
    public static File decryptFile(File srcFile, String toFileName,
                                   String dirPath, String password, String iv) {
        File decryptFile = null;
        InputStream is = null;
        OutputStream out = null;
        CipherOutputStream cos;
        try {
            // The File object is created before the cipher, but the output stream is opened only
            // after the cipher and source open successfully.
            decryptFile = new File(dirPath + toFileName);
            Cipher cipher = getDecryptCipher(password.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8));
            is = new FileInputStream(srcFile);
            out = new FileOutputStream(decryptFile);
            // Decryption runs on write: bytes pass through the cipher into the FileOutputStream.
            cos = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[1024];
            int r;
            // read returns -1 at end of file; with a 1024-byte buffer it does not return 0, so >=
            // 0 ends at the same point as != -1.
            while ((r = is.read(buffer)) >= 0) {
                cos.write(buffer, 0, r);
            }
            // Closing cos finishes the cipher, which strips the padding and writes the last
            // plaintext block, and then closes out. Without this call the final block would be
            // missing.
            cos.close();
        } catch (IOException e) {
            decryptFile = null;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            decryptFile = null;
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            decryptFile = null;
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            decryptFile = null;
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            decryptFile = null;
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decryptFile;
    }

    private static Cipher createCipher(final byte[] keyrand,
                                       final byte[] keyIV, final int mode)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {

        SecretKeySpec spec = new SecretKeySpec(keyrand, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs a 16-byte IV and AES a 16, 24 or 32-byte key; init throws
        // InvalidAlgorithmParameterException or InvalidKeyException otherwise.
        cipher.init(mode, spec, new IvParameterSpec(keyIV));

        return cipher;
    }

    private static Cipher getEncryptCipher(byte[] keyrand, byte[] keyIV) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        AbstractMap<String, Cipher> keyInnerCache;
        // Hex strings are used as map keys because byte arrays compare by identity in a HashMap.
        // Equal key bytes therefore find the same entry.
        String key = toHex(keyrand), iv = toHex(keyIV);
        // cache contains the key of keyrand
        if (enCipherCache.containsKey(key)) {
            keyInnerCache = enCipherCache.get(key);
            if (keyInnerCache.containsKey(iv)) {
                // a cipher whose last use failed keeps its state, so it starts afresh
                Cipher cipher = keyInnerCache.get(iv);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyrand, "AES"), new IvParameterSpec(keyIV));
                return cipher;
            }
        } else {// 当缓存中不含当前的会话key。
            keyInnerCache = new HashMap<String, Cipher>();
            enCipherCache.put(key, keyInnerCache);
        }
        // cache doesn't contain the key
        Cipher cipher = createCipher(keyrand, keyIV, Cipher.ENCRYPT_MODE);
        keyInnerCache.put(iv, cipher);
        return cipher;
    }

    private static Cipher getDecryptCipher(byte[] keyrand, byte[] keyIV) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        AbstractMap<String, Cipher> keyInnerCache;
        // Same two-level lookup as getEncryptCipher, with DECRYPT_MODE ciphers kept in their own
        // map.
        String key = toHex(keyrand), iv = toHex(keyIV);

        // cache contains the key of keyrand
        if (deCipherCache.containsKey(key)) {
            keyInnerCache = deCipherCache.get(key);
            if (keyInnerCache.containsKey(iv)) {
                // a cipher whose last use failed keeps its state, so it starts afresh
                Cipher cipher = keyInnerCache.get(iv);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyrand, "AES"), new IvParameterSpec(keyIV));
                return cipher;
            }
        } else { // cache doesn't contain the key of key rand
            keyInnerCache = new HashMap<String, Cipher>();
            // keyIV as the key of keyInnerCache;
            deCipherCache.put(key, keyInnerCache);
        }
        // keyIV pairs with cipher
        // cache doesn't contain the key
        Cipher cipher = createCipher(keyrand, keyIV, Cipher.DECRYPT_MODE);
        // Store the Cipher pair of keyIV,
        keyInnerCache.put(iv, cipher);
        return cipher;
    }

    /**
     * 加密
     *
     * @param keyrand
     * @param content
     **/
    private static byte[] encrypt(byte[] keyrand, byte[] keyiv,
                                  byte[] content) {

        try {
            // doFinal both encrypts and resets the cipher to its initialised state, so the cached
            // instance can serve the next call with the same key and IV.
            return getEncryptCipher(keyrand, keyiv).doFinal(content);
        } catch (Exception e) {
            // Checked cipher exceptions are wrapped here, so the String-returning encrypt
            // overloads throw this unchecked type on a bad key or IV.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 解密
     *
     * @param keyrand
     * @param content
     * @throws Exception
     **/
    private static byte[] decrypt(byte[] keyrand, byte[] keyiv,
                                  byte[] content) throws Exception {
        // Exceptions are not wrapped, so BadPaddingException from a wrong key or IV reaches
        // callers, which either rethrow it or turn it into "".
        return getDecryptCipher(keyrand, keyiv).doFinal(content);
    }

    private static String toBase64(byte[] bytes) {
        // NO_WRAP leaves out line breaks, matching the NO_WRAP flag the decode calls above pass.
        return new String(Base64.encode(bytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

}
