/*
 * Tests the shared helpers: Base64 text coding, email parsing, network helpers on loopback, URL
 * coding and string helpers.
 */
package com.garvovia.shared.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class UtilitiesTest
{
	@Test
	public void base64RoundTrip()
	{
		assertEquals("SGVsbG8gd29ybGQ=", Base64Coder.encode("Hello world"));
		assertEquals("Hello world", Base64Coder.decode("SGVsbG8gd29ybGQ="));
		// An empty string encodes to an empty string.
		assertEquals("", Base64Coder.encode(""));
	}

	@Test
	public void emailWithAndWithoutDisplayName()
	{
		Email named = new Email("\"John Doe\" <john@example.com>");
		assertTrue(named.isValid());
		assertEquals("John Doe", named.getDisplayName());
		assertEquals("john@example.com", named.getEmailAddress());

		Email bare = new Email("jane@example.org");
		assertTrue(bare.isValid());
		// A bare address has no display name, and user and domain are split at the @.
		assertNull(bare.getDisplayName());
		assertEquals("jane", bare.getUser());
		assertEquals("example.org", bare.getDomain());

		assertFalse(new Email("no-at-sign").isValid());
	}

	@Test
	public void networkUtilitiesOnLoopback() throws Exception
	{
		assertEquals("127.0.0.1", NetworkUtilities.getLocalIPAddress("127.0.0.1"));
		for (int i = 0; i < 1000; i++)
		{
			// Checked 1000 times because the port is random; every value must lie between 49152
			// and 65533.
			int port = NetworkUtilities.generateRandomPortNumber();
			assertTrue(port >= 49152 && port <= 65533);
		}
		try (DatagramSocket held = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			// A port held by another socket makes testUDP return false; the holding socket is
			// closed right after.
			assertFalse(NetworkUtilities.testUDP(held.getLocalPort()));
		}
		assertTrue(NetworkUtilities.testServer("localhost"));
		assertEquals("a+b%26c%40d", NetworkUtilities.URLEncode("a b&c@d", "UTF-8"));
		assertEquals("a b&c@d", NetworkUtilities.URLDecode("a+b%26c%40d", "UTF-8"));
		// An unknown charset returns the input unchanged instead of throwing.
		assertEquals("a b", NetworkUtilities.URLEncode("a b", "no-such-charset"));
	}

	@Test
	public void stringUtilities()
	{
		// Two nulls are equal; a null against a non-null is unequal in either order.
		assertTrue(StringUtils.isEqual(null, null));
		assertFalse(StringUtils.isEqual(null, "a"));
		assertFalse(StringUtils.isEqual("a", null));
		// new String forces a distinct object, so equality is checked by content, not identity.
		assertTrue(StringUtils.isEqual("a", new String("a")));
		assertFalse(StringUtils.isEqual("a", "b"));
		// The result is two lowercase hex digits with a leading zero, so 10 gives 0a.
		assertEquals("0a", StringUtils.byte2hexString(10));
		assertEquals("ff", StringUtils.byte2hexString(255));
	}
}
