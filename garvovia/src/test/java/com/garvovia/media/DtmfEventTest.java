/*
 * Checks that DtmfEvent reads an RFC 2833 telephone event starting at offset 1: 0x05 gives event
 * 5, 0x8a sets the end bit with volume 10, and 0x01 0x90 gives duration 400.
 */
package com.garvovia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DtmfEventTest {

	@Test
	public void readsRfc2833TelephoneEvent() {
		byte[] buffer = {0x7f, 0x05, (byte) 0x8a, 0x01, (byte) 0x90};
		DtmfEvent event = new DtmfEvent(buffer, 1);
		assertEquals(5, event.getEvent());
		assertTrue(event.isEnd());
		assertEquals(10, event.getVolume());
		assertEquals(400, event.getDuration());
	}
}
