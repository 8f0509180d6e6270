/*
 * Tests the API callers against a RecordingServer, which records each request's eight fields with
 * its reply at index 8. A synchronous call opens its own session with Create, sends one
 * ManageConfig request and logs out with an empty method, all under the id the server returned.
 * Once the server is closed, the calls return false. The asynchronous caller creates a session,
 * sends queued requests in order and logs out after requestStop. ApiRequestQueue hands requests
 * out first in, first out.
 */
package com.garvovia.shared.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvovia.shared.api.requests.ApiObjectCreateRequest;
import com.garvovia.shared.api.requests.ConvertTtsRequest;
import com.garvovia.shared.api.requests.LogoutRequest;
import com.garvovia.shared.api.requests.base.ApiSerializableObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ApiTest
{
	/**
	 * Field order as the server records it: a fixed "APICall", the session id, the method, three
	 * arguments, two empty fields, then the server's reply.
	 */
	private static List<String> request(String id, String method, String arg1, String arg2, String arg3, String reply)
	{
		return Arrays.asList("APICall", id, method, arg1, arg2, arg3, "", "", reply);
	}

	@Test
	public void syncCallsRunInTheirOwnSessionAndFailWithoutServer() throws Exception
	{
		ApiSyncCaller caller = ApiSyncCaller.getInstance();
		try (RecordingServer server = new RecordingServer())
		{
			caller.initialize(server.getPort());
			assertTrue(caller.callTts("Hello world", "/tmp/hello.wav"));
			// The first record is the Create; its reply, the new session id, must appear on every
			// later request of the same call.
			String id = server.next().get(8);
			// Arguments are form-encoded: the space becomes + and each slash becomes %2F.
			assertEquals(request(id, "ManageConfig", "voip/texttospeech", "convert", "sentence=Hello+world&filename=%2Ftmp%2Fhello.wav", "OK"), server.next());
			assertEquals(request(id, "", "", "", "", "OK"), server.next());

			assertTrue(caller.finishMeetingRecording(12, "data", "/tmp/m.mp3"));
			List<String> create = server.next();
			// The Create itself carries session id "0", since no session exists yet; its reply
			// becomes the id of the ManageConfig that follows.
			assertEquals(request("0", "Create", "GarvoViaServer.APIObject", "", "", create.get(8)), create);
			assertEquals(request(create.get(8), "ManageConfig", "voip/services", "finishmeetingrecording", "meetingid=12&recordingdata=data&mp3path=%2Ftmp%2Fm.mp3", "OK"), server.next());
		}
		assertFalse(caller.callTts("Hello world", "/tmp/hello.wav"));
		assertFalse(caller.finishMeetingRecording(12, "data", "/tmp/m.mp3"));
	}

	@Test
	public void asyncCallerSendsInOrderAndLogsOut() throws Exception
	{
		try (RecordingServer server = new RecordingServer())
		{
			ApiAsyncCaller caller = new ApiAsyncCaller();
			// Requests added before start() wait in the queue; once started, the caller sends the
			// create request first and then the queue in order.
			caller.initialize(server.getPort(), new ApiObjectCreateRequest());
			caller.addRequest(new ConvertTtsRequest("one", "a"));
			caller.addRequest(new ConvertTtsRequest("two", "b"));
			caller.start();
			String id = server.next().get(8);
			assertEquals(request(id, "ManageConfig", "voip/texttospeech", "convert", "sentence=one&filename=a", "OK"), server.next());
			assertEquals(request(id, "ManageConfig", "voip/texttospeech", "convert", "sentence=two&filename=b", "OK"), server.next());
			caller.requestStop();
			// Waits up to 5 s for the caller's thread to send its logout and end.
			caller.join(5000);
			assertEquals(request(id, "", "", "", "", "OK"), server.next());
		}
	}

	@Test
	public void requestQueueKeepsOrder()
	{
		ApiRequestQueue queue = new ApiRequestQueue();
		ApiSerializableObject first = new LogoutRequest();
		ApiSerializableObject second = new LogoutRequest();
		queue.addRequest(first);
		queue.addRequest(second);
		assertSame(first, queue.getRequest());
		assertSame(second, queue.getRequest());
		// An empty queue returns null rather than blocking.
		assertNull(queue.getRequest());
	}
}
