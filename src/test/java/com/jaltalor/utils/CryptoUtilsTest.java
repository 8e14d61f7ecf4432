/*
 * Round-trips a JSON text with non-ASCII characters through CryptoUtils.encrypt and decrypt.
 */
package com.jaltalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CryptoUtilsTest {
    private static final String TEXT = "{\"code\":200,\"name\":\"游戏\"}";

    @Test
    public void unsupportedCharsetFallsBackToUtf8() throws Exception {
        // The charset argument is not a charset name, so encrypt falls back to UTF-8 and a UTF-8
        // decrypt gives the text back.
        String encrypted = CryptoUtils.encrypt(TEXT, CryptoUtils.KEY, "Hidden.java:12");
        assertEquals(TEXT, CryptoUtils.decrypt(encrypted, CryptoUtils.KEY, "UTF-8"));
    }

    @Test
    public void wrongKeyFails() throws Exception {
        String encrypted = CryptoUtils.encrypt(TEXT, CryptoUtils.KEY, "UTF-8");
        // Decrypting with another 16-character key throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> CryptoUtils.decrypt(encrypted, "0123456789abcdef", "UTF-8"));
    }
}
