package com.syvavo.livewallpaper.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto
{
	private static final byte[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Compute the Hmac-Sha1 of a value and return a hex representation of the
	 * result.
	 */
	public static String hmacSha1(String value, String keyString) throws InvalidKeyException, NoSuchAlgorithmException
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(keyString.getBytes(), mac.getAlgorithm()));

		byte[] rawHmac = mac.doFinal(value.getBytes());

		return toHex(rawHmac);
	}

	/**
	 * Compute the SHA1 hash and return a hex representation of the result.
	 */
	public static String sha1(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(value.getBytes("iso-8859-1"), 0, value.length());
		return toHex(digest.digest());
	}

	/**
	 * Convert byte array to hex string.
	 */

	public static String toHex(byte[] input)
	{
		int i = 0;
		int length = input.length;
		char[] output = new char[length * 2];
		for (int index = 0; index < length; ++index)
		{
			int value = input[index] & 0xFF;
			output[i++] = (char) (HEX_DIGITS[(value >> 4) & 0xF]);
			output[i++] = (char) (HEX_DIGITS[value & 0xF]);
		}
		return new String(output);
	}

}
