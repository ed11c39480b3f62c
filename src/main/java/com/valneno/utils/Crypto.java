/*
 * Hashing helpers that return lowercase hex strings: an HMAC-SHA1 of a value under a key, a plain
 * SHA-1 of a string, and the byte-to-hex conversion both use.
 */
package com.valneno.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	static private final byte[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String hmacSha1(String value, String key)
			throws InvalidKeyException, NoSuchAlgorithmException {
		String type = "HmacSHA1";
		Mac mac = Mac.getInstance(type);
		// Key and value are encoded with the platform default charset, so results depend on that
		// default for non-ASCII text.
		mac.init(new SecretKeySpec(key.getBytes(), mac.getAlgorithm()));
		byte[] bytes = mac.doFinal(value.getBytes());
		return toHex(bytes);
	}

	public static String sha1(String s) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 gives one byte per char, which is why s.length() is the byte count;
		// unmappable chars each become a single replacement byte.
		messageDigest.update(s.getBytes("iso-8859-1"), 0, s.length());
		byte[] sha1hash = messageDigest.digest();

		return toHex(sha1hash);
	}

	public static String toHex(byte[] bytes) {
		int bytesLength = bytes.length;
		char[] hexChars = new char[bytesLength * 2];
		int k = 0;
		for (int i = 0; i < bytesLength; ++i) {
			// Masking undoes sign extension: byte -1 becomes 255 and gives "ff", byte 10 gives
			// "0a"; the output is always twice the input length.
			int byteNum = (int) bytes[i] & 0xff;
			hexChars[k++] = (char) HEX_CHARS[(byteNum >> 4) & 0xf];
			hexChars[k++] = (char) HEX_CHARS[byteNum & 0xf];
		}
		return new String(hexChars);
	}
}
