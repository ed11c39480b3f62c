/*
 * XORs each char of a string with a repeating key; running xor twice on a result returns the
 * original input.
 */
package com.talbedor.lib.token.utils;

public class Xorer {

	// XOR key as defines
	static final String KEY = ("%Mlk634*FDb ez" + Defines.PACKAGE_NAME + "5");


	public static String xor (String input) {

		StringBuffer crypt = new StringBuffer(input);
		int i = 0;
		int j = 0;
		int inputlen = input.length();
		int keylen = KEY.length();

		while (i < inputlen) {

			// Wrap to reuse the key from its start.
			if (j >= keylen) j = 0;

			char c = (char)(input.charAt(i) ^ KEY.charAt(j));
			crypt.setCharAt(i, c);

			i++; j++;
		}

		return crypt.toString();
	}
}
