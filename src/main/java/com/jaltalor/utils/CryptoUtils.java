/*
 * encrypt turns the text into bytes in the named charset, runs AES in ECB mode with PKCS5 padding
 * keyed by the key's UTF-8 bytes, and Base64-encodes the result. decrypt reverses these steps in
 * the opposite order.
 */
package com.jaltalor.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with Base64: the encryption of the requests and answers of the config server. */
public class CryptoUtils {
    public static final String KEY = "q7Lm2Xv9Rt4Kc8Wn";

    public static String encrypt(String text, String key, String charsetName) throws UnsupportedEncodingException {
        byte[] data = text.getBytes(charset(charsetName));
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, key, data));
    }

    public static String decrypt(String text, String key, String charsetName) throws UnsupportedEncodingException {
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text)), charset(charsetName));
    }

    // A charset this runtime doesn't support falls back to UTF-8.
    private static String charset(String name) {
        return Charset.isSupported(name) ? name : StandardCharsets.UTF_8.name();
    }

    private static byte[] crypt(int mode, String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 length sets the AES size, so it must be 16, 24 or 32 bytes; any
            // other length fails init.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Every cipher failure, including a bad key or bad padding on decrypt, is rethrown
            // unchecked. That is why the signatures above declare only
            // UnsupportedEncodingException.
            throw new IllegalStateException(e);
        }
    }
}
