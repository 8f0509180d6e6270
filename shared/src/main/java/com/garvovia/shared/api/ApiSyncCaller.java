/*
 * A process-wide singleton that runs one request at a time to completion. initialize sets the
 * port. Each public call builds its request plus a new ApiObjectCreateRequest as the session
 * object and passes both to processRequest. A failure shows up as false rather than as an
 * exception.
 */
package com.garvovia.shared.api;

import com.garvovia.shared.api.requests.ApiObjectCreateRequest;
import com.garvovia.shared.api.requests.ConvertTtsRequest;
import com.garvovia.shared.api.requests.FinishMeetingRecordingRequest;
import com.garvovia.shared.api.requests.LogoutRequest;
import com.garvovia.shared.api.requests.base.ApiSerializableObject;
import com.garvovia.shared.api.requests.base.ApiSessionObject;

import java.io.UnsupportedEncodingException;

public class ApiSyncCaller {

	private static final ApiSyncCaller m_instance	= new ApiSyncCaller();
	private int m_apiPort;
	private ApiClient m_apiClient;
	
	private ApiSyncCaller() {}
	
	public static ApiSyncCaller getInstance() {
		return m_instance;
	}
	
	/**
	 * Only stores the port; it is first read when processRequest builds a client.
	 */
	public void initialize(int port) {
		m_apiPort	= port;
	}
	
	/**
	 * Synchronized so that concurrent callers cannot replace m_apiClient during a call. Each call
	 * opens its own connection and session. It logs out when a session was used, then closes the
	 * socket, also when a call threw.
	 */
	private synchronized boolean processRequest(ApiSerializableObject request, ApiSessionObject sessionObject) {
		boolean success = true;

		try {
			m_apiClient = new ApiClient(m_apiPort, sessionObject);
			// The result reflects only the main request; the logout outcome is ignored.
			success = m_apiClient.processRequest(request);
			if (sessionObject != null)
				m_apiClient.processRequest(new LogoutRequest());
		} catch (Exception e) {
			success = false;
		} finally {
			m_apiClient.cleanUp();
		}
		
		return success;
	}

	public boolean finishMeetingRecording(int meetingId, String recordingData, String mp3path) {
		boolean success	= true;
		
		try {
			success	= processRequest(new FinishMeetingRecordingRequest(meetingId, recordingData, mp3path), new ApiObjectCreateRequest());
		} catch (UnsupportedEncodingException e) {
			success = false;
		}
		
		return success;
	}
	
	public boolean callTts(String sentence, String path) {
		boolean success	= true;
		
		try {
			success	= processRequest(new ConvertTtsRequest(sentence, path), new ApiObjectCreateRequest());
		} catch (UnsupportedEncodingException e) {
			success = false;
		}
		
		return success;
	}
}
