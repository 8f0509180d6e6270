/*
 * Builds the request for the finishmeetingrecording service call by URL-encoding the meeting id,
 * recording data and mp3 path into a single argument string that is handed to the base class
 * initializer.
 */
package com.garvovia.shared.api.requests;

import com.garvovia.shared.api.requests.base.ApiSerializableObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FinishMeetingRecordingRequest extends ApiSerializableObject {

	/**
	 * The checked exception comes from URLEncoder.encode; ApiSyncCaller.finishMeetingRecording
	 * catches it and reports failure.
	 */
	public FinishMeetingRecordingRequest(int meetingId, String recordingData, String mp3path) throws UnsupportedEncodingException {
		// All three values go into one URL-encoded argument. For example, meetingId 12 yields
		// "meetingid=12&recordingdata=...&mp3path=...".
		super.initialize("APICall", "0", "ManageConfig", "voip/services", "finishmeetingrecording", String.format("meetingid=%s&recordingdata=%s&mp3path=%s", URLEncoder.encode(Integer.toString(meetingId), "UTF-8"), URLEncoder.encode(recordingData, "UTF-8"), URLEncoder.encode(mp3path, "UTF-8")));
	}
}
