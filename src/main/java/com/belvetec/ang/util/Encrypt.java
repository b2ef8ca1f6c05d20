/*
 * Converts text to and from standard, padded Base64 over its UTF-8 bytes.
 */
package com.belvetec.ang.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 与服务器之间的编码：UTF-8 文本的 Base64
 */
public class Encrypt {

    public static String encode(String str) {
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String str) {
        // Throws IllegalArgumentException when the input is not valid Base64.
        return new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
    }
}
