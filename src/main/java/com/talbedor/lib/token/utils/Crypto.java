/*
 * Computes SHA-1 and HMAC-SHA1 digests of strings and returns both as lowercase hex through toHex.
 */
package com.talbedor.lib.token.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    // Hex digits
    private static final byte[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        char[] buff = new char[2 * bytes.length];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so a byte of -1 becomes 255 and prints as
            // ff; each byte yields two chars, high nibble first.
            int x = bytes[i] & 0xFF;
            buff[j++] = (char) HEX_CHARS[x >> 4 & 0xF];
            buff[j++] = (char) HEX_CHARS[x & 0xF];
        }

        return new String(buff);
    }

    public static String hmacSha1(String value, String key)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA1");
        // Key and value bytes use the platform default charset.
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
        mac.init(secret);

        byte[] digest = mac.doFinal(value.getBytes());

        return toHex(digest);
    }

    public static String sha1(String value)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest mdSha1 = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, so value.length() covers the whole encoded array.
        mdSha1.update(value.getBytes("iso-8859-1"), 0, value.length());
        byte[] sha1hash = mdSha1.digest();

        return toHex(sha1hash);
    }
}
