package com.valneno.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoTest {
	@Test
	public void cryptoDigestsAreLowerCaseHex() throws Exception {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Crypto.sha1("abc"));
		// RFC 2202, test case 2
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", Crypto.hmacSha1("what do ya want for nothing?", "Jefe"));
		assertEquals("00ff0a", Crypto.toHex(new byte[] {0, -1, 10}));
	}
}
