/*
 * Tests AuthUtilities' digest responses. With qop, the response mixes in the nonce count and
 * cnonce, and the count reaches 1. Without qop, those are not included. An unknown algorithm makes
 * either initialize overload return false.
 */
package com.garvovia.shared.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthUtilitiesTest
{
	private static final String REALM = "testrealm@host.com";
	private static final String NONCE = "dcd98b7102dd2f0e8b11d0f600bfb0c093";

	@Test
	public void responseWithQopFollowsRfc2617()
	{
		AuthUtilities auth = new AuthUtilities();
		assertTrue(auth.initialize(REALM, "Mufasa", "Circle Of Life", "/dir/index.html", NONCE, "0a4f113b", "auth", "GET", "MD5"));
		// This is MD5 of HA1:nonce:00000001:0a4f113b:auth:HA2, using the first nonce count; after
		// this one response the count reads 1.
		assertEquals("6629fae49393a05397450978507c4ef1", auth.generateRespone());
		assertEquals(1, auth.getNonceCount());
	}

	@Test
	public void responseWithoutQop()
	{
		AuthUtilities auth = new AuthUtilities();
		assertTrue(auth.initialize(REALM, "Mufasa", "Circle Of Life", "/dir/index.html", NONCE, "GET", "MD5"));
		assertEquals("670fd8c2df070c60b045671b8b24ff02", auth.generateRespone());
	}

	@Test
	public void unknownAlgorithmIsRefused()
	{
		assertFalse(new AuthUtilities().initialize(REALM, "Mufasa", "pw", "/", NONCE, "0a4f113b", "auth", "GET", "NOPE"));
		assertFalse(new AuthUtilities().initialize(REALM, "Mufasa", "pw", "/", NONCE, "GET", "NOPE"));
	}
}
