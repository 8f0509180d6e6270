/*
 * Tests the X-GarvoVia SIP header classes. Each is built from a full "Name: value" line, reports
 * isValid(), exposes its parameters and encode()s back to one line ending in CRLF. Conference and
 * Message take comma-separated key=value parameters. Participant, ParticipantData, Reference and
 * VoicemailRecipients take a single value and encode it under a fixed key. A header whose name
 * belongs to another class is invalid.
 */
package com.garvovia.shared.protocol.sip.headers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XGarvoViaHeadersTest
{
	@Test
	public void conferenceReadsItsParameters()
	{
		// Values are URL-decoded: %40 gives @ and + gives a space.
		XGarvoViaConference header = new XGarvoViaConference("X-GarvoVia-Conference: id=5,hash=abc,action=merge,speakers=a%40b+c,recordingdata=rd1");
		assertTrue(header.isValid());
		assertEquals(5, header.getId());
		assertEquals("abc", header.getHash());
		assertEquals(XGarvoViaConference.MERGE, header.getAction());
		assertEquals("a@b c", header.getSpeakers());
		assertEquals("rd1", header.getRecordingData());
		// encode() writes the decoded speakers, not the %40 and + of the input.
		assertEquals("X-GarvoVia-Conference: id=5,hash=abc,action=merge,speakers=a@b c,recordingdata=rd1\r\n", header.encode());

		// With a callid present, the header is valid with only an id or only an action beside it.
		XGarvoViaConference withCallId = new XGarvoViaConference("X-GarvoVia-Conference: callid=c1,id=7");
		assertTrue(withCallId.isValid());
		assertEquals(7, withCallId.getId());
		assertTrue(new XGarvoViaConference("X-GarvoVia-Conference: callid=c1,action=merge").isValid());
	}

	@Test
	public void conferenceRejectsOtherNameAndNonNumericId()
	{
		assertFalse(new XGarvoViaConference("X-GarvoVia-Message: id=5").isValid());
		// A non-numeric id makes the whole header invalid, even with a hash present.
		assertFalse(new XGarvoViaConference("X-GarvoVia-Conference: id=x,hash=abc").isValid());
	}

	@Test
	public void messageReadsSenderReceiverAndPrivacy()
	{
		XGarvoViaMessage header = new XGarvoViaMessage("X-GarvoVia-Message: from_id=1001,to_id=1002,is_private=1");
		assertTrue(header.isValid());
		assertEquals("1001", header.getFromId());
		assertEquals("1002", header.getToId());
		// is_private=1 reads as true.
		assertTrue(header.isPrivate());
		assertEquals("X-GarvoVia-Message: from_id=1001,to_id=1002,is_private=1\r\n", header.encode());
		// Without to_id, the message is invalid.
		assertFalse(new XGarvoViaMessage("X-GarvoVia-Message: from_id=1001,is_private=1").isValid());
	}

	@Test
	public void singleValueHeadersReadTheirValue()
	{
		// Only the first comma-separated value is kept: "p7,x" gives id p7, and encode() adds the
		// id= key the input lacked.
		XGarvoViaParticipant participant = new XGarvoViaParticipant("X-GarvoVia-Participant: p7,x");
		assertTrue(participant.isValid());
		assertEquals("p7", participant.getId());
		assertEquals("X-GarvoVia-Participant: id=p7\r\n", participant.encode());

		XGarvoViaParticipantData data = new XGarvoViaParticipantData("X-GarvoVia-ParticipantData: abc");
		assertTrue(data.isValid());
		assertEquals("abc", data.getData());
		assertEquals("X-GarvoVia-ParticipantData: data=abc\r\n", data.encode());

		XGarvoViaReference reference = new XGarvoViaReference("X-GarvoVia-Reference: c1");
		assertTrue(reference.isValid());
		assertEquals("c1", reference.getId());
		assertEquals("X-GarvoVia-Reference: callid=c1\r\n", reference.encode());

		// Recipients are split on ';', the trailing empty entry is dropped and each entry is
		// decoded, yet encode() writes the original encoded list under rcptto=.
		XGarvoViaVoicemailRecipients recipients = new XGarvoViaVoicemailRecipients("X-GarvoVia-VoicemailRecipients: a%40x;b%40y;");
		assertTrue(recipients.isValid());
		assertArrayEquals(new String[] {"a@x", "b@y"}, recipients.getListOfRecipients());
		assertEquals("X-GarvoVia-VoicemailRecipients: rcptto=a%40x;b%40y;\r\n", recipients.encode());
		assertFalse(new XGarvoViaReference("X-GarvoVia-Participant: p7").isValid());
	}
}
