/*
 * Hashes a string's UTF-8 bytes with the platform MD5 digest and returns the 16-byte result as 32
 * lowercase hex characters.
 */
package com.sydera.minigame.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 文本(UTF-8)的MD5,小写十六进制
     */
    public static String md5sum(String text) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // The 02 width keeps leading zeros, so byte 0x0a gives "0a", and a negative byte
            // prints as its unsigned value, so -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
